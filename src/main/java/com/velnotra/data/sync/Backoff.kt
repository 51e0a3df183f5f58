package com.velnotra.data.sync

import kotlin.random.Random

/**
 * Delay policy for reconnecting the family event stream.
 * Failures back off exponentially from [firstMs] up to [maxMs] with ±[jitter] random spread.
 */
data class Backoff(
    /** Delay after the first consecutive failure. */
    val firstMs: Long = 1_000,
    /** Ceiling the exponential growth saturates at. */
    val maxMs: Long = 60_000,
    /** Short reconnect delay. */
    val quickMs: Long = 500,
    /** How long a connection must live to count as stable. */
    val stableAfterMs: Long = 30_000,
    /** ± fraction of jitter applied to a backed-off delay; 0 disables. */
    val jitter: Double = 0.2,
) {
    /**
     * How long to wait before reconnect attempt number [failures] (1-based: 1 = first failure).
     * Never negative when jitter is applied.
     */
    fun delayFor(failures: Int, random: Random = Random.Default): Long {
        // Clamping the exponent to 0..16 treats failures below 1 as the first and stops large
        // counts from overflowing the shift.
        val exp = (failures - 1).coerceAtMost(16).coerceAtLeast(0)
        // With defaults: failure 4 gives 1000 shl 3 = 8000; failure 8 gives 128000, capped to
        // 60000.
        val base = minOf(maxMs, firstMs shl exp)
        if (jitter <= 0.0) return base
        val spread = (base * jitter).toLong()
        // The +1 makes the exclusive upper bound inclusive, so base 60000 at 0.2 yields
        // 48000..72000, possibly above maxMs.
        return (base + random.nextLong(-spread, spread + 1)).coerceAtLeast(0)
    }
}
