package com.velnotra.designsystem.component.suggest

// Fades in over the first 8% of progress, holds full opacity until 72%, then fades out by 100%.
fun burstAlpha(progress: Float): Float {
    return when {
        progress <= 0f -> 0f
        progress < 0.08f -> progress / 0.08f
        progress < 0.72f -> 1f
        // At progress 0.86, alpha is 1 - 0.14 / 0.28 = 0.5.
        progress < 1f -> 1f - ((progress - 0.72f) / 0.28f)
        else -> 0f
    }
}
