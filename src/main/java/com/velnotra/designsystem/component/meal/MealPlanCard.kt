/*
 * Composable building blocks for a meal-planning card. MealPlanCard draws a panel with a header
 * row, an optional badge, a body slot and an optional footer tray. Callers fill the body with
 * PlannedDish, PlannedDishRows, AddDishButton, AddDishHint or SuggestionRow, and the footer with
 * ReactionBar. PlannedDishRows keeps no swipe state of its own: the caller holds the open row as a
 * key and side pair and gets changes back through onOpenChange. The private bleed modifier lets
 * those rows and their hairlines reach past the card padding to the card edges.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.ReactionChip
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.SwipeBothWaysRow
import com.velnotra.designsystem.component.foundation.SwipeSide
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

/** Minimum height of a [PlannedDishRows] row and the width of each of its swipe actions. */
private val DishRowHeight = 48.dp
private val DishActionWidth = 62.dp

/**
 * The meal block card: a [VelnoTraPanel] with a header row and the [content] body below it.
 *
 * The header row combines:
 *  - [slot] eyebrow on the leading edge and optional "now" and [tag] pills;
 *  - optional [trailing] — arbitrary trailing content composed before [onAdd];
 *  - optional [onAdd] append button to the right of [trailing].
 *
 * [badge] is placed between the header and the body when [isNow] is set, otherwise over the bottom-start
 * corner of the body. The optional [footer] sits below the body, separated from it by a full-bleed hairline.
 *
 * @param live highlights the eyebrow, shows the "now" pill and selects the default [tone].
 * @param onOpen makes the header and body clickable, described by [openDescription].
 */
