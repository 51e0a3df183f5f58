/*
 * Draws one row of the amount wheel for a lazy list, which calls invoke with each row index. The
 * instance holds the shared list, the pick callback, the colours and the current and usual
 * measures. Each row reads the shared centre index to choose its style. A row whose measure
 * matches the current one gets a check icon, and one matching the usual one gets a label.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * Content of one amount wheel row. Tapping the row picks its measure; the
 * centred row is drawn larger and bold, the current amount gets a check mark
 * and the usual amount a small label.
 */
internal class AmountWheelItemContent(
    private val items: List<Measure>,
    private val onPick: (Measure) -> Unit,
    private val centre: State<Int>,
    private val current: Measure,
    private val colors: VelnoTraColors,
    private val usual: Measure,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val measure = items[index]
        // Reading centre.value during composition ties this row to that state, so moving the
        // centre recomposes the row.
        val focused = index == centre.value
        val text = measure.text.resolve()

        // The resolved amount text is put into the click label for accessibility services.
        val pickDescription =
            textResource(R.string.grocery_buy_amount, text)
        // Keyed on onPick and measure, the same lambda is kept across recompositions until either
        // of them changes.
        val onPickMeasure = remember(onPick, measure) { { onPick(measure) } }
        // Fixed-height row, contents aligned to the end.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(ROW_HEIGHT)
                    .clickable(
                        onClickLabel = pickDescription,
                        onClick = onPickMeasure,
                    ).padding(end = 20.dp, start = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Uses Measure equality. If current equals usual, the same row shows both the check
            // and the label, with the check first.
            if (measure == current) {
                VelnoTraIcon(
                    VelnoTraIcons.check,
                    contentDescription = stringResource(R.string.grocery_amount_now),
                    tint = colors.accentText,
                    size = 15.dp,
                )
            }
            // The weight with fill = false lets this label shrink and end with an ellipsis when
            // space runs out. The amount text, which has no weight, keeps its full width.
            if (measure == usual) {
                Text(
                    stringResource(R.string.grocery_your_usual),
                    modifier = Modifier.weight(1f, fill = false),
                    style = VelnoTraTheme.typography.fine,
                    color = colors.textTertiary,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // A focused row uses 18 sp bold in the accent colour, and other rows use 15 sp medium.
            // The fixed row height keeps that size change from shifting the rows.
            Text(
                text,
                style =
                    VelnoTraTheme.typography.body.copy(
                        fontSize = if (focused) 18.sp else 15.sp,
                        fontWeight = if (focused) FontWeight.Bold else FontWeight.Medium,
                    ),
                color = if (focused) colors.accentText else colors.textSecondary,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
