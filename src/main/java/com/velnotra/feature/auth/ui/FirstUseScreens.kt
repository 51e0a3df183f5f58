/*
 * Renders two first-use setup screens in Compose: a taste-collection step and a notification
 * opt-in primer. TastesScreen stacks items in a ScreenColumn (a header row, a heading, an optional
 * error notice, the TastesEditor and a continue button with a summary caption), redraws only from
 * the TastesUiState it receives, and sends every tap out through TastesActions callbacks.
 * TastesEditor turns KitchenTastes into index-based choice lists for KitchenTastesCard and maps
 * picked indices back to enum entries, while tastesSummary builds the caption from the same
 * tastes. NotifyPrimeScreen holds no state; it shows three sample notifications and forwards its
 * two button taps to the caller.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.onboarding.DoneBadge
import com.velnotra.designsystem.component.onboarding.MealChoice
import com.velnotra.designsystem.component.onboarding.NotificationPreview
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.onboarding.TasteChoice
import com.velnotra.designsystem.component.onboarding.TasteMark
import com.velnotra.designsystem.component.onboarding.KitchenTastesCard
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.profile.TastesEditing
import com.velnotra.feature.auth.R
import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.text.UiText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

// Optional setup step collecting the suggester's taste inputs. The taste list is the shared TastesEditor.
@Composable
fun TastesScreen(
    state: TastesUiState,
    modifier: Modifier = Modifier,
    actions: TastesActions = TastesActions(),
) {
    // Theme colors are read once here and reused for the skip link and the summary caption.
    val mu = VelnoTraTheme.colors
    VelnoTraScaffold(modifier = modifier) { pad ->
        ScreenColumn(contentPadding = pad, itemSpacing = 18.dp) {
            // The weighted Spacer takes all free width, pushing the skip link to the right edge
            // opposite the badge.
            item {
                Row(
                    Modifier.gutter().fillMaxWidth().padding(top = VelnoTraTheme.spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The badge text is a resource that receives the family name from state as its
                    // argument.
                    DoneBadge(text = textResource(R.string.tastes_created, state.familyName))
                    Spacer(Modifier.weight(1f))
                    TextLinkButton(
                        text = stringResource(R.string.tastes_skip),
                        onClick = actions.onSkip,
                        color = mu.textSecondary,
                        underline = false,
                    )
                }
            }
            item {
                // The title is one plain string made by joining the two title resources with a
                // single space.
                OnboardingHeading(
                    eyebrow = stringResource(R.string.tastes_eyebrow),
                    title = stringResource(R.string.tastes_title) + " " + stringResource(R.string.tastes_title_italic),
                    subtitle = stringResource(R.string.tastes_body),
                )
            }
            // The error item exists only while state.error is non-null; dismissing calls
            // onDismissError, and the notice stays until the state passed in drops the error.
            state.error?.let { err ->
                item {
                    InlineNotice(
                        title = err.title.resolve(),
                        body = err.body.resolve(),
                        icon = VelnoTraIcons.alert,
                        onDismiss = actions.onDismissError,
                        modifier = Modifier.gutter(),
                    )
                }
            }
            item {
                // The editor receives the whole actions object, so its diet, cuisine, meal and
                // servings callbacks are the same ones the screen was given.
                TastesEditor(tastes = state.tastes, actions = actions, modifier = Modifier.gutter())
            }
            item {
                Column(
                    Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // While saving, the label switches to the saving text and the button is
                    // disabled, so onContinue cannot fire again until state.saving turns false.
                    PrimaryButton(
                        text = stringResource(if (state.saving) R.string.setup_saving else R.string.setup_continue),
                        onClick = actions.onContinue,
                        enabled = !state.saving,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Summary of what this save will tell the suggester.
                    val summary = tastesSummary(state.tastes)
                    // A null summary means nothing is picked, so the caption falls back to the
                    // tastes_nothing_picked text.
                    Text(
                        text = (summary ?: uiText(R.string.tastes_nothing_picked)).resolve(),
                        style = VelnoTraTheme.typography.caption,
                        color = mu.textSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Stateless editor: it derives display lists and stepper limits from the given tastes and reports
 * every change through actions without changing tastes itself.
 */