@Composable
fun MealPlanCard(
    slot: String,
    modifier: Modifier = Modifier,
    live: Boolean = false,
    tone: PanelTone = if (live) PanelTone.Live else PanelTone.Raised,
    // Passing it shows the append button in the header.
    onAdd: (() -> Unit)? = null,
    addLabel: String = textResource(com.velnotra.designsystem.R.string.meal_card_add_to, slot),
    addIcon: VelnoTraIconSpec = VelnoTraIcons.plus,
    tag: String? = null,
    trailing: (@Composable () -> Unit)? = null,
    // The card's tray (e.g. reactions + suggest) — separated from [content] by a full-bleed hairline.
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    badge: (@Composable BoxScope.() -> Unit)? = null,
    onOpen: (() -> Unit)? = null,
    openDescription: String? = null,
    bottomPadding: Dp = VelnoTraTheme.spacing.cardPadding,
    isNow: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Only the inner Column is clickable, and the footer sits outside it. Tapping the footer tray
    // therefore never triggers onOpen.
    VelnoTraPanel(modifier, tone) {
        // The clickable area covers the header, the badge and the body. When onOpen is null, a
        // plain Modifier is used and nothing is clickable; openDescription may be null even when
        // onOpen is set.
        Column(
            modifier =
                if (onOpen != null) {
                    Modifier.clickable(
                        onClickLabel = openDescription,
                        role = Role.Button,
                        onClick = onOpen,
                    )
                } else {
                    Modifier
                },
        ) {
            // The end padding is sm rather than cardPadding, so the trailing content and the add
            // button sit closer to the card edge. There is no bottom padding, so the badge or the
            // body follows the header directly.
            Column(modifier = Modifier.padding(
                start = VelnoTraTheme.spacing.cardPadding,
                end = VelnoTraTheme.spacing.sm,
                top = VelnoTraTheme.spacing.sm,
            )) {
                // mergeDescendants plus heading() make the slot eyebrow and its pills read as one
                // heading node for accessibility services.
                Row(
                    modifier = Modifier.semantics(mergeDescendants = true) { heading() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The eyebrow turns accent-coloured when the card is live or carries a tag;
                    // otherwise it uses the tertiary text colour.
                    Eyebrow(
                        text = slot,
                        color = if (live || tag != null) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textTertiary,
                    )
                    // When both pills are shown, the "now" pill always comes before the caller's
                    // tag, each preceded by an sm gap.
                    if (live) {
                        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                        Tag(stringResource(com.velnotra.designsystem.R.string.meal_now), tone = TagTone.Live)
                    }
                    if (tag != null) {
                        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                        Tag(tag, tone = TagTone.Accent)
                    }
                    // The weighted spacer takes all remaining width, pushing the trailing content
                    // and the add button to the end edge.
                    Spacer(Modifier.weight(1f))
                    // Custom actions slot
                    trailing?.invoke()
                    // The add button appears only when onAdd is passed. addLabel, which by default
                    // is built from the slot name, becomes its content description.
                    if (onAdd != null) {
                        RoundIconButton(
                            icon = addIcon,
                            contentDescription = addLabel,
                            onClick = onAdd,
                            style = RoundButtonStyle.Bare,
                        )
                    }
                }
            }
            // isNow controls only where the badge goes and is independent of live, which drives
            // the pill, the eyebrow colour and the default tone. A badge with isNow true is placed
            // here, between the header and the body.
            if (badge != null && isNow) {
                // Badge between the header and the body
                Box(
                    modifier = Modifier.padding(
                        start = VelnoTraTheme.spacing.lg,
                        end = VelnoTraTheme.spacing.lg,
                        top = VelnoTraTheme.spacing.xs,
                        bottom = VelnoTraTheme.spacing.sm,
                    ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    badge()
                }
            }
            // The Box lets the badge overlay the body. The body is composed first, so an overlaid
            // badge draws on top of it.
            Box(contentAlignment = Alignment.TopStart) {
                // Body
                Column(
                    modifier = Modifier.padding(
                        start = VelnoTraTheme.spacing.cardPadding,
                        end = VelnoTraTheme.spacing.cardPadding,
                        bottom = bottomPadding,
                    ),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    content = content,
                )
                // With isNow false, the badge is aligned to the bottom-start corner with no bottom
                // padding. It therefore sits inside the body's bottomPadding area.
                if (badge != null && !isNow) {
                    Box(
                        modifier = Modifier.align(Alignment.BottomStart)
                            .padding(start = VelnoTraTheme.spacing.lg, end = VelnoTraTheme.spacing.lg),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        badge()
                    }
                }
            }
        }
        // Footer below a full-bleed hairline
        if (footer != null) {
            // The divider is full-bleed because it lies outside every padded Column, which is
            // unlike the header and the body.
            VelnoTraDivider()
            // The footer gets its own lg horizontal and sm vertical padding, independent of
            // cardPadding and bottomPadding.
            Column(modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.sm), content = footer)
        }
    }
}

/**
 * A planned dish inside a meal card: square food thumbnail + name with optional meta and note lines.
 * The whole row is clickable when [onOpen] is set.
 */
@Composable
fun PlannedDish(
    name: String,
    painter: Painter,
    modifier: Modifier = Modifier,
    meta: String? = null,
    note: String? = null,
    highlighted: Boolean = false,
    onOpen: (() -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    // fillMaxWidth is chained after the caller's modifier, so the row always spans the available
    // width.
    var clickableModifier = modifier.fillMaxWidth()
    if (onOpen != null) {
        // The click label is the meal_dish_open string formatted with the dish name, so each row
        // announces which dish it opens.
        clickableModifier = clickableModifier.clickable(
            onClickLabel = textResource(com.velnotra.designsystem.R.string.meal_dish_open, name),
            role = Role.Button,
            onClick = onOpen,
        )
    }
    // The empty semantics block exists only to merge the plate, name, meta and note into one
    // accessibility node.
    Row(
        modifier = clickableModifier.semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The plate has the fixed plateTile size, and the dish name is used as its content
        // description.
        DishPlate(
            painter = painter,
            contentDescription = name,
            size = VelnoTraTheme.sizes.plateTile,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.lg))
        // The weighted Column takes the width left beside the fixed-size plate, so long names wrap
        // instead of pushing the plate out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.dishDisplay.ownDirection(),
            )
            if (meta != null) {
                // The meta font size is derived from the body style, not the caption style. For
                // example, a 16sp body gives 16 × 0.93 = 14.88sp.
                Text(
                    text = meta,
                    modifier = Modifier.padding(top = 2.dp),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption.copy(
                        fontSize = VelnoTraTheme.typography.body.fontSize * 0.93f,
                    ),
                )
            }
            // Meta and note are independent. Each one that is present adds a line with 2dp above
            // it, and the note keeps the plain caption size.
            if (note != null) {
                Text(
                    text = note,
                    modifier = Modifier.padding(top = 2.dp),
                    color = colors.textTertiary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
    }
}

/**
 * Dish name rows separated by hairlines. Rows with start or end actions are wrapped in a [SwipeBothWaysRow];
 * [swipeOpen] holds the key and side of the currently open row.
 */
@Composable
fun PlannedDishRows(
    dishes: List<DishRowUi>,
    swipeOpen: Pair<String, SwipeSide>?,
    onOpenChange: (Pair<String, SwipeSide>?) -> Unit,
    modifier: Modifier = Modifier,
    onOpen: (() -> Unit)? = null,
    openLabel: String? = null,
    background: Color = VelnoTraTheme.colors.surface,
    /** Hint phases for the first swipeable row; every other row gets none. */
    firstRowHints: Int = 0,
    showDivider: Boolean = true,
    topPadding: Dp = 0.dp,
    lastBottomPadding: Dp = 0.dp,
) {
    val colors = VelnoTraTheme.colors
    val cardPadding = VelnoTraTheme.spacing.cardPadding
    // This is the key of the first dish that has any start or end action, or null if none has one.
    // For example, with A having no actions, B having end actions and C having start actions, only
    // B receives firstRowHints.
    val swipeableKeys = dishes.firstOrNull { it.startActions.isNotEmpty() || it.endActions.isNotEmpty() }?.key

    // bleed widens this Column by cardPadding on each side so the dividers reach the card edges.
    // Each row then adds cardPadding back as inner padding, and topPadding is applied inside the
    // widened area.
    Column(
        // Bleed the hairline to the card edges.
        modifier = modifier.bleed(cardPadding).padding(top = topPadding),
    ) {
        // A divider goes before every row except the first. The closing divider is handled after
        // the loop.
        dishes.forEachIndexed { index, dish ->
            if (index > 0) VelnoTraDivider()
            // Keying by dish.key ties each row's composition state, including SwipeBothWaysRow's
            // internal state, to the dish instead of its list position. The row keeps that state
            // when the list reorders.
            key(dish.key) {
                // A row gets a revealed side only when swipeOpen names its key. Every other row
                // gets null and renders closed, so the single caller-held pair decides which row
                // is open.
                val revealed = swipeOpen?.takeIf { it.first == dish.key }?.second
                val hintPhases = if (dish.key == swipeableKeys) firstRowHints else 0
                val startRevealDp =
                    if (revealed ==
                        SwipeSide.Start
                    ) {
                        // When the start side is revealed, the row's end padding grows by the
                        // start actions' width. For example, two start actions give 2 × 62dp +
                        // cardPadding; any other state, including an open end side, uses just
                        // cardPadding.
                        DishActionWidth * dish.startActions.size + cardPadding
                    } else {
                        cardPadding
                    }
                // Start actions come before end actions here. The combined list decides whether
                // the row is swipeable and orders the accessibility actions.
                val allActions = dish.startActions + dish.endActions
                // Only the last row gets the extra bottom padding.
                val bottomPadding = if (index == dishes.lastIndex) lastBottomPadding else 0.dp
                // The same row content is either composed directly or handed to SwipeBothWaysRow,
                // so both paths render identically.
                val rowContent = @Composable {
                    // Row content, not a [PlannedDish]
                    val rowModifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = bottomPadding)
                            .heightIn(min = DishRowHeight)
                            .then(
                                if (onOpen != null) {
                                    // Every row shares one onOpen and one openLabel. Tapping any
                                    // dish name opens the same thing, not a per-dish target.
                                    Modifier.clickable(
                                        onClickLabel = openLabel,
                                        role = Role.Button,
                                        onClick = onOpen,
                                    )
                                } else {
                                    Modifier
                                },
                            ).semantics(mergeDescendants = true) {
                                // Each start and end action is also exposed as a custom
                                // accessibility action, so users who cannot swipe can still run
                                // it. Each handler calls the action and reports it handled by
                                // returning true.
                                if (allActions.isNotEmpty()) {
                                    customActions =
                                        allActions.map { action ->
                                            CustomAccessibilityAction(action.label) {
                                                action.onClick()
                                                true
                                            }
                                        }
                                }
                            }.padding(
                                start = cardPadding,
                                end = startRevealDp,
                            ).padding(
                                vertical = VelnoTraTheme.spacing.xs,
                            )
                    Row(
                        modifier = rowModifier,
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weighted name fills the row, keeping the optional recipe button
                        // pinned at the end.
                        Text(
                            text = dish.name,
                            color = colors.textPrimary,
                            style = VelnoTraTheme.typography.label.ownDirection(),
                            modifier = Modifier.weight(1f),
                        )
                        // The recipe button appears only when the dish has onRecipe. Its
                        // description reuses the meal_dish_open string with the dish name.
                        if (dish.onRecipe != null) {
                            RoundIconButton(
                                icon = VelnoTraIcons.book,
                                contentDescription = textResource(com.velnotra.designsystem.R.string.meal_dish_open, dish.name),
                                onClick = dish.onRecipe,
                                style = RoundButtonStyle.Secondary,
                                size = VelnoTraTheme.sizes.controlCompact,
                            )
                        }
                    }
                }

                // Rows with no actions are rendered directly, without the swipe wrapper, and
                // receive no hints.
                if (allActions.isEmpty()) rowContent() else {
                    // The row's key is attached to the side on the way out, so the caller's single
                    // state records both which row is open and which side. A null side closes it,
                    // and labels are hidden while the end actions stay pinned.
                    SwipeBothWaysRow(
                        startActions = dish.startActions,
                        endActions = dish.endActions,
                        openSide = revealed,
                        onOpenChange = { side ->
                            onOpenChange(if (side != null) dish.key to side else null)
                        },
                        modifier = Modifier,
                        hint = hintPhases,
                        actionWidth = DishActionWidth,
                        background = background,
                        showLabels = false,
                        endPinned = true,
                        content = rowContent,
                    )
                }
            }
        }
        // The trailing divider appears only for a non-empty list and only when showDivider is
        // true. An empty list draws nothing at all.
        if (dishes.isNotEmpty() && showDivider) VelnoTraDivider()
    }
}

/**
 * Expands the composable by [amount] on both sides and re-centers it, so it can draw to the edges of
 * a padded parent (bleeding over the parent's content padding) — used to extend the per-row hairline
 * past the card padding to the card edge.
 */
private fun Modifier.bleed(amount: Dp): Modifier = this.layout { measurable, constraints ->
    val extra = (amount * 2).roundToPx()
    // For bounded widths, both the minimum and maximum widths grow by extra, so the child is
    // measured wider than the parent's slot. Unbounded constraints are passed through unchanged.
    val placeable =
        measurable.measure(
            if (constraints.hasBoundedWidth) {
                constraints.copy(
                    minWidth = constraints.minWidth + extra,
                    maxWidth = constraints.maxWidth + extra,
                )
            } else {
                constraints
            },
        )
    // The reported width shrinks back by extra, so the parent lays the modifier out at its
    // original size. For example, a 300px slot measures the child at 364px and reports 300px;
    // coerceAtLeast keeps the width from going negative.
    layout((placeable.width - extra).coerceAtLeast(0), placeable.height) {
        // Shifting by half of extra makes the child overhang both sides equally. placeRelative
        // mirrors the shift in right-to-left layouts.
        placeable.placeRelative(-extra / 2, 0)
    }
}

/**
 * Full-width dashed "add a dish" button with a plus icon.
 *
 * See [AddDishHint] for the quieter inline variant.
 */
@Composable
fun AddDishButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(com.velnotra.designsystem.R.string.meal_add_dish),
) {
    // The dashed style, the Large size and the full width are fixed here; callers change only the
    // label, the click handler and the outer modifier.
    VelnoTraButton(
        text = label,
        onClick = onClick,
        style = ButtonStyle.Dashed,
        size = ButtonSize.Large,
        modifier = modifier.fillMaxWidth(),
        leadingIcon = VelnoTraIcons.plus,
    )
}

