package com.velnotra.feature.plan.live

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.meal.EmojiPickerSheet
import com.velnotra.designsystem.component.meal.rememberWhileClosing
import com.velnotra.designsystem.component.onboarding.LocalCoachGuide
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.LocalTitleRelay
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.TitleRelay
import com.velnotra.designsystem.component.suggest.SuggestionFace
import com.velnotra.designsystem.component.suggest.SuggestionReactor
import com.velnotra.designsystem.component.suggest.WhoReactedSheet
import com.velnotra.feature.plan.add.AddDishSheet
import com.velnotra.feature.plan.day.DayPlanScreen
import com.velnotra.feature.plan.day.PlanSuggestionsScreen
import com.velnotra.feature.plan.day.ReactionsSheet
import com.velnotra.feature.plan.day.WeekPlanScreen
import com.velnotra.feature.plan.navigation.PlanDayRequest
import com.velnotra.feature.plan.planner.AppliedScreen
import com.velnotra.feature.plan.planner.AskPlanSheet
import com.velnotra.feature.plan.planner.ConflictsScreen
import com.velnotra.feature.plan.planner.DraftingScreen
import com.velnotra.feature.plan.planner.NotEnoughScreen
import com.velnotra.feature.plan.planner.PlannerLearningScreen
import com.velnotra.feature.plan.planner.PlannerReadyScreen
import com.velnotra.feature.plan.planner.ProposedSlotSheet
import com.velnotra.feature.plan.planner.ReviewDayScreen
import com.velnotra.feature.plan.planner.ReviewWeekScreen
import com.velnotra.feature.plan.planner.SwapDishSheet
import com.velnotra.feature.plan.suggest.AcceptSuggestionSheet
import com.velnotra.feature.plan.suggest.SuggestPickScreen
import com.velnotra.feature.plan.suggest.SuggestionDetailScreen
import com.velnotra.model.text.resolve
import kotlinx.coroutines.flow.MutableStateFlow

/** The Plan tab: the two view models, the shared TitleRelay, the lifecycle effects,
 *  the planner screens and the sheets over the day or week plan. Every optional
 *  parameter has a default, so a call site may name only the two ViewModel
 *  factories. */
