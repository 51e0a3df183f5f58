package com.velnotra.feature.home.ui

import com.velnotra.designsystem.component.suggest.BurstPerson
import com.velnotra.designsystem.component.suggest.SuggestionFace
import com.velnotra.designsystem.component.suggest.SuggestionReactionTotal
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText
import java.time.LocalDate

/**
 * Everything the Home screen shows. Display text is carried as [UiText];
 * the Composable resolves each one.
 */
data class HomeUiState(
    val dateLabel: UiText,
    val greeting: UiText,
    val upNext: UpNext?,
    val suggestionsWaiting: SuggestionsWaiting?,
    val todaysMenu: List<MenuItem>,
    // The signed-in user is an admin; gates the planner-only surfaces.
    val isAdmin: Boolean = true,
    // What to show right now: loading, an error, an empty day, or the normal day.
    val status: HomeStatus = HomeStatus.Ready,
    // Unread inbox notifications (drives the top-bar dot).
    val hasUnread: Boolean = true,
    // Signal for new posts from followed people: 0 = quiet Home, 1 = a single
    // nudge, ≥2 = several new posts waiting.
    val followNews: Int = 0,
    // How many opens the Up-next card keeps its burst before it settles;
    // 1 = settled right away.
    val upNextPages: Int = 3,
    // First-ever open: show the one-time empty-state explainer in the Up-next
    // slot. Only read when upNext == null.
    val firstTime: Boolean = false,
    // Up-next variant where only the signed-in user has placed.
    val justYou: Boolean = false,
    // The current week's day strip; null when not shown.
    val week: List<WeekDay>? = null,
    // The first planned meal of the next week, shown when the current week
    // has nothing planned left. Null otherwise.
    val nextMeal: NextMeal? = null,
    // The day the plan shows; null = today.
    val today: LocalDate? = null,
    // The suggestions pill; null = hidden.
    val suggestionsPill: SuggestionsPill? = null,
    // The suggestion review in progress; null = none.
    val review: SuggestionReview? = null,
) {
    /**
     * When this is null and status is Ready, planWeek is true, and firstTime decides whether the
     * one-time explainer fills the slot.
     */
    data class UpNext(
        val slot: MealSlot,
        val dish: Dish,
        val sides: List<String> = emptyList(),
        // Id of the placed meal; null = nothing to rate yet.
        val mealId: String? = null,
    )

    data class SuggestionsWaiting(
        val count: Int,
        // e.g. "2 × dinner · 1 × lunch" - what's in the pool.
        val detail: UiText,
    )

    /**
     * done is computed from eatenAt only when the item is built. A copy() that changes eatenAt
     * keeps the old done value, so pass done explicitly whenever eatenAt changes.
     */
    data class MenuItem(
        val slot: MealSlot,
        val dish: Dish,
        val sides: List<String>,
        // When this meal was eaten, as display text ("11:58"); null = not eaten
        // yet.
        val eatenAt: UiText? = null,
        // The one row that gets the "Right now" treatment.
        val now: Boolean = false,
        // Whether this row shows as eaten; defaults to having an eatenAt.
        val done: Boolean = eatenAt != null,
    )

    // The suggestions pill: the suggesters' faces, how many suggestions, and
    // who they are from.
    data class SuggestionsPill(
        val faces: List<SuggestionFace>,
        val count: Int,
        val from: UiText,
        val showLabel: Boolean,
    )

    /**
     * Used only when the current week has nothing planned left. A null mealId leaves the meal with
     * no id to act on.
     */
    data class NextMeal(
        val slot: MealSlot,
        val dish: Dish,
        val label: UiText,
        // Id of this meal; null when there is none.
        val mealId: String? = null,
    )

    // A review of pending suggestions: [items] to go through, [index] is the
    // one on screen.
    data class SuggestionReview(
        val items: List<ReviewItem>,
        val index: Int,
        val busy: Boolean = false,
        // A failed round-trip, shown on the review card.
        val error: UiText? = null,
        // The item whose emoji picker is open; null = picker closed.
        val emojiFor: String? = null,
    )

    /**
     * currentName and currentPhotoUrl are both null for an empty slot, so test either one to
     * detect it. The burst list is kept even when playBurst is false. reactors defaults to empty
     * for a suggestion nobody has reacted to.
     */
    data class ReviewItem(
        val id: String,
        val slot: MealSlot,
        val face: SuggestionFace,
        val title: UiText,
        val context: UiText,
        // The dish currently planned in the slot; null + null for an empty slot.
        val currentName: String?,
        val currentPhotoUrl: String?,
        val suggestedName: String,
        val suggestedPhotoUrl: String?,
        // Reaction totals shown on the card.
        val totals: List<SuggestionReactionTotal>,
        // The people animated in the reaction burst; [playBurst] gates playing it.
        val burst: List<BurstPerson>,
        val playBurst: Boolean,
        val reactors: List<ReviewReactor> = emptyList(),
    )

    // One person who reacted to a suggestion.
    data class ReviewReactor(
        val face: SuggestionFace,
        val name: UiText,
        // The quoted note line — null when this reactor left none.
        val note: UiText?,
        val emoji: String,
        // This reaction is the signed-in user's.
        val mine: Boolean,
    )

    // A ready day with nothing up next.
    val planWeek: Boolean get() = status == HomeStatus.Ready && upNext == null

    // Open-days count: days neither planned nor in the past.
    val openDays: Int get() = week?.count { !it.planned && !it.past } ?: 0

    /**
     * openDays counts a day as open only when both planned and past are false. past defaults to
     * false, so an unplanned day built without past counts as open even if it lies before today.
     */
    data class WeekDay(
        val weekday: UiText, // strip label, e.g. "Mon"
        val day: UiText,     // picker card, e.g. "28"
        val name: UiText,    // picker card dish name, or the open copy
        val planned: Boolean,
        val today: Boolean,
        // A past day that wasn't planned.
        val past: Boolean = false,
    )
}