/** An inline "+ Add a dish" accent label: just a plus icon and a single-line label, quieter than [AddDishButton]. */
@Composable
fun AddDishHint(
    modifier: Modifier = Modifier,
    label: String = stringResource(com.velnotra.designsystem.R.string.meal_add_dish),
) {
    val colors = VelnoTraTheme.colors
    // The row has no click handler of its own, so any interaction comes from the modifier passed
    // in. The fixed controlCompact height lines it up with compact controls.
    Row(
        modifier = modifier.height(VelnoTraTheme.sizes.controlCompact),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, because the label text beside it carries the
        // meaning.
        VelnoTraIcon(
            icon = VelnoTraIcons.plus,
            contentDescription = null,
            tint = colors.accentText,
            size = 15.dp,
            strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
        )
        // The gap between the icon and the label is xs plus xxs.
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        // The label is limited to one line, so a long label is cut off instead of growing the
        // fixed-height row.
        Text(
            text = label,
            color = colors.accentText,
            style = VelnoTraTheme.typography.label,
            maxLines = 1,
        )
    }
}

/**
 * A suggestion row on a soft [VelnoTraPanel]: the suggester's monogram avatar, the dish name with its [byline]
 * and optional [meta], and an optional accept button. The whole row is clickable when [onOpen] is set.
 */
