package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.DishInitialTile
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

// region Constants

// Shown in the amount column when an ingredient has no quantity.
const val NO_AMOUNT = "—"

// A plate's height as a fraction of a library card's image tile.
const val PlateFill = 0.9f

// Aspect ratio of a library card's image tile.
const val TileRatio = 1.2727273f

// endregion

// region RecipeTile

/** Corner radius of a library card. */
val CardRadius: Dp = 24.dp

/** Corner radius of a library card's image tile. */
val TileRadius: Dp = 18.dp

/** The inset between a library card's outer edge and its image tile. */
val TileInset: Dp = 8.dp

private val PlateInTile = 100.dp

/** A recipe tile — plate, level eyebrow and dish name. */
@Composable
fun RecipeTile(
    name: String,
    level: String,
    painter: Painter?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    eyebrowColor: Color = VelnoTraTheme.colors.accentText,
) {
    // The whole tile merges into one spoken label: name and level.
    val spokenLabel = textResource(R.string.recipe_tile_spoken, name, level)
    // The panel's label names the dish to open, while the column below supplies what is read.
    VelnoTraPanel(
        onClick = onClick,
        onClickLabel = textResource(R.string.recipe_open_action, name),
        modifier = modifier,
        tone = PanelTone.Soft,
        shape = VelnoTraTheme.shapes.block,
    ) {
        // The merged description uses name and level as passed, so screen readers don't get the
        // uppercased text drawn below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = VelnoTraTheme.spacing.md,
                    vertical = VelnoTraTheme.spacing.lg,
                ).semantics(mergeDescendants = true) { contentDescription = spokenLabel },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DishPlate(painter, name, size = VelnoTraTheme.sizes.plateTile)
            Spacer(Modifier.height(VelnoTraTheme.spacing.md))
            // Kotlin's uppercase() is locale-invariant, so the drawn text doesn't follow the
            // device language's casing rules.
            Text(
                text = level.uppercase(),
                style = VelnoTraTheme.typography.eyebrow,
                color = eyebrowColor,
            )
            Text(
                text = name.uppercase(),
                style = VelnoTraTheme.typography.tileCaption,
                color = VelnoTraTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
            )
        }
    }
}

// endregion

// region RecipeLibraryCard

/**
 * A library card for the recipes screen: the whole card opens the recipe, the image tile sits
 * on top with the name and line below it, and favourite, public, new and dimming are optional
 * extras.
 */
