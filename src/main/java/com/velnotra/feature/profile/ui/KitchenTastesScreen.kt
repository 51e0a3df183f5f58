/*
 * Renders the kitchen tastes settings screen from a KitchenTastesUiState and sends every user
 * intent back through KitchenTastesActions. A member gets a panel of read-only label and value
 * rows. An admin gets an editable KitchenTastesCard whose index callbacks map back to enum
 * entries. Content is built top to bottom: the header, an intro, any notice, then status items.
 * The status items can end the list early, and otherwise the tastes content follows. The Save bar
 * appears only when an admin has unsaved changes.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.onboarding.KitchenTastesCard
import com.velnotra.designsystem.component.onboarding.MealChoice
import com.velnotra.designsystem.component.onboarding.TasteChoice
import com.velnotra.designsystem.component.onboarding.TasteMark
import com.velnotra.designsystem.component.profile.AccountValueRow
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.shell.BottomActionBar
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.profile.TastesEditing
import com.velnotra.feature.profile.R
import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve

/**
 * Tastes for your kitchen: diet, cuisines, default headcount and meal slots.
 * While an admin has unsaved changes, the primary Save sits in the
 * [BottomActionBar] rendered as the [VelnoTraScaffold] bottom bar.
 *
 * Admin can edit; a member sees the same selections read-only.
 */
@Composable
fun KitchenTastesScreen(
    state: KitchenTastesUiState,
    modifier: Modifier = Modifier,
    actions: KitchenTastesActions = KitchenTastesActions(),
) {
    // This one flag picks the intro text, whether a Save bar can appear, and whether the body is
    // the read-only panel or the editable card.
    val admin = state.isAdmin
    // Servings are computed once and reused as the card's count and for its bounds. Below,
    // canDecrease needs servings > 1 and canIncrease needs servings < 12. At 1 only "more" is
    // enabled, and at 12 only "fewer" is enabled.
    val servings = TastesEditing.servings(state.tastes)
    // This is resolved here, in composable scope, so statusItems receives plain text rather than a
    // resource id.
    val loading = stringResource(R.string.kitchen_loading)
    // When this is null, the scaffold gets no bottom bar at all. A member therefore never sees
    // Save, and an admin sees it only after making a change.
    val bottomBar: (@Composable () -> Unit)? =
        if (admin && state.changed) {
            {
                BottomActionBar(Modifier, true) {
                    // While a save is in flight, the label switches to the saving text and the
                    // button is disabled. This stops a second tap from calling onSave again until
                    // state.saving clears.
                    PrimaryButton(
                        text = stringResource(
                            if (state.saving) R.string.kitchen_saving else R.string.kitchen_save,
                        ),
                        onClick = actions.onSave,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.saving,
                    )
                }
            }
        } else {
            null
        }

    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = bottomBar,
    ) { padding ->
        ScreenColumn(
            contentPadding = padding,
            itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
        ) {
            item {
                ScreenHeader(
                    title = stringResource(R.string.kitchen_title),
                    eyebrow = stringResource(R.string.kitchen_eyebrow),
                    onBack = actions.onBack,
                )
            }
            item {
                Footnote(
                    text = stringResource(
                        if (admin) R.string.kitchen_intro_admin else R.string.kitchen_intro_member,
                    ),
                    modifier = Modifier.gutter(),
                )
            }

            // The notice is added before the status check, so it still shows when the status items
            // cut the list short.
            noticeItem(notice = state.notice, onDismiss = actions.onDismissNotice)

            // Stop here while the status items stand in for the content.
            if (!statusItems(state.status, loading, actions.onRetry)) return@ScreenColumn

            // A member sees the selections read-only; an admin edits them on the card.
            if (!admin) {
                item {
                    VelnoTraPanel(Modifier.gutter()) {
                        // A divider is drawn only before the second and later rows. Three rows
                        // therefore get two dividers, with none at the top or bottom.
                        tastesReadOnlyRows(state.tastes).forEachIndexed { index, (label, value) ->
                            if (index > 0) VelnoTraDivider()
                            AccountValueRow(
                                label = label.resolve(),
                                value = value.resolve(),
                            )
                        }
                    }
                }
            } else {
                item {
                    // Each choice list is built by mapping the same entries list that its callback
                    // indexes into, so a tapped index resolves back to the same enum value. For
                    // example, tapping the third cuisine calls
                    // onCuisine(KitchenCuisine.entries[2]). Any reordering or filtering of one
                    // side must be applied to the other side as well.
                    KitchenTastesCard(
                        food = KitchenDiet.entries.map { diet ->
                            TasteChoice(
                                label = diet.labelText.resolve(),
                                selected = state.tastes.diet == diet,
                                mark = diet.mark(),
                            )
                        },
                        onFood = { index -> actions.onDiet(KitchenDiet.entries[index]) },
                        cuisines = KitchenCuisine.entries.map { cuisine ->
                            TasteChoice(
                                label = cuisine.labelText.resolve(),
                                selected = cuisine in state.tastes.cuisines,
                            )
                        },
                        onCuisine = { index -> actions.onCuisine(KitchenCuisine.entries[index]) },
                        meals = MealSlot.entries.map { slot ->
                            MealChoice(
                                label = slot.labelText.resolve(),
                                time = TastesEditing.timeOf(slot).resolve(),
                                selected = state.tastes.meals.contains(slot),
                            )
                        },
                        onMeal = { index -> actions.onMeal(MealSlot.entries[index]) },
                        servings = servings,
                        onFewer = actions.onFewer,
                        onMore = actions.onMore,
                        modifier = Modifier.gutter(),
                        canDecrease = servings > 1,
                        canIncrease = servings < 12,
                    )
                }
            }
        }
    }
}

/** Maps a diet to its veg / egg / non-veg mark. */
private fun KitchenDiet.mark(): TasteMark = when (this) {
    // Jain and Vegan share the Veg mark with Vegetarian. Because this when has no else branch,
    // adding a KitchenDiet entry will not compile until that entry is given a mark here.
    KitchenDiet.Vegetarian, KitchenDiet.Jain, KitchenDiet.Vegan -> TasteMark.Veg
    KitchenDiet.Eggetarian -> TasteMark.Egg
    KitchenDiet.NonVegetarian -> TasteMark.NonVeg
}

@VelnoTraScreenPreviews
@Composable
private fun KitchenTastesPreview() {
    // The preview wraps the screen in the theme so the spacing and theme values it reads are
    // available.
    VelnoTraTheme {
        KitchenTastesScreen(state = KitchenTastesUiState())
    }
}

/**
 * This preview overrides only isAdmin, so it shows the read-only panel with otherwise default
 * state and no Save bar.
 */
@VelnoTraScreenPreviews
@Composable
private fun KitchenTastesMemberPreview() {
    VelnoTraTheme {
        KitchenTastesScreen(
            state = KitchenTastesUiState(isAdmin = false),
        )
    }
}