@Composable
fun SuggestionRow(
    personName: String,
    dishName: String,
    byline: String,
    modifier: Modifier = Modifier,
    acceptLabel: String? = stringResource(com.velnotra.designsystem.R.string.suggestion_row_accept),
    onAccept: () -> Unit = {},
    onOpen: (() -> Unit)? = null,
    meta: String? = null,
) {
    // The panel itself handles the row click through onOpen. The open label is passed even when
    // onOpen is null.
    VelnoTraPanel(
        modifier = modifier,
        tone = PanelTone.Soft,
        shape = VelnoTraTheme.shapes.row,
        onClick = onOpen,
        onClickLabel = stringResource(com.velnotra.designsystem.R.string.suggestion_row_open),
    ) {
        Row(
            modifier = Modifier.padding(
                start = VelnoTraTheme.spacing.md,
                top = VelnoTraTheme.spacing.sm,
                bottom = VelnoTraTheme.spacing.sm,
                end = VelnoTraTheme.spacing.sm,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 30dp avatar is derived from personName alone; the person's name appears nowhere
            // else in the row.
            MonogramAvatar(name = personName, size = 30.dp)
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The weighted text column takes the width left between the avatar and the accept
            // button.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = dishName,
                    color = VelnoTraTheme.colors.textPrimary,
                    style = VelnoTraTheme.typography.cardTitle.ownDirection(),
                )
                Text(
                    text = byline,
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
                // Meta is the only optional line and uses the accent colour, standing out from the
                // secondary byline.
                if (meta != null) {
                    Text(
                        text = meta,
                        color = VelnoTraTheme.colors.accentText,
                        style = VelnoTraTheme.typography.captionStrong.ownDirection(),
                    )
                }
            }
            // Passing a null acceptLabel removes the button. onAccept defaults to a no-op, so a
            // shown button without a handler does nothing.
            if (acceptLabel != null) {
                // The accessibility label is the suggestion_row_action string formatted with the
                // button text and the dish name, so screen readers hear which dish is being
                // accepted.
                VelnoTraButton(
                    text = acceptLabel,
                    onClick = onAccept,
                    style = ButtonStyle.Secondary,
                    size = ButtonSize.Compact,
                    accessibilityLabel = textResource(com.velnotra.designsystem.R.string.suggestion_row_action, acceptLabel, dishName),
                )
            }
        }
    }
}