@Composable
fun RecipeLibraryCard(
    name: String,
    line: String,
    painter: Painter?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isPlate: Boolean = true,
    isFavourite: Boolean = false,
    // Null hides the heart toggle.
    onFavouriteChange: ((Boolean) -> Unit)? = null,
    isPublic: Boolean = false,
    dimmed: Boolean = false,
    isNew: Boolean = false,
) {
    // Spoken label of the heart toggle.
    val favouriteLabel = stringResource(R.string.recipe_favourite)
    val colors = VelnoTraTheme.colors
    VelnoTraPanel(
        onClick = onClick,
        onClickLabel = textResource(R.string.recipe_open_action, name),
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
    ) {
        Column(
            modifier = Modifier.padding(TileInset),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Clip comes before background so the backdrop follows the rounded corners. The layer
            // sits after the background, so dimming fades the image, badges and heart but not the
            // backdrop.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(TileRatio)
                    .clip(RoundedCornerShape(TileRadius))
                    .background(
                        if (painter != null && !isPlate) {
                            // A dark backdrop sits only behind a photo; a plate cutout or an
                            // initial tile gets the soft surface.
                            VelnoTraTheme.colors.textPrimary
                        } else {
                            VelnoTraTheme.colors.surfaceSoft
                        },
                    ).graphicsLayer { alpha = if (dimmed) 0.6f else 1f },
                contentAlignment = Alignment.Center,
            ) {
                // The null painter is checked first, so isPlate has no effect without a painter,
                // and the later branches see painter as non-null.
                when {
                    painter == null -> {
                        DishInitialTile(
                            name = name,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                    // The plate is a square at 90% of the tile height. A 220dp-wide tile is 220 /
                    // 1.2727273 ≈ 172.9dp tall, giving a plate of about 155.6dp.
                    isPlate -> {
                        // A plate cutout, fitted inside the tile.
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.fillMaxHeight(PlateFill).aspectRatio(1f),
                            contentScale = ContentScale.Fit,
                        )
                    }
                    else -> {
                        // A photo covers the whole tile.
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // Children draw in order, so the badge, tag and heart all sit on top of the image,
                // with the heart last.
                if (isNew) {
                    NewBadge(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(10.dp),
                    )
                }
                if (isPublic) {
                    Tag(
                        text = stringResource(R.string.recipe_public),
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(8.dp),
                    )
                }
                // The heart's toggle is a separate touch target from the card's onClick. The
                // callback receives the flipped value, and Role.Checkbox lets screen readers
                // announce the checked state.
                if (onFavouriteChange != null) {
                    // A 34dp heart inside a minimum-size touch target, as a checkbox-like toggle.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .minimumInteractiveComponentSize()
                            .toggleable(
                                value = isFavourite,
                                role = Role.Checkbox,
                                onValueChange = onFavouriteChange,
                            ).semantics { contentDescription = favouriteLabel },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The translucent white square keeps the heart legible over a photo.
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.White.copy(alpha = 0.78f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            VelnoTraIcon(
                                icon = if (isFavourite) {
                                    VelnoTraIcons.heartFilled
                                } else {
                                    VelnoTraIcons.heart
                                },
                                contentDescription = null,
                                tint = if (isFavourite) colors.accent else colors.textPrimary,
                                size = 17.dp,
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier.padding(start = 6.dp, top = 10.dp, end = 6.dp, bottom = 4.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A single line with an ellipsis keeps every card's text block the same height for
                // one-line names.
                Text(
                    text = name,
                    style = ownDirection(VelnoTraTheme.typography.dishName),
                    color = if (dimmed) colors.textSecondary else colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = line,
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textTertiary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

// endregion

// region RecipeRow

// The action's own callback, used as the row tap when the row has no onClick.
fun RecipeRowAction.rowTap(): (() -> Unit)? = when (this) {
    is RecipeRowAction.Add -> onAdd
    is RecipeRowAction.Use -> onUse
    is RecipeRowAction.Added -> onUndo
    is RecipeRowAction.Chevron -> onOpen
    else -> null
}

/**
 * A dish row in lists: the leading plate, the name and a detail line, and the [action]'s
 * control at the end.
 */
@Composable
fun RecipeRow(
    name: String,
    detail: String,
    painter: Painter?,
    action: RecipeRowAction,
    modifier: Modifier = Modifier,
    // Draws the detail line in the strong caption and accent text colour.
    emphasized: Boolean = false,
    // Makes the whole row open something; without it the row taps the action's callback.
    onClick: (() -> Unit)? = null,
    // Modifier for the add button.
    buttonModifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The Added state tints the row and forces the strong, accent detail line.
    val addedState = action is RecipeRowAction.Added
    // Null unless the action is Use; a Use without its own label falls back to the default string.
    val useLabel = (action as? RecipeRowAction.Use)?.let {
        it.label ?: stringResource(R.string.recipe_row_use)
    }
    // Per-row spoken labels that name the dish.
    val addedName = textResource(R.string.recipe_row_add_action, name)
    // Built for every action, but it only reaches a control when the action is Use.
    val useName = textResource(R.string.recipe_row_use_action, useLabel.orEmpty(), name)
    val removeName = textResource(R.string.recipe_row_remove_action, name)
    // onClick takes precedence over the action's callback. Restore and None give no callback,
    // so without onClick those rows aren't clickable as a whole.
    val rowTap = onClick ?: action.rowTap()
    // This follows the same precedence as rowTap, so the click label always describes what the row
    // tap actually does.
    val rowTapLabel = when {
        onClick != null || action is RecipeRowAction.Chevron -> textResource(R.string.recipe_open_action, name)
        action is RecipeRowAction.Add -> addedName
        addedState -> removeName
        else -> useName
    }
    // The tint goes on before clickable and padding, so the colour and the touch area both span
    // the padded row.
    val rowModifier = modifier
        .fillMaxWidth()
        .background(if (addedState) colors.accentTint else Color.Transparent)
    Row(
        modifier = (
            if (rowTap != null) {
                rowModifier.clickable(onClickLabel = rowTapLabel, role = Role.Button, onClick = rowTap)
            } else {
                rowModifier
            }
        ).padding(
            horizontal = VelnoTraTheme.spacing.gutter,
            vertical = VelnoTraTheme.spacing.md,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DishPlate(painter, name, size = VelnoTraTheme.sizes.plateRow)
        Spacer(Modifier.width(VelnoTraTheme.spacing.lg))
        // Name and detail read as one announcement.
        Column(
            modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {},
        ) {
            Text(
                text = name,
                style = ownDirection(VelnoTraTheme.typography.dishName),
                color = colors.textPrimary,
            )
            Text(
                text = detail,
                style = if (emphasized || addedState) {
                    VelnoTraTheme.typography.captionStrong
                } else {
                    VelnoTraTheme.typography.caption
                },
                color = if (emphasized || addedState) {
                    colors.accentText
                } else {
                    colors.textSecondary
                },
            )
        }
        when (action) {
            is RecipeRowAction.Add -> {
                // Row tap and button both call onAdd; the button keeps its own label so it stays a
                // distinct control.
                RoundIconButton(
                    icon = VelnoTraIcons.plus,
                    contentDescription = addedName,
                    onClick = action.onAdd,
                    style = RoundButtonStyle.Tint,
                    size = 34.dp,
                    modifier = buttonModifier,
                )
            }
            is RecipeRowAction.Added -> {
                // A checked button that undoes the add.
                VelnoTraButton(
                    text = action.label ?: stringResource(R.string.recipe_row_added),
                    onClick = action.onUndo,
                    size = ButtonSize.Compact,
                    leadingIcon = VelnoTraIcons.check,
                    accessibilityLabel = removeName,
                )
            }
            is RecipeRowAction.Use -> {
                // useLabel is non-null here because the action is Use; the empty fallback only
                // satisfies the type.
                VelnoTraButton(
                    text = useLabel ?: "",
                    onClick = action.onUse,
                    style = ButtonStyle.Tint,
                    size = ButtonSize.Compact,
                    accessibilityLabel = useName,
                )
            }
            is RecipeRowAction.Chevron -> {
                // The chevron is decorative, so the row's own click label carries the meaning.
                VelnoTraIcon(
                    icon = VelnoTraIcons.chevron,
                    contentDescription = null,
                    tint = colors.textSecondary,
                )
            }
            is RecipeRowAction.Restore -> {
                VelnoTraButton(
                    text = stringResource(R.string.recipe_restore),
                    onClick = action.onRestore,
                    style = ButtonStyle.Secondary,
                    size = ButtonSize.Compact,
                    accessibilityLabel = textResource(R.string.recipe_restore_action, name),
                )
            }
            RecipeRowAction.None -> Unit
        }
    }
}

// endregion

// region IngredientRow

/**
 * One ingredient's amount and name in the detail sheet. The amount sits in a fixed-width
 * column: the quantity, a to-taste glyph for a wordy taste measure, or a dash when there is
 * none.
 */
@Composable
fun IngredientRow(
    quantity: String,
    name: String,
    modifier: Modifier = Modifier,
) {
    // Merging comes before padding, so the padded area belongs to the one merged item.
    Row(
        modifier = modifier
            .fillMaxWidth()
            // Amount and name read as one item.
            .semantics(mergeDescendants = true) {}
            .padding(
                horizontal = VelnoTraTheme.spacing.cardPadding,
                vertical = VelnoTraTheme.spacing.md,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed 76dp amount column keeps names lined up across rows whatever the quantity's
        // length.
        IngredientAmount(
            quantity = quantity,
            name = name,
            modifier = Modifier.width(76.dp),
        )
        // Uses the same withoutToTaste check as the amount cell, but the name is rewritten even
        // when a quantity is present. With quantity "1 tsp" and name "Salt (to taste)", the amount
        // shows "1 tsp" and the name becomes the to-taste string built from "Salt".
        Text(
            text = ingredientName(name),
            modifier = Modifier.weight(1f),
            style = ownDirection(VelnoTraTheme.typography.body),
            color = VelnoTraTheme.colors.textPrimary,
        )
    }
}

/**
 * The amount cell: the quantity in the quantity typeface, or the to-taste glyph for a wordy
 * "X to taste" measure, or the em-dash when there's nothing to show.
 */
@Composable
internal fun IngredientAmount(
    quantity: String,
    name: String,
    modifier: Modifier = Modifier,
    // Tint of the quantity and the to-taste glyph.
    color: Color = VelnoTraTheme.colors.accentText,
) {
    // A whitespace-only quantity counts as no quantity.
    if (quantity.isBlank()) {
        // withoutToTaste returns null both when the name has no taste measure and when stripping
        // it leaves nothing. So "Salt, to taste" shows the glyph, while a bare "To taste" shows
        // the dash.
        if (withoutToTaste(name) == null) {
            // No quantity and no taste measure: a dash that speaks as "no amount".
            val noAmountLabel = stringResource(R.string.recipe_ingredient_no_amount)
            Text(
                text = NO_AMOUNT,
                modifier = modifier.semantics {
                    // The dash itself would be read literally, so it speaks the no-amount string
                    // instead.
                    contentDescription = noAmountLabel
                },
                style = ownDirection(VelnoTraTheme.typography.quantity),
                color = VelnoTraTheme.colors.textTertiary,
            )
        } else {
            // A wordy taste measure is shown as the to-taste glyph.
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.yum,
                    contentDescription = stringResource(R.string.recipe_ingredient_to_taste_amount),
                    modifier = Modifier.padding(top = 1.dp),
                    tint = color,
                    size = 20.dp,
                )
            }
        }
    } else {
        Text(
            text = quantity,
            modifier = modifier,
            style = ownDirection(VelnoTraTheme.typography.quantity),
            color = color,
        )
    }
}

// Matches a wordy taste measure ("to taste", "as per your taste") with its leading separators
// and an optional closing bracket.
private val TO_TASTE = Regex(
    pattern = "[\\s,;(\\-–—]*\\b(?:according to|as per|per|to)\\s+(?:your\\s+)?taste\\b\\s*\\)?",
    option = RegexOption.IGNORE_CASE,
)

/** The ingredient name with its wordy taste measure stripped, or null if it has none. */
internal fun withoutToTaste(name: String): String? = TO_TASTE.find(name)?.range?.let { r ->
    name
        .removeRange(r)
        .trim()
        .trim(',', ';', '-', '–', '—', '(', ')')
        .trim()
        .takeIf { it.isNotEmpty() }
}

/** The ingredient name for display — the raw name, or the stripped name as a to-taste ingredient. */
@Composable
internal fun ingredientName(name: String): String = withoutToTaste(name)?.let { stripped ->
    textResource(R.string.recipe_ingredient_to_taste, stripped)
} ?: name

// endregion

// region StepRow

/** One numbered step in the detail sheet's method list. */
@Composable
fun StepRow(
    number: Int,
    text: String,
    modifier: Modifier = Modifier,
    // Extra content under the step text.
    detail: (@Composable () -> Unit)? = null,
    // A pending step is dimmed and gets a dashed number.
    pending: Boolean = false,
    // Tints the row background.
    highlighted: Boolean = false,
    // Content at the row's end; when present the row doesn't merge its children's semantics.
    trailing: (@Composable () -> Unit)? = null,
) {
    // Built for every step but applied only to steps that aren't pending. A pending step is read
    // from its children instead.
    val spokenStep = textResource(R.string.recipe_step_spoken, number, text)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                if (highlighted) VelnoTraTheme.colors.accentTint else Color.Transparent,
            )
            // A step that isn't pending reads as one item: number and text.
            .semantics(mergeDescendants = trailing == null) {
                // With trailing content, children aren't merged, so its controls stay separately
                // focusable. This row's description is still set when the step isn't pending.
                if (!pending) {
                    contentDescription = spokenStep
                }
            }.padding(
                start = VelnoTraTheme.spacing.cardPadding,
                top = VelnoTraTheme.spacing.md,
                end = if (trailing != null) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.cardPadding,
                bottom = VelnoTraTheme.spacing.md,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        StepNumber(
            number = number,
            modifier = Modifier.padding(top = 1.dp),
            pending = pending,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 2.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            Text(
                text = text,
                style = ownDirection(VelnoTraTheme.typography.body),
                color = if (pending) VelnoTraTheme.colors.textTertiary else VelnoTraTheme.colors.textPrimary,
            )
            detail?.invoke()
        }
        // When there is trailing content, the row's end padding shrinks to md and this spacer
        // separates that content from the text.
        if (trailing != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            trailing()
        }
    }
}

/** A step number on a round disc, optionally pending / active. */
@Composable
fun StepNumber(
    number: Int,
    modifier: Modifier = Modifier,
    pending: Boolean = false,
    // A solid accent disc instead of the tinted one.
    active: Boolean = false,
    size: Dp = 26.dp,
) {
    val colors = VelnoTraTheme.colors
    // pending is checked before active, so a step marked both gets the dashed circle and tertiary
    // number.
    Box(
        modifier = modifier
            .width(size)
            .height(size)
            // A pending step gets a dashed circle; otherwise a filled disc.
            .then(
                if (pending) {
                    Modifier.dashedBorder(
                        color = colors.backgroundDeep,
                        shape = CircleShape,
                        strokeWidth = 1.5.dp,
                        dashLength = 3.dp,
                        gap = 3.dp,
                    )
                } else if (active) {
                    Modifier.velnoTraSurface(color = colors.accent, shape = CircleShape)
                } else {
                    Modifier.velnoTraSurface(
                        color = colors.accentTint,
                        shape = CircleShape,
                        border = colors.accentSoft,
                    )
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = number.toString(),
            style = VelnoTraTheme.typography.captionStrong,
            color = when {
                // This follows the same precedence as the disc: pending first, then active.
                pending -> colors.textTertiary
                active -> colors.onAccent
                else -> colors.accentText
            },
        )
    }
}

// A group title above a run of ingredient rows, marked as a heading.
@Composable
fun IngredientGroupHeader(title: String, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    // The heading role lets screen readers jump between ingredient groups.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.surfaceSoft)
            .semantics { heading() }
            .padding(
                start = VelnoTraTheme.spacing.cardPadding,
                top = VelnoTraTheme.spacing.md,
                end = VelnoTraTheme.spacing.cardPadding,
                bottom = VelnoTraTheme.spacing.sm,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Eyebrow(title)
    }
}

// endregion

// region ArchivedRecipeRow

/**
 * An archived dish with a restore button. The name is drawn in the secondary colour and an
 * Archived tag says why.
 */
@Composable
fun ArchivedRecipeRow(
    name: String,
    categories: String,
    painter: Painter?,
    onRestore: () -> Unit,
    modifier: Modifier = Modifier,
    // Optional fine print under the categories.
    fineText: String? = null,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = VelnoTraTheme.spacing.cardPadding,
                top = VelnoTraTheme.spacing.md,
                end = VelnoTraTheme.spacing.cardPaddingCompact,
                bottom = VelnoTraTheme.spacing.md,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The info group reads as one item; the restore button stays its own control.
        Row(
            modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DishPlate(painter, name, size = VelnoTraTheme.sizes.avatarLarge)
            Spacer(Modifier.width(VelnoTraTheme.spacing.cardPaddingCompact))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets a long name shrink and ellipsize so the
                    // Archived tag stays visible. A short name keeps its natural width, with the
                    // tag right after it.
                    Text(
                        text = name,
                        modifier = Modifier.weight(1f, fill = false),
                        style = VelnoTraTheme.typography.dishName,
                        color = colors.textSecondary,
                    )
                    Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                    Tag(text = stringResource(R.string.recipe_archived), tone = TagTone.Neutral)
                }
                Text(
                    text = categories,
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textTertiary,
                )
                if (fineText != null) {
                    Text(
                        text = fineText,
                        style = VelnoTraTheme.typography.fine,
                        color = colors.textTertiary,
                    )
                }
            }
        }
        // The restore button sits outside the merged info group, so it remains its own control.
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        VelnoTraButton(
            text = stringResource(R.string.recipe_restore),
            onClick = onRestore,
            style = ButtonStyle.Secondary,
            size = ButtonSize.Compact,
            accessibilityLabel = textResource(R.string.recipe_restore_action, name),
        )
    }
}

// endregion

// region Badge and preview

@Composable
private fun NewBadge(modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    val label = stringResource(R.string.control_recipe_new)
    // RoundedCornerShape(50) is a percentage, which gives a pill. Background comes before padding
    // so the fill covers the padded area.
    Text(
        modifier = modifier
            .background(colors.brand, RoundedCornerShape(50))
            .padding(horizontal = 6.dp, vertical = 1.dp),
        text = label,
        style = VelnoTraTheme.typography.captionStrong.copy(
            fontSize = 10.sp,
            lineHeight = 14.sp,
        ),
        color = colors.onAccent,
    )
}

/**
 * Sample names and details only, to show an active and an archived row together.
 */
@VelnoTraPreviews
@Composable
private fun RecipeCardsPreview() {
    PreviewSurface {
        Column {
            // Active and archived rows side by side.
            RecipeRow(
                name = "Bami Goreng",
                detail = "Indonesian",
                painter = null,
                action = RecipeRowAction.Add(onAdd = {}),
            )
            ArchivedRecipeRow(
                name = "Kering Tempe",
                categories = "Indonesian",
                painter = null,
                onRestore = {},
                fineText = "Deleting in 42s",
            )
            HorizontalDivider()
            RecipeRow(
                name = "Tamagoyaki",
                detail = "Japanese",
                painter = null,
                action = RecipeRowAction.Chevron {},
            )
        }
    }
}
// endregion
