/*
 * Renders two read-only screens that show another family's recipes: a list of their recipes and
 * the detail of one recipe. Each screen takes a ready-made UI state and reports taps through
 * callbacks, so it holds no state of its own. Items are added to a ScreenColumn builder from top
 * to bottom. A status check cuts the builder short while data is loading or has failed, so content
 * items exist only once the state is ready. Sections whose data is empty or null are left out, and
 * a footnote stands in when there is nothing to show.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.StatRings
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.meal.MealStat
import com.velnotra.designsystem.component.profile.CountLine
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.component.recipe.RecipeHero
import com.velnotra.designsystem.component.recipe.RecipeRow
import com.velnotra.designsystem.component.recipe.RecipeRowAction
import com.velnotra.designsystem.component.recipe.StepRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenGround
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.painter
import com.velnotra.model.text.UiText
import com.velnotra.model.text.categoryText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

@Composable
fun SharedRecipesScreen(
    state: SharedRecipesUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onRecipeClick: (String) -> Unit = {},
    onLoadMore: () -> Unit = {},
    onRetry: () -> Unit = {},
    onNoticeAction: () -> Unit = {}
) {
    // The loading text is looked up here, in composable scope, and handed to statusItems.
    // statusItems is called straight from the ScreenColumn builder rather than from inside an item
    // block.
    val loading = stringResource(R.string.their_recipes_loading)
    VelnoTraScaffold(modifier = modifier) { inner ->
        ScreenColumn(inner, itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs) {
            item {
                ScreenHeader(
                    title = stringResource(R.string.their_recipes_title),
                    subtitle = state.familyName,
                    onBack = onBack
                )
            }
            item {
                InlineNotice(
                    modifier = Modifier.gutter(),
                    title = stringResource(R.string.their_recipes_read_only),
                    body = textResource(R.string.their_recipes_read_only_body, state.familyName),
                    icon = VelnoTraIcons.shield
                )
            }
            // The state's optional notice is passed with its action callback. It goes after the
            // fixed read-only notice and before the status check, so it can show even while the
            // list is loading.
            noticeItem(state.notice, onNoticeAction)

            // Stops here while the list is loading or failed.
            if (!statusItems(state.status, loading, onRetry)) return@ScreenColumn

            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)
                ) {
                    // countLine is nullable, and the count line is skipped when it is null.
                    state.countLine?.let { CountLine(text = it.resolve()) }
                    if (state.recipes.isEmpty()) {
                        // An empty list still gets the count line and the load-more check. Only
                        // the rows give way to this footnote, which names the family.
                        Footnote(text = textResource(R.string.their_recipes_none, state.familyName))
                    } else {
                        // The chevron action and a tap on the row both call onRecipeClick with
                        // recipe.ref, so either one opens the same recipe.
                        DividedList(items = state.recipes) { _, recipe ->
                            RecipeRow(
                                name = recipe.dish.name,
                                detail = recipe.detail.resolve(),
                                painter = recipe.dish.painter(),
                                action = RecipeRowAction.Chevron { onRecipeClick(recipe.ref) },
                                onClick = { onRecipeClick(recipe.ref) }
                            )
                        }
                    }
                    // With canLoadMore false, no button is drawn at all. With it true, loadingMore
                    // decides the button's label and whether it is enabled.
                    if (state.canLoadMore) {
                        // takeUnless returns null while loadingMore is true, so the elvis picks
                        // the loading-more label. When loadingMore is false it keeps the plain
                        // "more" label. The button is also disabled during a load, so repeated
                        // taps do not call onLoadMore again.
                        VelnoTraButton(
                            text = stringResource(
                                R.string.their_recipes_more.takeUnless { state.loadingMore }
                                    ?: R.string.their_recipes_loading_more
                            ),
                            onClick = onLoadMore,
                            modifier = Modifier.fillMaxWidth(),
                            style = ButtonStyle.Secondary,
                            enabled = !state.loadingMore
                        )
                    }
                }
            }
        }
    }
}

/**
 * Preview of the list screen, filled with the sample list state.
 */
@VelnoTraScreenPreviews
@Composable
private fun SharedRecipesPreview() {
    VelnoTraTheme {
        SharedRecipesScreen(state = ProfileSamples.sharedRecipes)
    }
}

/**
 * Detail screen for one shared recipe, shown with a white ground. Back is its only navigation
 * callback.
 */