/**
 * A light reaction row: one [ReactionChip] per reaction (a long press calls [onShowReactors]), then a smile+
 * add button. When [onSuggest] is provided, a suggest button follows; with [fill] it is pushed to the row's end.
 */
@Composable
fun ReactionBar(
    reactions: List<ReactionUi>,
    onShowReactors: (ReactionUi) -> Unit,
    onAddReaction: () -> Unit,
    modifier: Modifier = Modifier,
    onSuggest: (() -> Unit)? = null,
    suggesting: Boolean = true,
    fill: Boolean = true,
) {
    // With fill set, the row spans the full width, and the spacer further down can push the
    // suggest button to the end.
    Row(
        modifier = if (fill) modifier.fillMaxWidth() else modifier,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Chips appear in list order and are highlighted when the reaction is the user's own. A
        // chip's click calls onShowReactors with that reaction.
        reactions.forEach { reaction ->
            ReactionChip(
                emoji = reaction.emoji,
                count = reaction.count,
                label = reaction.label,
                selected = reaction.mine,
                onClick = { onShowReactors(reaction) },
                onClickLabel = stringResource(com.velnotra.designsystem.R.string.reactions_see_who),
            )
        }
        // The add-reaction button is always shown, even when the reaction list is empty.
        RoundIconButton(
            icon = VelnoTraIcons.smilePlus,
            contentDescription = stringResource(com.velnotra.designsystem.R.string.reactions_add),
            onClick = onAddReaction,
            style = RoundButtonStyle.Soft,
            size = VelnoTraTheme.sizes.controlCompact,
        )
        // Without fill, there is no spacer, and the suggest button follows the add button after
        // the xs gap.
        if (fill) Spacer(Modifier.weight(1f))
        if (onSuggest != null) {
            // The suggest button uses the Tint style while suggesting is true and the Ghost style
            // otherwise.
            VelnoTraButton(
                text = stringResource(com.velnotra.designsystem.R.string.meal_suggest),
                onClick = onSuggest,
                style = if (suggesting) ButtonStyle.Tint else ButtonStyle.Ghost,
                size = ButtonSize.Compact,
                leadingIcon = VelnoTraIcons.bulb,
                accessibilityLabel = stringResource(com.velnotra.designsystem.R.string.meal_suggest_action),
            )
        }
    }
}

