package com.velnotra.model.text

import com.velnotra.model.R
import java.util.Locale

/** Large counts shortened: 132, 1.2k, 2.4M. One decimal is kept only below ten units. */
fun compactCount(n: Int): UiText = when {
    // Negative counts also land here and print as they are.
    n < 1000 -> rawText(n.toString())
    n < 1_000_000 -> uiText(R.string.count_thousands, shortened(n / 1000.0))
    else -> uiText(R.string.count_millions, shortened(n / 1_000_000.0))
}

/**
 * Below ten rounds to one place, 1234 to 1.2 and 1000 to 1; from ten up truncates, 45600 to 45.
 */
private fun shortened(n: Double): String = if (n < 10) {
    String.format(Locale.ROOT, "%.1f", n).removeSuffix(".0")
} else {
    n.toInt().toString()
}