@Composable
fun TastesEditor(
    tastes: KitchenTastes,
    actions: TastesActions,
    modifier: Modifier = Modifier,
) {
    // Servings come from TastesEditing rather than a field read, so this count and the summary's
    // use the same rule.
    val servings = TastesEditing.servings(tastes)
    // One choice per KitchenDiet entry in declaration order; only the entry equal to tastes.diet
    // is selected, so at most one diet shows as picked, and each carries its veg/egg/non-veg mark.
    val diets = KitchenDiet.entries.map { diet ->
        TasteChoice(diet.labelText.resolve(), tastes.diet == diet, diet.mark())
    }
    // Cuisines are multi-select: every entry contained in tastes.cuisines shows as selected.
    val cuisines = KitchenCuisine.entries.map { cuisine ->
        TasteChoice(cuisine.labelText.resolve(), tastes.cuisines.contains(cuisine))
    }
    // Each meal slot shows its label, the time text TastesEditing gives for it, and whether
    // tastes.meals contains it.
    val meals = MealSlot.entries.map { slot ->
        MealChoice(slot.labelText.resolve(), TastesEditing.timeOf(slot).resolve(), tastes.meals.contains(slot))
    }
    val onFewer = actions.onFewer
    val onMore = actions.onMore
    // Stepper limits are 1 to 12: at 1 servings canFewer is false, at 12 canMore is false, and
    // values in between enable both.
    val canFewer = servings > 1
    val canMore = servings < 12
    // The card reports picks by index; map them back to the enum entries.
    val onDiet = remember(actions) { { index: Int -> actions.onDiet(KitchenDiet.entries[index]) } }
    val onCuisine = remember(actions) { { index: Int -> actions.onCuisine(KitchenCuisine.entries[index]) } }
    val onMeal = remember(actions) { { index: Int -> actions.onMeal(MealSlot.entries[index]) } }
    // Arguments are positional, so their order must match the card's parameters; diets and
    // cuisines, and onDiet and onCuisine, share types, so swapping them would still compile.
    KitchenTastesCard(
        diets,
        onDiet,
        cuisines,
        onCuisine,
        meals,
        onMeal,
        servings,
        onFewer,
        onMore,
        modifier,
        canFewer,
        canMore,
    )
}

/**
 * Returns null when TastesEditing finds the tastes empty, otherwise one of four messages chosen by
 * whether a diet is set and whether any meals are picked; cuisines never appear in the text.
 * Example: Vegan, 2 meals, 4 servings gives the diet-and-meals plural with quantity 2 and
 * arguments (Vegan label, 2, 4).
 */
fun tastesSummary(t: KitchenTastes): UiText? {
    if (TastesEditing.isEmpty(t)) return null
    val diet = t.diet?.labelText
    val meals = t.meals.size
    val servings = TastesEditing.servings(t)
    return when {
        // The meal count is passed twice: first as the plural quantity that selects the form, then
        // as a format argument.
        diet != null && meals > 0 -> uiPlural(R.plurals.tastes_summary_diet_meals, meals, diet, meals, servings)
        diet != null -> uiText(R.string.tastes_summary_diet, diet, servings)
        // Reached with no diet but at least one meal, e.g. 3 meals and 2 servings gives the meals
        // plural with quantity 3 and arguments (3, 2).
        meals > 0 -> uiPlural(R.plurals.tastes_summary_meals, meals, meals, servings)
        else -> uiText(R.string.tastes_summary_servings, servings)
    }
}

/**
 * Maps each diet to its icon mark; Vegetarian, Jain and Vegan share the Veg mark, and because this
 * when has no else, a new KitchenDiet entry will not compile until it is mapped here.
 */
private fun KitchenDiet.mark(): TasteMark = when (this) {
    KitchenDiet.Vegetarian, KitchenDiet.Jain, KitchenDiet.Vegan -> TasteMark.Veg
    KitchenDiet.Eggetarian -> TasteMark.Egg
    KitchenDiet.NonVegetarian -> TasteMark.NonVeg
}

// ─── Notification prime ─────────────────────────────────────────────────────────────────────