@Composable
fun SharedRecipeScreen(
    state: SharedRecipeUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onRetry: () -> Unit = {}
) {
    val loading = stringResource(R.string.their_recipe_loading)
    VelnoTraScaffold(modifier = modifier, ground = ScreenGround.White) { inner ->
        ScreenColumn(inner, itemSpacing = VelnoTraTheme.spacing.xl + VelnoTraTheme.spacing.xxs) {
            // While the state is loading or failed, only a plain header with the dish name and
            // family is drawn, followed by the status items. The hero and all sections are
            // skipped. These flags are tested here directly, so the Boolean that statusItems
            // returns is not needed.
            if (state.status.loading || state.status.failed) {
                item {
                    ScreenHeader(
                        title = state.dish.name,
                        subtitle = state.familyName,
                        onBack = onBack
                    )
                }
                statusItems(state.status, loading, onRetry)
                return@ScreenColumn
            }

            item {
                // In the loaded state, the hero takes onBack and replaces the ScreenHeader that is
                // used while loading.
                RecipeHero(
                    painter = state.dish.painter(),
                    title = state.dish.name,
                    eyebrow = state.level.resolve(),
                    subtitle = state.servings.resolve(),
                    description = state.description,
                    onBack = onBack
                )
            }
            item {
                InlineNotice(
                    title = textResource(R.string.their_recipe_from, state.familyName),
                    body = stringResource(R.string.their_recipe_from_body),
                    modifier = Modifier.gutter(),
                    icon = VelnoTraIcons.shield
                )
            }
            // takeIf turns an empty list into null, so the whole stats item is left out instead of
            // drawing empty rings. Each stat's unit and label are resolved into a MealStat.
            state.stats.takeIf { it.isNotEmpty() }?.let { stats ->
                item {
                    StatRings(
                        stats = stats.map { MealStat(it.value, it.unit.resolve(), it.label.resolve()) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            state.tags.takeIf { it.isNotEmpty() }?.let { tags ->
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(
                            space = VelnoTraTheme.spacing.sm,
                            alignment = Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Top
                    ) {
                        // categoryText turns each tag into a UiText, which is then resolved to the
                        // chip's label.
                        tags.forEach { tag -> Tag(text = categoryText(tag).resolve()) }
                    }
                }
            }
            state.ingredients.takeIf { it.isNotEmpty() }?.let { ingredients ->
                item {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)
                    ) {
                        // The count is passed twice, once to choose the plural form and once to
                        // fill it in. For example, with 3 ingredients, quantity 3 picks the
                        // matching plural form, and that form shows 3.
                        SectionHeader(
                            title = stringResource(R.string.their_recipe_ingredients),
                            subtitle = pluralStringResource(
                                R.plurals.their_recipe_ingredients_count,
                                ingredients.size,
                                ingredients.size
                            )
                        )
                        DividedList(items = ingredients) { _, ingredient ->
                            IngredientRow(quantity = ingredient.quantity, name = ingredient.name)
                        }
                    }
                }
            }
            state.steps.takeIf { it.isNotEmpty() }?.let { steps ->
                item {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)
                    ) {
                        SectionHeader(
                            title = stringResource(R.string.their_recipe_steps),
                            subtitle = pluralStringResource(
                                R.plurals.their_recipe_steps_count,
                                steps.size,
                                steps.size
                            )
                        )
                        // DividedList passes an index with each step, and adding one gives the
                        // displayed number. An index of 0 is shown as step 1.
                        DividedList(items = steps) { i, step -> StepRow(number = i + 1, text = step) }
                    }
                }
            }
            // Only null hides the notes section. A non-null notes string always gets a header and
            // a panel.
            state.notes?.let { notes ->
                item {
                    Column(
                        modifier = Modifier.gutter(),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)
                    ) {
                        SectionHeader(title = stringResource(R.string.their_recipe_notes))
                        VelnoTraPanel {
                            Text(
                                text = notes,
                                style = VelnoTraTheme.typography.body,
                                color = VelnoTraTheme.colors.textPrimary,
                                modifier = Modifier.padding(
                                    horizontal = VelnoTraTheme.spacing.cardPadding,
                                    vertical = VelnoTraTheme.spacing.cardPaddingCompact
                                )
                            )
                        }
                    }
                }
            }
            // The footnote appears only when both ingredients and steps are empty. If just one of
            // them is empty, that section is simply missing and no footnote is shown.
            if (state.ingredients.isEmpty() && state.steps.isEmpty()) {
                item {
                    Footnote(
                        text = textResource(R.string.their_recipe_empty, state.familyName),
                        modifier = Modifier.gutter()
                    )
                }
            }
        }
    }
}

/**
 * Preview of the detail screen, filled with the sample single-recipe state.
 */
@VelnoTraScreenPreviews
@Composable
private fun SharedRecipePreview() {
    VelnoTraTheme {
        SharedRecipeScreen(state = ProfileSamples.sharedRecipe)
    }
}
