package com.velnotra.feature.plan.suggest

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.catalog.CatalogEntry

/** Catalog entries for the suggest-a-dish flow. */
val suggestCatalog = listOf(
    // ── Suggest-a-dish flow — member side ──
    CatalogEntry("HomeWarmSuggestPick", "Suggest", "Suggest a dish · pick") {
        // Default actions are no-ops, so the preview never navigates.
        PhoneFrame { WarmSuggestPickRoute(actions = SuggestPickActions()) }
    },
    CatalogEntry("HomeWarmSuggestSent", "Suggest", "Suggestion sent") {
        // Shares the result route with the accepted entry; only the outcome differs, here PENDING.
        PhoneFrame { WarmSuggestResultRoute(
            outcome = SuggestOutcome.PENDING,
            actions = SuggestResultActions(onDone = {}, onBackToDay = {}),
        ) }
    },
    CatalogEntry("HomeWarmSuggestMemberView", "Suggest", "A member opens a suggestion") {
        PhoneFrame { WarmMemberSuggestViewRoute(actions = MemberSuggestViewActions()) }
    },
    CatalogEntry("HomeWarmSuggestAccepted", "Suggest", "Your suggestion was accepted") {
        PhoneFrame { WarmSuggestResultRoute(
            outcome = SuggestOutcome.ACCEPTED,
            actions = SuggestResultActions(onDone = {}, onBackToDay = {}),
        ) }
    },

    // ── Suggest-a-dish flow — admin side ──
    CatalogEntry("HomeWarmSuggestAdminWaiting", "Suggest", "Suggestions waiting on you") {
        // The admin view reuses the weekly plan screen and shows waiting suggestions through
        // suggestionsAwaiting.
        PhoneFrame { WarmWeeklyPlanScreen(
            day = sampleDay(),
            actions = WarmWeeklyActions(),
            suggestionsAwaiting = DAY_SUGGESTIONS_SAMPLE,
        ) }
    },
    CatalogEntry("HomeWarmSuggestDecide", "Suggest", "Decide on a suggestion") {
        PhoneFrame { WarmDecideSuggestionRoute(actions = DecideSuggestionActions()) }
    },
    CatalogEntry("HomeWarmSuggestAdminAccepted", "Suggest", "Suggestion accepted") {
        PhoneFrame { SuggestAcceptedToastCallout() }
    },
    CatalogEntry("HomeWarmSuggestAdminDeclined", "Suggest", "Suggestion declined") {
        PhoneFrame { SuggestDeclinedToastCallout() }
    },
)

/** Full-width, top-aligned frame capped at a phone-like height for catalog previews. */
@Composable
private fun PhoneFrame(content: @Composable () -> Unit) {
    // Order matters: wrapContentHeight pins the frame to the top when the slot is taller, heightIn
    // caps it at 892dp, then fillMaxHeight fills up to that cap. In a 1200dp slot the frame is
    // 892dp tall and top-aligned.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.Top)
            .heightIn(max = 892.dp)
            .fillMaxHeight(),
    ) {
        content()
    }
}