// Three sample notifications built from `notify_*` string resources, above the opt-in copy and buttons.
@Composable
fun NotifyPrimeScreen(
    onTurnOn: () -> Unit,
    onNotNow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colors here feed only the tertiary caption under the heading.
    val mu = VelnoTraTheme.colors
    // The scaffold's content padding is ignored; system bar insets are applied instead through
    // statusBarsPadding and navigationBarsPadding below.
    VelnoTraScaffold(modifier = modifier) {
        // BoxWithConstraints + a min-height scroll column with SpaceBetween: content flows naturally on tall
        // screens, but scrolls (instead of overlapping) when the preview cards + copy exceed the viewport.
        BoxWithConstraints(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            // maxHeight is measured after the inset padding, so the minimum height equals the
            // visible area and SpaceBetween places the top group and the button group at its two
            // ends.
            Column(
                Modifier.verticalScroll(rememberScrollState()).heightIn(min = maxHeight),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                // Previews and copy sit in one child so that SpaceBetween splits space between
                // exactly two children.
                Column(verticalArrangement = Arrangement.Top) {
                    // All three sample alerts in a vertical column; the outer column scrolls when they don't fit.
                    Column(
                        Modifier
                            .padding(horizontal = VelnoTraTheme.spacing.gutter)
                            .padding(top = 30.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        NotificationPreview(
                            title = stringResource(R.string.notify_sample_suggested_title),
                            body = stringResource(R.string.notify_sample_suggested_body),
                            time = stringResource(R.string.notify_sample_suggested_when),
                        )
                        // Later previews pass increasing inset values, 1 then 2, while the first
                        // uses the default.
                        NotificationPreview(
                            title = stringResource(R.string.notify_sample_changed_title),
                            body = stringResource(R.string.notify_sample_changed_body),
                            time = stringResource(R.string.notify_sample_changed_when),
                            inset = 1,
                        )
                        NotificationPreview(
                            title = stringResource(R.string.notify_sample_list_title),
                            body = stringResource(R.string.notify_sample_list_body),
                            time = stringResource(R.string.notify_sample_list_when),
                            inset = 2,
                        )
                    }
                    Column(
                        Modifier
                            .padding(horizontal = 28.dp)
                            .padding(top = 34.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        OnboardingHeading(
                            eyebrow = stringResource(R.string.notify_eyebrow),
                            title = stringResource(R.string.notify_title),
                            subtitle = stringResource(R.string.notify_body),
                        )
                        // The tertiary-colored caption sits directly under the heading, still part
                        // of the top group.
                        Text(
                            text = stringResource(R.string.notify_next),
                            style = VelnoTraTheme.typography.caption,
                            color = mu.textTertiary,
                        )
                    }
                }
                // As the second child of the SpaceBetween column, this button group sits at the
                // bottom whenever content is shorter than the screen.
                Column(
                    Modifier
                        .padding(horizontal = VelnoTraTheme.spacing.gutter)
                        .padding(top = VelnoTraTheme.spacing.xxl, bottom = VelnoTraTheme.spacing.xl),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                ) {
                    // Tapping only invokes onTurnOn; any permission request is up to the caller.
                    PrimaryButton(
                        text = stringResource(R.string.notify_turn_on),
                        onClick = onTurnOn,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The soft-styled secondary choice likewise only invokes onNotNow.
                    VelnoTraButton(
                        text = stringResource(R.string.notify_not_now),
                        onClick = onNotNow,
                        modifier = Modifier.fillMaxWidth(),
                        style = ButtonStyle.Soft,
                    )
                }
            }
        }
    }
}

/**
 * Previews the empty tastes sample with the default TastesActions, so the caption shows the
 * nothing-picked text.
 */
@VelnoTraScreenPreviews
@Composable
private fun TastesPreview() = VelnoTraTheme { TastesScreen(state = FirstUseSamples.tastesEmpty) }

/**
 * Previews the notification primer with no-op callbacks, so both buttons do nothing.
 */
@VelnoTraScreenPreviews
@Composable
private fun NotifyPrimePreview() = VelnoTraTheme { NotifyPrimeScreen(onTurnOn = {}, onNotNow = {}) }