/**
 * The preview uses isNow without live, so the badge sits between the header and the body, while
 * the eyebrow stays tertiary and no "now" pill appears. No onAdd is passed, so only the trailing
 * button shows in the header.
 */
@VelnoTraPreviews
@Composable
private fun MealPlanCardPreview() {
    PreviewSurface(
        content = {
            MealPlanCard(
                slot = "Lunch",
                isNow = true,
                badge = { Tag(text = "Alex's Lunch") },
                footer = {
                    ReactionBar(
                        reactions = emptyList(),
                        onShowReactors = {},
                        onAddReaction = {},
                        suggesting = false,
                    )
                },
                trailing = {
                    RoundIconButton(
                        icon = VelnoTraIcons.fire,
                        contentDescription = "Cook",
                        onClick = {},
                        style = com.velnotra.designsystem.component.button.RoundButtonStyle.Tint,
                        size = VelnoTraTheme.sizes.controlCompact,
                    )
                },
            ) {
                // Both dishes use the same placeholder plate. One shows only a note line and the
                // other only a meta line.
                PlannedDish(name = "Berry parfait", painter = painterResource(com.velnotra.designsystem.R.drawable.plate_empty), note = "A way to make")
                PlannedDish(name = "Cobb salad", painter = painterResource(com.velnotra.designsystem.R.drawable.plate_empty), meta = "45 MIN · DINNER")
                SuggestionRow(
                    personName = "Alex",
                    byline = "suggested it",
                    dishName = "Salmon pasta",
                )
            }
        },
    )
}
