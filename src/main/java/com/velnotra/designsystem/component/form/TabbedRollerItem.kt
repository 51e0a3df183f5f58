/*
 * Draws one fixed-height, clickable roller row per index. Its label comes from items, a tap
 * reports the index to onPick, and accessibility selection follows selectedIndex. The larger bold
 * accent style follows centreDelegate instead, so the highlighted row and the selected row can
 * differ while the roller is moving.
 */
package com.velnotra.designsystem.component.form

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors

/** One roller row's content; the row at the centre index is highlighted. */
internal class TabbedRollerItem(
    private val items: List<String>,
    private val onPick: (Int) -> Unit,
    private val selectedIndex: Int?,
    private val centreDelegate: State<Int>,
    private val colors: VelnoTraColors,
) {
    /**
     * Content is an extension on LazyItemScope, so it is called inside a lazy list item block with
     * that item's index. The index must lie within items.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val label = items[index]
        // Reading centreDelegate.value during composition makes each row recompose when the centre
        // index changes, which moves the highlight as the roller scrolls.
        val isCentreRow = index == centreDelegate.value
        // The semantics selected flag compares against selectedIndex, not the centre, so when
        // selectedIndex is null no row is reported as selected.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(RollerRowHeight)
                .clickable(onClickLabel = label) { onPick(index) }
                .semantics(mergeDescendants = false) { selected = selectedIndex == index }
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One unwrapped line; the row's height stays fixed at RollerRowHeight whatever size the
            // centre style uses.
            Text(
                text = label,
                style = VelnoTraTheme.typography.body.copy(
                    fontSize = if (isCentreRow) 18.sp else 15.sp,
                    fontWeight = if (isCentreRow) FontWeight.Bold else FontWeight.Medium,
                ),
                color = if (isCentreRow) colors.accentText else colors.textSecondary,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
