package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Emoji picker sheet: a search field and category tabs in the header, an emoji grid as content.
 *
 * The search field matches emoji names; with an empty query the current category tab is shown.
 * [selected] wears the accent ring and is shown first; [onPick] receives the tapped emoji.
 */
@Composable
fun BoxScope.EmojiPickerSheet(
    selected: String?,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
    visible: Boolean = true,
    title: String = stringResource(R.string.emoji_picker_title),
    subtitle: String? = null,
) {
    // The catalog loads on Dispatchers.Default; until it arrives the content is a fixed-height spacer.
    val groups by produceState<List<EmojiGroup>?>(null) {
        // `produceState` has no keys, so the catalog loads once per entry into composition, off
        // the main thread.
        value = withContext(Dispatchers.Default) { EmojiCatalog.load() }
    }
    var query by rememberSaveable { mutableStateOf("") }
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val searching = query.isNotBlank()
    // Holds the selection last seen while visible, so the leave animation keeps rendering it.
    val lastSelectedHolder = remember { LastValue<String>() }
    // Updated only while visible, so a null selection while visible clears the ring. After the
    // host hides the sheet, the last value stays.
    if (visible) lastSelectedHolder.value = selected
    val lastSelected = lastSelectedHolder.value

    // Each time the sheet becomes visible, search and tab start over. Closing leaves them
    // untouched, so the leave animation keeps the current content.
    LaunchedEffect(visible) {
        if (visible) {
            query = ""
            tab = 0
        }
    }

    VelnoTraModalSheet(
        visible = visible,
        onDismiss = onDismiss,
        title = title, subtitle = subtitle,
        header = {
            SearchField(
                value = query,
                onValueChange = { query = it },
                placeholder = stringResource(R.string.emoji_search),
                modifier = Modifier.gutter(),
                tone = FieldTone.InCard,
                onClear = { query = "" },
            )
            if (!searching && groups != null) {
                // Tabs are hidden while searching, because results span all groups.
                EmojiTabs(groups!!, tab, onSelect = { tab = it })
            }
        },
    ) {
        when {
            // A fixed height keeps the sheet from opening collapsed and then jumping once the
            // catalog arrives.
            groups == null -> Spacer(Modifier.height(240.dp))
            searching -> {
                // Splits on single spaces and drops the empty pieces, so "  red  apple " gives
                // ["red", "apple"]. Since searching requires a non-blank query, there is always at
                // least one term.
                val terms = query.trim().lowercase(Locale.ROOT).split(' ').filter { it.isNotEmpty() }
                // A search covers all groups; every term must occur in the emoji's name.
                val all = groups!!.flatMap { it.emoji }
                // The match is a substring test on the lowercased entry name, so case is ignored.
                val matches = all.filter { e ->
                    val name = e.name.lowercase(Locale.ROOT)
                    terms.all { it in name }
                }
                if (matches.isEmpty()) {
                    Text(
                        text = textResource(R.string.emoji_no_match, query.trim()),
                        modifier = Modifier.gutter().padding(vertical = VelnoTraTheme.spacing.xl),
                        color = VelnoTraTheme.colors.textSecondary,
                        style = VelnoTraTheme.typography.body,
                    )
                } else {
                    // The selected emoji, if among the matches, leads the results.
                    val pinned = matches.firstOrNull { sameEmoji(it.emoji, lastSelected) }
                    // `matches - it` drops only the first entry equal to the pinned one. Any other
                    // entry that differs only by variation selector 16 stays in the results.
                    EmojiGrid(
                        emoji = pinned?.let { listOf(it) + (matches - it) } ?: matches,
                        selected = lastSelected,
                        onPick = onPick,
                    )
                }
            }
            else -> {
                // Out-of-range tab → draw nothing.
                val group = groups!!.getOrNull(tab) ?: return@VelnoTraModalSheet
                // The selection is looked up across all groups, so it leads every tab, even tabs
                // it doesn't belong to. This differs from search, which pins it only when it
                // matches.
                EmojiGrid(yoursFirst(group.emoji, lastSelected, groups!!), lastSelected, onPick)
            }
        }
    }
}

/**
 * Puts [yours] first and drops its other occurrences from [entries]. If no group contains it, a
 * stand-in entry named after the glyph is used.
 */
