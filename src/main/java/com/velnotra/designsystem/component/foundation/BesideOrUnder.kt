package com.velnotra.designsystem.component.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.recipe.actionPairFit

/**
 * A label + a trailing element on one line, falling under when not enough width remains.
 *
 * Children: `[0]` = the text, `[1]` = the trailing element. When [actionPairFit] finds a width for the trailing
 * element, both are placed side by side, [gap] apart and vertically centered. Otherwise the layout stacks them
 * (text on top, trailing below, [under] apart), each limited to the available width.
 *
 * Inline layout needs [textMin] room for the text plus [gap] and the trailing. If any of that budget is missing → stack.
 * With [afterShrinks] the trailing element may shrink down to its minimum intrinsic width; with [fillText] the text
 * takes all remaining width and the layout takes the full limit.
 */
@Composable
fun BesideOrUnder(
    textMin: Int,
    modifier: Modifier = Modifier,
    gap: Dp = 0.dp,
    under: Dp = 0.dp,
    fillText: Boolean = false,
    afterShrinks: Boolean = false,
    text: @Composable () -> Unit,
    after: @Composable () -> Unit
) {
    val policy = remember(textMin, gap, under, fillText, afterShrinks) {
        object : MultiContentMeasurePolicy {

            override fun MeasureScope.measure(
                measurables: List<List<Measurable>>,
                constraints: Constraints
            ): MeasureResult {
                // Each slot must emit exactly one layout node; single() throws if a slot emits
                // none or several.
                val textMeasurable = measurables[0].single()
                val afterMeasurable = measurables[1].single()
                val gapPx = gap.roundToPx()
                // Intrinsic widths take a height, so the max height bounds every intrinsic query
                // below.
                val availablePx = constraints.maxHeight
                val afterWidth = afterMeasurable.maxIntrinsicWidth(availablePx)
                // Under unbounded width, the limit is the full one-line width, which leaves room
                // for the inline layout.
                val limit = if (constraints.hasBoundedWidth) {
                    constraints.maxWidth
                } else {
                    textMeasurable.maxIntrinsicWidth(availablePx) + gapPx + afterWidth
                }
                // Without afterShrinks, the minimum equals the full width, so the trailing element
                // is never narrowed.
                val afterMin = if (afterShrinks) afterMeasurable.minIntrinsicWidth(availablePx) else afterWidth

                val fit = actionPairFit(limit, gapPx, afterWidth, afterMin, textMin)

                // Side by side: the trailing element gets the fitted width, the text the rest.
                if (fit != null) {
                    val afterP = afterMeasurable.measure(Constraints(maxWidth = fit, maxHeight = availablePx))
                    // Clamped to 0 so the text never gets a negative width when the gap and
                    // trailing width use up the limit.
                    val textW = (limit - gapPx - afterP.width).coerceAtLeast(0)
                    val textP = textMeasurable.measure(
                        Constraints(
                            minWidth = if (fillText) textW else 0,
                            maxWidth = textW,
                            maxHeight = availablePx
                        )
                    )
                    val height = maxOf(textP.height, afterP.height, constraints.minHeight)
                    val width = if (fillText) limit else (textP.width + gapPx + afterP.width)
                        .coerceIn(constraints.minWidth, limit)
                    return layout(width, height) {
                        textP.placeRelative(0, Alignment.CenterVertically.align(textP.height, height))
                        // The trailing element sits right after the measured text, not at the
                        // right edge. Only fillText pushes it to the edge.
                        afterP.placeRelative(textP.width + gapPx, Alignment.CenterVertically.align(afterP.height, height))
                    }
                }

                // Stacked: text on top, trailing element below.
                val textP = textMeasurable.measure(Constraints(maxWidth = limit, maxHeight = availablePx))
                val afterP = afterMeasurable.measure(Constraints(maxWidth = limit, maxHeight = availablePx))
                val underPx = under.roundToPx()
                val width = if (fillText) limit else
                    maxOf(textP.width, afterP.width).coerceIn(constraints.minWidth, limit)
                // The [under] gap counts toward the height even when one child has zero height.
                val height = maxOf(textP.height + underPx + afterP.height, constraints.minHeight)
                return layout(width, height) {
                    textP.placeRelative(0, 0)
                    afterP.placeRelative(0, textP.height + underPx)
                }
            }
        }
    }

    Layout(contents = listOf(text, after), modifier = modifier, measurePolicy = policy)
}


/**
 * The minimum width (px) at which [text] (in [style]) wraps without breaking a word, searched from the width of its
 * longest single word up to 64 px beyond it (falling back to the longest word's width), padded +1.
 */
@Composable
fun rememberWholeWordsWidth(text: String, style: TextStyle): Int {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Keyed on density, since the pixel widths change with it.
    return remember(text, style, density, measurer) {
        // Empty or all-whitespace text gives 0, so the search runs from 0 to 64.
        val longestWord = text.split(Regex("\\s+")).filter { it.isNotEmpty() }
            .maxOfOrNull { measurer.measure(it, style, softWrap = false, maxLines = 1).size.width } ?: 0
        // The range is inclusive, so a search can make up to 65 full-text measurements.
        val whole = (longestWord..longestWord + 64).firstOrNull { width ->
            !breaksAWord(text, measurer.measure(text, style, constraints = Constraints(maxWidth = width)))
        } ?: longestWord
        whole + 1
    }
}

/**
 * The width (px) [text] (in [style]) needs to render whole on one line, padded +1.
 */
@Composable
fun rememberOneLineWidth(text: String, style: TextStyle): Int {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    return remember(text, style, density, measurer) {
        measurer.measure(text, style, softWrap = false, maxLines = 1).size.width + 1
    }
}

/** Whether any line break in [layout] falls between two word characters of [text]. */
fun breaksAWord(text: String, layout: TextLayoutResult): Boolean {
    // The last line is skipped because its end is the end of the text, not a break.
    for (i in 0 until layout.lineCount - 1) {
        val end = layout.getLineEnd(i)
        // The 1..<length range keeps both end - 1 and end inside the text.
        if (end in 1..<text.length && text[end - 1].inWord() && text[end].inWord()) return true
    }
    return false
}

/**
 * Whitespace and these punctuation marks count as break points. For example, "a-b" broken after
 * '-' does not break a word.
 */
private fun Char.inWord() = !isWhitespace() && this !in "·–—-/,."
