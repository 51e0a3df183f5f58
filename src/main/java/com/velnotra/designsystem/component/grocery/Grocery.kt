package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * One grocery line: a round check that buys or unbuys it, the [name] (struck through once
 * bought), the meta line ([usedInLabel] + [listName], then [metaExtra]) and an optional [note];
 * [trailing] holds the amount control. A tap on the text calls [onClick], else [onOpen]. Items the
 * family always has in ([isAlwaysHave]) read quieter.
 */
@Composable
fun GroceryItemRow(
    name: String,
    listName: String?,
    metaExtra: String,
    isBought: Boolean,
    onBoughtChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    isAlwaysHave: Boolean = false,
    onOpen: (() -> Unit)? = null,
    note: String? = null,
    onClick: (() -> Unit)? = null,
    usedInLabel: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    val tap = onClick ?: onOpen
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundCheck(
            checked = isBought,
            modifier = Modifier.toggleable(value = isBought, role = Role.Checkbox, onValueChange = onBoughtChange),
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .then(if (tap != null) Modifier.clickable(onClick = tap) else Modifier),
        ) {
            Text(
                text = name,
                style = VelnoTraTheme.typography.dishName.copy(
                    textDecoration = if (isBought) TextDecoration.LineThrough else TextDecoration.None,
                ),
                color = if (isBought || isAlwaysHave) colors.textSecondary else colors.textPrimary,
            )
            val meta = listOfNotNull(
                listOfNotNull(usedInLabel, listName?.takeIf { it.isNotEmpty() }).joinToString(" ").takeIf { it.isNotEmpty() },
                metaExtra.takeIf { it.isNotEmpty() },
            ).joinToString(" · ")
            if (meta.isNotEmpty()) Text(meta, style = VelnoTraTheme.typography.caption, color = colors.textTertiary)
            note?.let { Text(it, style = VelnoTraTheme.typography.caption, color = colors.accentText) }
        }
        trailing?.invoke()
    }
}

/**
 * One aisle of the list: its [icon], [name] and [foundLabel] ("3 left of 8") over its [items],
 * each drawn by [row] with a divider between them.
 */
@Composable
fun <T> GroceryAisleSection(
    name: String,
    foundLabel: String,
    icon: VelnoTraIconSpec,
    items: List<T>,
    modifier: Modifier = Modifier,
    row: @Composable (T) -> Unit,
) {
    val spacing = VelnoTraTheme.spacing
    Column(modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.semantics(mergeDescendants = true) { heading() },
            horizontalArrangement = Arrangement.spacedBy(spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconBadge(icon = icon, size = VelnoTraTheme.sizes.avatar)
            Text(name, Modifier.weight(1f), style = VelnoTraTheme.typography.cardTitle, color = VelnoTraTheme.colors.textPrimary)
            Text(foundLabel, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textTertiary)
        }
        items.forEachIndexed { index, item ->
            if (index > 0) VelnoTraDivider()
            row(item)
        }
    }
}

/**
 * The list's progress: [headline] and [detail] over a bar filled by [bought] of [total].
 */
@Composable
fun GrocerySummaryCard(
    bought: Int,
    total: Int,
    headline: String,
    detail: String,
    modifier: Modifier = Modifier,
) {
    val spacing = VelnoTraTheme.spacing
    VelnoTraPanel(modifier = modifier, contentPadding = PaddingValues(spacing.cardPadding)) {
        Text(headline, style = VelnoTraTheme.typography.cardDisplay, color = VelnoTraTheme.colors.textPrimary)
        Text(detail, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
        LinearProgress(
            progress = if (total == 0) 0f else bought.coerceAtMost(total).toFloat() / total,
            contentDescription = "$bought / $total",
            modifier = Modifier.padding(top = spacing.md).fillMaxWidth().height(6.dp),
        )
    }
}
