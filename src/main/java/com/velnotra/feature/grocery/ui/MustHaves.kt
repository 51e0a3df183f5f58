package com.velnotra.feature.grocery.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.rawText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * One must-have per planned meal: the first of the meal's items that matches a [KEY_KINDS] entry
 * (kinds checked in order), each item key used at most once. The name is cut at the first comma and
 * capitalised; the amount falls back to the raw quantity text when it can't be formatted.
 */
internal fun GroceryUiState.mustHaves(): List<MustHave> {
    // A key is claimed by the first meal that picks it. A later meal whose chosen item has the
    // same key gets no must-have at all; it does not fall back to another item or kind.
    val seen = HashSet<String>()
    return meals.mapNotNull { need ->
        val rows = need.rows.mapNotNull { row -> item(row.name) }
        // Kind order outranks row order. A meal listing "eggs" before "chicken thighs" picks the
        // chicken, because the meat kind is checked first.
        KEY_KINDS.firstNotNullOfOrNull { kind ->
            rows.firstOrNull { kind.matches(it.name) }?.let { it to kind }
        }?.takeIf { (item, _) -> seen.add(item.key) }?.let { (item, kind) ->
            MustHave(
                key = item.key,
                name = item.name.substringBefore(',').trim()
                    .ifEmpty { item.name }.replaceFirstChar { it.titlecase() },
                amount = item.amountValue?.let {
                    // A formatted measure is preferred. A null amountValue, or a value Measures
                    // can't format, falls back to the raw quantity text.
                    Measures.text(it, item.amountUnit) ?: rawText(item.quantity)
                } ?: rawText(item.quantity),
                dish = need.dish.name, icon = kind.icon,
            )
        }
    }
}

private const val COLUMNS = 3

private const val STACKED = true

/** Above this many items the collapsed block shows one fewer and a "more" row. */
private const val GRID_MAX = 6

/**
 * The must-haves section: a heading with the to-buy count, a hint, and one row per item. Unless
 * [expanded], more than [GRID_MAX] items collapse to `GRID_MAX - 1` rows plus a "more" row.
 */
@Composable
fun MustHavesGrid(
    mustHaves: List<MustHave>,
    have: Set<String>,
    onHaveChange: (key: String, have: Boolean) -> Unit,
    expanded: Boolean,
    onExpand: () -> Unit,
    modifier: Modifier = Modifier,
    /** Keys already reminded about; their rows show a bell. */
    reminded: Set<String> = emptySet(),
    /** Swipe-to-remind on each row; null = no swipe wrapper at all. */
    onRemind: ((String) -> Unit)? = null,
    /** Highlights the swipe affordance on the first row. */
    highlightFirst: Boolean = false,
    /** Offered on each swipeable row to take the item off; null = not offered. */
    onTakeOff: ((String) -> Unit)? = null,
) {
    // Only keys of the listed items count. Keys in have that match no must-have are ignored.
    val toBuy = mustHaves.count { it.key !in have }
    // Exactly GRID_MAX items all show without a "more" row. With 7 items collapsed, 5 rows show
    // plus "+2 more". So the "more" row never stands for a single hidden item.
    val shown = if (expanded || mustHaves.size <= GRID_MAX) mustHaves else mustHaves.take(GRID_MAX - 1)
    val more = mustHaves.size - shown.size
    Column(modifier = modifier) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = stringResource(R.string.grocery_must_haves_title),
                style = VelnoTraTheme.typography.sectionHeading,
                // Announced as a heading by accessibility services.
                modifier = Modifier.weight(1f).semantics { heading() },
                color = VelnoTraTheme.colors.textPrimary,
            )
            // The plural form follows the total, not the to-buy count. The arguments are to-buy
            // then total, e.g. 2 and 5 for two of five still needed.
            Text(
                text = pluralStringResource(
                    R.plurals.grocery_must_haves_to_buy, mustHaves.size, toBuy, mustHaves.size,
                ),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                modifier = Modifier.padding(bottom = 2.dp),
            )
        }
        Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
        Text(
            text = stringResource(R.string.grocery_must_haves_hint),
            style = VelnoTraTheme.typography.caption,
            color = VelnoTraTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(VelnoTraTheme.spacing.md))

        val cells: List<MustHave?> =
            shown + (if (more > 0) listOf(null) else emptyList())
        val arrange = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)
        Column(verticalArrangement = arrange) {
            for ((tileIndex, item) in shown.withIndex()) {
                val tile = @Composable {
                    MustHaveTile(
                        item, item.key in have, { onHaveChange(item.key, it) },
                        Modifier.fillMaxWidth(), asRow = true,
                        reminded = item.key in reminded,
                    )
                }
                // Without onRemind there is no swipe wrapper, so onTakeOff is never offered
                // either, even if it is set.
                if (onRemind != null) {
                    // Only the first row can carry the highlight, so the swipe hint shows once per
                    // block.
                    SwipeToBell(
                        label = textResource(R.string.grocery_remind_action, item.name),
                        onBell = { onRemind(item.key) },
                        radius = VelnoTraTheme.radius.row,
                        nudge = highlightFirst && tileIndex == 0,
                        trashLabel = textResource(R.string.grocery_take_off_item, item.name),
                        onTrash = onTakeOff?.let { take -> { take(item.key) } },
                        content = tile,
                    )
                } else {
                    tile()
                }
            }
            if (more > 0) {
                MoreRow(more, onExpand)
            }
        }
    }
}