@Composable
fun LivePlanTab(
    newViewModel: () -> PlanViewModel,
    newProposalViewModel: () -> ProposalViewModel,
    /** A dish with a mealId tapped → (mealId, dish name). */
    onDishChosen: (mealId: String, dishName: String) -> Unit = { _, _ -> },
    /** A dish name tapped → (dish name). */
    onNameChosen: (String) -> Unit = {},
    /** Day requests for the tab to open. */
    requests: MutableStateFlow<PlanDayRequest?> = MutableStateFlow(null),
) {
    // The factory runs only when the ViewModel store has no instance yet; later compositions reuse
    // that instance.
    val model = viewModel { newViewModel() }
    LaunchedEffect(model, requests) {
        requests.collect(DayRequestCollector(model, requests))
    }
    val proposal = viewModel { newProposalViewModel() }
    val s by model.state.collectAsStateWithLifecycle()
    val ps by proposal.state.collectAsStateWithLifecycle()
    val toasts = rememberToastHostState()
    // Long-lived effects read resources through this state, so they resolve text with the current
    // resources without being restarted.
    val resources = rememberUpdatedState(LocalContext.current.resources)
    // The title relay provided to every plan screen below.
    val relay = remember { TitleRelay() }
    val goToTab = LocalTabNavigator.current

    // model.resumed() runs on every resume. Nothing is undone on pause or dispose.
    LifecycleResumeEffect(model) {
        model.resumed()
        onPauseOrDispose {}
    }
    // Runs only while RESUMED: `repeatOnLifecycle(RESUMED)` cancels the work on
    // pause and restarts it on resume.
    val owner = LocalLifecycleOwner.current
    // Restarts whenever the model or the lifecycle owner changes.
    LaunchedEffect(model, owner) {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) { model.observePlanWhileResumed() }
    }
    val guide = LocalCoachGuide.current
    LaunchedEffect(model) {
        model.events.collect(ToastCollector(guide, toasts, resources))
    }
    // Planner effects drive the coach guide, the toasts, the plan's days and the
    // tab switch.
    LaunchedEffect(proposal) {
        proposal.effects.collect(ProposalEventCollector(guide, model, goToTab, toasts, resources))
    }

    // One opener for every planner entry point, shared by the day and week actions.
    val openPlanner = remember(proposal, model) { { proposal.open(model.plannerContext()) } }

    // Only these four callbacks are replaced; every other day action comes from the model
    // unchanged.
    val dayActions = model.dayActions.copy(
        // A slot opens its main dish when it has one.
        onOpenMeal = { slot -> model.mainDish(slot)?.let { (mealId, name) -> onDishChosen(mealId, name) } },
        // A dish opens by its mealId; one without a mealId does nothing.
        onOpenDishRecipe = { _, d -> d.mealId?.let { onDishChosen(it, d.dish.name) } },
        // A dish name is handed up by name.
        onDiscoverDish = { d -> onNameChosen(d.dish.name) },
        onSuggestAPlan = openPlanner,
    )
    // The week view shares the same planner opener as the day view.
    val weekActions = model.weekActions.copy(onSuggestAPlan = openPlanner)
    val pActions = proposal.actions

    // The planner modes are each a full screen, shown in place of the plan.
    ps.learning?.let {
        PlannerLearningScreen(
            /* state = */ it,
            /* onClose = */ proposal::closeLearning,
        )
        return
    }
    ps.ready?.let {
        PlannerReadyScreen(
            /* meals = */ it.meals,
            /* days = */ it.days,
            /* onSuggest = */ proposal::readySuggest,
            /* onBuildLater = */ proposal::readyLater,
        )
        return
    }
    ps.drafting?.let {
        DraftingScreen(
            /* state = */ it,
            actions = pActions,
        )
        return
    }
    ps.notEnough?.let {
        NotEnoughScreen(
            /* state = */ it,
            actions = pActions,
        )
        return
    }
    ps.applied?.let {
        AppliedScreen(
            /* state = */ it,
            actions = pActions,
        )
        return
    }
    ps.conflicts?.let {
        ConflictsScreen(
            /* state = */ it,
            actions = pActions,
        )
        return
    }
    // A proposal's swap or slot sheet floats over its review screens.
    val over: (@Composable BoxScope.() -> Unit)? =
        if (ps.swap != null) {
            { SwapDishSheet(ps.swap!!, pActions) }
        } else if (ps.slotSheet != null) {
            { ProposedSlotSheet(ps.slotSheet!!, pActions) }
        } else {
            null
        }
    ps.reviewDay?.let {
        ReviewDayScreen(
            /* state = */ it,
            actions = pActions,
            overlay = over,
        )
        return
    }
    ps.reviewWeek?.let {
        ReviewWeekScreen(
            /* state = */ it,
            actions = pActions,
            overlay = over,
        )
        return
    }
    // Kept in a local because `ps` is a delegated property and cannot be smart-cast; the branches
    // below rely on `ask` being non-null.
    val ask = ps.ask

    // The suggestion's emoji picker and who-reacted sheet, kept on screen while
    // they close; the plan's fallback overlay.
    val suggestionEmoji: @Composable BoxScope.() -> Unit = {
        val emojiFor = rememberWhileClosing(s.suggestionEmoji)
        EmojiPickerSheet(
            s.suggestionEmojiMine,
            { emoji -> if (emojiFor != null) model.react(emojiFor, emoji) },
            model::closeSuggestionEmoji,
            s.suggestionEmoji != null,
        )
        val reacted = rememberWhileClosing(s.whoReacted)
        WhoReactedSheet(
            s.whoReacted != null,
            (reacted?.people ?: emptyList()).map { r ->
                SuggestionReactor(
                    SuggestionFace(r.faceName, r.photoUrl),
                    r.name.resolve(),
                    r.note?.resolve(),
                    r.emoji,
                    r.mine,
                )
            },
            reacted?.focus,
            reacted?.subtitle?.resolve() ?: "",
            model::closeWhoReacted,
        )
    }

    CompositionLocalProvider(LocalTitleRelay provides relay) {
        // Branch order is the priority. The suggestions list shows only with no ask and no open
        // suggestion detail. An ask replaces the plan's usual sheets with AskPlanSheet and takes
        // precedence over the suggest and suggestion screens.
        when {
            ask == null && s.suggestions != null && s.suggestion == null ->
                PlanSuggestionsScreen(
                    s.suggestions!!,
                    model.suggestionsActions,
                    dayActions,
                    floatingAction = suggestionEmoji,
                    toastHostState = toasts,
                )

            // With an ask, the week and day views show only AskPlanSheet. The week view is given
            // no toast host here.
            ask != null && s.showWeek ->
                WeekPlanScreen(
                    state = s.week,
                    actions = weekActions,
                    overlay = { AskPlanSheet(ask, pActions) },
                )

            ask != null ->
                DayPlanScreen(
                    state = s.day,
                    actions = dayActions,
                    overlay = { AskPlanSheet(ask, pActions) },
                    toastState = toasts,
                )

            // Without an ask, an open add-dish sheet takes precedence over the suggestion emoji
            // sheets in the week view.
            s.showWeek ->
                WeekPlanScreen(
                    state = s.week,
                    actions = weekActions,
                    overlay = s.add?.let { a -> { AddDishSheet(a, model.addActions) } }
                        ?: suggestionEmoji,
                    toastState = toasts,
                )

            s.suggest != null ->
                SuggestPickScreen(
                    state = s.suggest!!,
                    actions = model.suggestActions,
                    dayActions = dayActions,
                )

            s.suggestion != null ->
                SuggestionDetailScreen(
                    state = s.suggestion!!,
                    actions = model.suggestionActions,
                    dayActions = dayActions,
                )

            // The day plan takes the first open sheet: add dish, reactions, accept
            // suggestion; otherwise the suggestion emoji sheets.
            else ->
                DayPlanScreen(
                    state = s.day,
                    actions = dayActions,
                    overlay = s.add?.let { a -> { AddDishSheet(a, model.addActions) } }
                        ?: s.reactions?.let { r ->
                            {
                                ReactionsSheet(
                                    r,
                                    onDismiss = model::closeReactions,
                                    onPick = model::reactFromSheet,
                                    onMore = model::moreFromReactions,
                                )

                            }
                        }
                        ?: s.acceptChoice?.let { c -> { AcceptSuggestionSheet(c, model.acceptActions) } }
                        ?: suggestionEmoji,
                    toastState = toasts,
                )
        }
    }
}
