package com.velnotra.feature.plan.live

import kotlinx.coroutines.delay

/**
 * Tells the view model each time the clock has passed the next time boundary.
 */
internal suspend fun runTimeTicker(vm: PlanViewModel) {
    // Never ends by itself; it stops only when the coroutine is cancelled during delay.
    while (true) {
        // Sleep until just past the next boundary so "now" has certainly crossed into it.
        val wait = vm.untilNextTimeBoundary().toMillis().coerceAtLeast(0) + 1_000
        delay(wait)
        vm.timeMoved()
    }
}