/** A must-have as one toggleable tile: an icon badge (a check once ticked), the item name, the
 *  quantity to buy and the dish it is for. Ticked tiles get a success tint and a struck-through
 *  name. */
@Composable
private fun MustHaveTile(
    item: MustHave,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    /** Lay the tile out as a row instead of a centred column. */
    asRow: Boolean = false,
    /** Shows the bell for an item already reminded about. */
    reminded: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    // Fill, border and badge colours animate with the ticked state.
    val fill by animateColorAsState(
        if (checked) colors.success.copy(alpha = 0.08f).compositeOver(colors.surface) else colors.surface,
        tween(VelnoTraTheme.motion.standard),
        label = "",
    )
    // The border is always drawn at 1dp, so ticking never changes the tile's size. Unticked it
    // matches the surface and is not visible.
    val border by animateColorAsState(
        if (checked) colors.success.copy(alpha = 0.28f) else colors.surface,
        tween(VelnoTraTheme.motion.standard),
        label = "",
    )
    val disc by animateColorAsState(
        if (checked) colors.success.copy(alpha = 0.14f) else colors.accentTint,
        tween(VelnoTraTheme.motion.standard),
        label = "",
    )
    // Resolved once so the spoken label and the visible quantity read the same.
    val amount = item.amount.resolve()
    // The whole tile is one checkbox; its merged spoken label states whether the item is had or
    // still to buy.
    val spoken = stringResource(
        if (checked) R.string.grocery_must_have_spoken_have else R.string.grocery_must_have_spoken_buy,
        item.name, amount, item.dish,
    )
    // Padding is left to each layout and added after this chain. That puts it inside the border
    // and the toggle target, so the whole tile, padding included, is tappable. Ticked tiles drop
    // the soft elevation.
    val chrome = modifier
        .velnoTraSurface(fill, VelnoTraTheme.shapes.row, if (checked) null else VelnoTraTheme.elevation.soft)
        .border(1.dp, border, VelnoTraTheme.shapes.row)
        .toggleable(value = checked, onValueChange = onCheckedChange, role = Role.Checkbox)
        .semantics(mergeDescendants = true) { contentDescription = spoken }
    // The circular icon badge, shared by both layouts.
    val iconBadge = @Composable {
        Box(Modifier.size(BADGE).clip(CircleShape).background(disc), Alignment.Center) {
            // The icon has no description of its own; the tile's merged label already says what it
            // is and whether it is ticked.
            VelnoTraIcon(
                icon = if (checked) VelnoTraIcons.check else item.icon,
                contentDescription = null,
                size = 22.dp,
                tint = if (checked) colors.success else colors.accentText,
            )
        }
    }
    val nameStyle = VelnoTraTheme.typography.cardTitle.copy(
        textDecoration = if (checked) TextDecoration.LineThrough else null,
    )
    if (asRow) {
        // Badge, then name over dish, then an optional bell and the quantity at the end.
        Row(
            chrome.padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            iconBadge()
            Column(Modifier.weight(1f)) {
                Text(
                    item.name, style = nameStyle,
                    color = if (checked) colors.textSecondary else colors.textPrimary,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                Text(
                    item.dish, style = VelnoTraTheme.typography.fine, color = colors.textTertiary,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
            }
            // The bell marks an item already reminded about, until it is ticked.
            if (reminded && !checked) {
                VelnoTraIcon(
                    VelnoTraIcons.bell, contentDescription = null,
                    size = 16.dp, tint = colors.accentText,
                )
            }
            // A blank amount, for example from empty quantity text, leaves out the quantity
            // entirely rather than showing an empty slot.
            if (amount.isNotBlank()) {
                Text(
                    amount,
                    style = VelnoTraTheme.typography.quantity,
                    color = if (checked) colors.textTertiary else colors.accentText,
                    maxLines = 1,
                )
            }
        }
        // The row layout ends here; the column layout below is used only when asRow is false.
        return
    }
    Column(
        chrome.padding(
            start = TILE_SIDE, top = VelnoTraTheme.spacing.cardPaddingCompact,
            end = TILE_SIDE, bottom = VelnoTraTheme.spacing.md,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        iconBadge()
        // Together with the xxs spacer before the amount, this keeps the name-to-amount spacing at
        // md when an amount is shown.
        Spacer(Modifier.height(VelnoTraTheme.spacing.md - VelnoTraTheme.spacing.xxs))
        Text(
            item.name, style = nameStyle,
            color = if (checked) colors.textSecondary else colors.textPrimary,
            textAlign = TextAlign.Center, maxLines = if (STACKED) 2 else 3, overflow = TextOverflow.Ellipsis,
        )
        if (amount.isNotBlank()) {
            Spacer(Modifier.height(VelnoTraTheme.spacing.xxs))
            Text(
                amount, style = VelnoTraTheme.typography.quantity,
                color = if (checked) colors.textTertiary else colors.accentText,
                maxLines = 1,
            )
        }
        // The weighted spacer pushes the dish to the bottom of the tile when the tile is given
        // extra height.
        Spacer(Modifier.weight(1f).height(VelnoTraTheme.spacing.sm))
        Text(
            item.dish, style = VelnoTraTheme.typography.fine, color = colors.textTertiary,
            textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A tile-shaped "+N more" card that expands the block; the whole card is the tap target. */
@Composable
private fun MoreTile(
    more: Int,
    onExpand: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    val moreText = pluralStringResource(R.plurals.grocery_must_haves_more, more, more)
    // The toggleable always reports false and just calls onExpand, so it behaves as a button with
    // no checked state.
    Column(
        modifier.velnoTraSurface(colors.surfaceSoft, VelnoTraTheme.shapes.row)
            .toggleable(value = false, onValueChange = { onExpand() }, role = Role.Button)
            .semantics(mergeDescendants = true) { contentDescription = moreText }
            .padding(VelnoTraTheme.spacing.md),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.size(BADGE).clip(CircleShape).background(colors.surface), Alignment.Center) {
            VelnoTraIcon(
                VelnoTraIcons.dotsHorizontal, contentDescription = null,
                size = 22.dp, tint = colors.textSecondary,
            )
        }
        Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
        Text(
            moreText,
            style = VelnoTraTheme.typography.label, color = colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/** Full-width row counting the hidden items; tapping it expands the block. */
@Composable
private fun MoreRow(more: Int, onExpand: () -> Unit) {
    val colors = VelnoTraTheme.colors
    // The count is passed both as the plural quantity and as the format argument, e.g. 2 gives "+2
    // more".
    val moreText = pluralStringResource(R.plurals.grocery_must_haves_more, more, more)
    Row(
        Modifier.fillMaxWidth().velnoTraSurface(colors.surfaceSoft, VelnoTraTheme.shapes.row)
            .toggleable(value = false, onValueChange = { onExpand() }, role = Role.Button)
            .semantics(mergeDescendants = true) { contentDescription = moreText }
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = moreText,
            style = VelnoTraTheme.typography.label,
            color = colors.textSecondary,
        )
    }
}

/** Must-have choices saved across configuration changes, reset when [key] changes. */
@Composable
fun rememberMustHaveChoices(key: Any?): MustHaveChoices =
    rememberSaveable(key, saver = MustHaveChoices.Saver) { MustHaveChoices() }

// Checked in order: the first kind with a matching item wins.
private val KEY_KINDS = listOf(
    KeyKind(
        VelnoTraIcons.meat,
        listOf(
            "chicken", "mutton", "lamb", "beef", "pork", "goat", "keema", "turkey", "duck",
            "bacon", "sausage", "ham", "meat",
        ),
    ),
    KeyKind(VelnoTraIcons.fish, listOf("fish", "prawn", "shrimp", "salmon", "tuna", "crab", "squid", "mackerel", "pomfret", "seer", "sardine", "seafood")),
    KeyKind(VelnoTraIcons.cheese, listOf("paneer", "tofu", "halloumi")),
    KeyKind(VelnoTraIcons.egg, listOf("egg")),
    KeyKind(VelnoTraIcons.mushroom, listOf("mushroom")),
)

/**
 * Shared by the must-have tile and the "more" tile so their badges line up.
 */
private val BADGE = 44.dp

/** Horizontal padding inside a column-shaped tile. */
private val TILE_SIDE = 10.dp
