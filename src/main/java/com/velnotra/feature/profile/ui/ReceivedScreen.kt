/*
 * Renders a received family's week from one ReceivedUiState and reports every tap through
 * callbacks, keeping no state of its own. The content is a lazy list built in a fixed order:
 * header, status handling that can end the list early, the read-only notice, one item per shared
 * day, the recipes block and the drop block. The drop confirmation lives in the scaffold overlay
 * and depends only on state.dropConfirm, state.busy and state.dropError. The caller must update
 * those fields in response to onDrop, onConfirmDrop and onDismissDrop for the sheet to open, show
 * progress or close.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.DayDivider
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.component.profile.QuietActionRow
import com.velnotra.designsystem.component.profile.ReadOnlyDish
import com.velnotra.designsystem.component.profile.ReadOnlySlotRow
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * A shared family week the caller only receives, shown as a plain, read-only
 * rendering: each shared day is one full-width column listing its slot rows
 * ([com.velnotra.designsystem.component.profile.ReadOnlySlotRow]).
 *
 * Below the week sit a read-only note, a link to their recipes when a recipe
 * count is known, and the drop-a-family affordance. The destructive drop action
 * is gated behind [com.velnotra.designsystem.component.sheet.ConfirmSheet]. When the
 * caller can't drop, the drop row is a quiet description instead.
 */
@Composable
fun ReceivedScreen(
    state: ReceivedUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onTheirRecipes: () -> Unit = {},
    onOpenRecipe: (recipeRef: String, recipeName: String) -> Unit = { _, _ -> },
    onStatusAction: () -> Unit = {},
    onDrop: () -> Unit = {},
    onConfirmDrop: () -> Unit = {},
    onDismissDrop: () -> Unit = {},
) {
    // The sheet is visible exactly while dropConfirm is non-null. The orEmpty calls keep title,
    // body and label as non-null strings even when it is hidden. Danger tone marks the confirm as
    // destructive, and busy and dropError are passed straight through.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            ConfirmSheet(
                visible = state.dropConfirm != null,
                title = state.dropConfirm?.title?.resolve().orEmpty(),
                body = state.dropConfirm?.body?.resolve().orEmpty(),
                confirmLabel = state.dropConfirm?.confirmLabel?.resolve().orEmpty(),
                onConfirm = onConfirmDrop,
                onDismiss = onDismissDrop,
                tone = ConfirmTone.Danger,
                busy = state.busy,
                error = state.dropError?.resolve(),
            )
        },
    ) { padding ->
        val loadingText = stringResource(R.string.received_loading)
        // loadingText is resolved above because this builder is a LazyListScope lambda, not a
        // composable. stringResource can only run inside item blocks, so the string is fetched
        // first and captured. Item spacing is the sum of the lg and xxs spacing tokens.
        ScreenColumn(
            contentPadding = padding,
            itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
        ) {
            // The header is emitted before the status check, so it stays on screen whatever the
            // status is.
            item {
                ScreenHeader(
                    title = state.familyName,
                    eyebrow = stringResource(R.string.received_eyebrow),
                    onBack = onBack,
                )
            }
            // When statusItems returns false, the builder returns at this point. The notice, days,
            // recipes and drop items are then never added, leaving the header and whatever
            // statusItems itself adds.
            if (!statusItems(state.status, loadingText, onStatusAction)) return@ScreenColumn
            item {
                InlineNotice(
                    icon = VelnoTraIcons.shield,
                    title = stringResource(R.string.received_read_only),
                    modifier = Modifier.gutter(),
                    body = textResource(
                        R.string.received_read_only_body,
                        state.sharedBy.resolve(),
                        state.familyName,
                    ),
                )
            }

            // One full-width column per shared day.
            items(state.days, key = { it.key }) { day ->
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
                ) {
                    // Each day item is keyed by day.key, so a day keeps its list identity when
                    // days are inserted or reordered.
                    DayDivider(label = day.label.resolve())
                    // A slot with a dish list lists its dishes, the linked ones opening
                    // their recipe; otherwise the plain dish and sides are shown.
                    DividedList(day.slots) { _, slot ->
                        if (slot.dishes.isNotEmpty()) {
                            // A dish with a recipeRef gets a click lambda that captures both ref
                            // and name and calls onOpenRecipe(ref, name). A dish whose recipeRef
                            // is null gets null and so has no click action.
                            ReadOnlySlotRow(
                                slot = slot.slot.resolve(),
                                dishes = slot.dishes.map { dish ->
                                    ReadOnlyDish(
                                        dish.name,
                                        dish.recipeRef?.let { ref -> { onOpenRecipe(ref, dish.name) } },
                                    )
                                },
                            )
                        } else {
                            // This branch reads slot.dish and slot.sides rather than slot.dishes,
                            // because this slot has no dish list.
                            ReadOnlySlotRow(
                                slot = slot.slot.resolve(),
                                dish = slot.dish,
                                caption = slot.sides,
                            )
                        }
                    }
                }
            }

            // The recipes panel and the note share one lazy item, so they scroll and space
            // together as a unit.
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
                ) {
                    // "Their recipes" only shows when a recipe count is known.
                    state.recipeCount?.let { count ->
                        VelnoTraPanel(shape = VelnoTraTheme.shapes.block) {
                            // The count is passed twice: once to choose the plural form and once
                            // as its format argument. For example, a count of 3 selects the
                            // "other" form and fills it with 3. A count of zero still renders the
                            // row, because only a null count hides it.
                            ProfileRow(
                                icon = VelnoTraIcons.book,
                                title = stringResource(R.string.received_their_recipes),
                                subtitle = pluralStringResource(
                                    R.plurals.received_their_recipes_subtitle,
                                    count,
                                    count,
                                ),
                                onClick = onTheirRecipes,
                            )
                        }
                    }
                    // The footnote is shown whether or not recipeCount is known.
                    Footnote(
                        text = textResource(
                            R.string.received_no_recipe_note,
                            state.familyName,
                        ),
                    )
                }
            }

            item {
                Column(modifier = Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                    // canDrop picks between the tappable drop action and a plain footnote, so only
                    // one of them ever appears.
                    if (state.canDrop) {
                        VelnoTraPanel(shape = VelnoTraTheme.shapes.block) {
                            // Tapping only calls onDrop. The confirm sheet appears only once the
                            // caller sets state.dropConfirm.
                            QuietActionRow(
                                icon = VelnoTraIcons.close,
                                action = stringResource(R.string.received_drop),
                                onClick = onDrop,
                                description = textResource(R.string.received_drop_note, state.familyName),
                            )
                        }
                    } else {
                        Footnote(
                            text = textResource(R.string.received_drop_admins_only, state.familyName),
                        )
                    }
                }
            }
        }
    }
}

// ─── previews ────────────────────────────────────────────────────────────────────
@VelnoTraScreenPreviews
@Composable
private fun ReceivedPreview() {
    VelnoTraTheme { }
}

@VelnoTraScreenPreviews
@Composable
private fun ReceivedMemberPreview() {
    VelnoTraTheme { }
}

@VelnoTraScreenPreviews
@Composable
private fun StopSeeingPreview() {
    VelnoTraTheme { }
}