fun yoursFirst(
    entries: List<EmojiEntry>,
    yours: String?,
    groups: List<EmojiGroup>,
): List<EmojiEntry> {
    if (yours == null) return entries
    // The lookup ignores variation selector 16, so a stored selection with or without it finds the
    // same catalog entry.
    val own = groups.flatMap { it.emoji }.firstOrNull { sameEmoji(it.emoji, yours) }
        ?: EmojiEntry(yours, yours)
    // Removes every occurrence that matches ignoring the selector, so the selection appears
    // exactly once.
    return listOf(own) + entries.filterNot { sameEmoji(it.emoji, yours) }
}

/** Compares two emoji while ignoring variation selector 16. */
fun sameEmoji(a: String, b: String?): Boolean =
    b != null && a.replace("\uFE0F", "") == b.replace("\uFE0F", "")

/**
 * Keeps [value]'s last non-null value, so an exit animation can keep rendering content the host
 * has already cleared.
 */
@Composable
internal fun <T : Any> rememberWhileClosing(value: T?): T? {
    val kept = remember { LastValue<T>() }
    // A null input never clears the kept value, so once set it stays non-null for this
    // composition's lifetime.
    if (value != null) kept.value = value
    return kept.value
}

/** Category tabs; the current one gets the accent tint and ring. */
@Composable
private fun EmojiTabs(
    groups: List<EmojiGroup>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = Modifier.fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(
                horizontal = VelnoTraTheme.spacing.gutter - VelnoTraTheme.spacing.xs,
                vertical = VelnoTraTheme.spacing.sm,
            )
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.Top,
    ) {
        groups.forEachIndexed { index, group ->
            val selected = index == selectedIndex
            // Tabs show only the icon; the category title becomes the content description.
            val title = group.titleRes?.let { stringResource(it) } ?: group.title
            Box(
                modifier = Modifier
                    .size(VelnoTraTheme.sizes.control)
                    .velnoTraSurface(
                        color = if (selected) colors.accentTint else Color.Transparent,
                        shape = CircleShape,
                        borderColor = if (selected) colors.accentMarker else null,
                        borderWidth = 1.5.dp,
                    )
                    .selectable(
                        selected = selected,
                        role = Role.Tab,
                        onClick = { onSelect(index) },
                    )
                    .semantics { contentDescription = title },
                contentAlignment = Alignment.Center,
            ) {
                Text(text = group.icon, style = VelnoTraTheme.typography.body)
            }
        }
    }
}

/** The emoji grid: at least four columns, roughly 48dp per cell. */
@Composable
private fun EmojiGrid(
    emoji: List<EmojiEntry>,
    selected: String?,
    onPick: (String) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    BoxWithConstraints(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.gutter - VelnoTraTheme.spacing.xs),
    ) {
        // Dp divided by Dp gives a Float, truncated: 360dp gives 7 columns. Anything under 192dp
        // still gets 4 columns, so cells shrink below 48dp there.
        val cols = (maxWidth / 48.dp).toInt().coerceAtLeast(4)
        Column {
            // `chunked` leaves the last row shorter. The spacers that follow fill its empty
            // columns.
            for (row in emoji.chunked(cols)) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    for (entry in row) {
                        // With a null selection no cell is marked.
                        val isSelected = sameEmoji(entry.emoji, selected)
                        // Click label naming the emoji
                        val label = textResource(R.string.emoji_react_with, entry.name)
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .padding(VelnoTraTheme.spacing.xxs)
                                .velnoTraSurface(
                                    color = if (isSelected) colors.accentTint else Color.Transparent,
                                    shape = CircleShape,
                                    borderColor = if (isSelected) colors.accentMarker else null,
                                    borderWidth = 1.5.dp,
                                )
                                // The cell's content description is the emoji name; the click
                                // carries the label.
                                .clickable(
                                    role = Role.Button,
                                    onClickLabel = label,
                                    onClick = { onPick(entry.emoji) },
                                )
                                .semantics { contentDescription = entry.name },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = entry.emoji, style = VelnoTraTheme.typography.sheetTitle)
                        }
                    }
                    // Keep the cell width on a short last row.
                    repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
