/*
 * Builds the catalog's preview entries for the suggest-a-dish flow, each pairing a key, the
 * "Suggest" group and a caption with a screen rendered from a fixed sample. Member-side entries
 * come first, then admin-side ones. Each screen is wrapped in PhoneFrame so previews share one
 * bounded, top-aligned size.
 */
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
        // SuggestPickActions() uses its default empty lambdas, so every control on the previewed
        // pick screen does nothing.
        PhoneFrame { SuggestPickScreen(SuggestSamples.pick, actions = SuggestPickActions()) }
    },
    CatalogEntry("HomeWarmSuggestSent", "Suggest", "Suggestion sent") {
        PhoneFrame { SuggestOutcomeScreen(SuggestSamples.sent) }
    },
    CatalogEntry("HomeWarmSuggestMemberView", "Suggest", "A member opens a suggestion") {
        // The member view and the admin decide entry use the same detail screen, differing only in
        // the sample passed.
        PhoneFrame { SuggestionDetailScreen(SuggestSamples.memberView) }
    },
    CatalogEntry("HomeWarmSuggestAccepted", "Suggest", "Your suggestion was accepted") {
        PhoneFrame { SuggestOutcomeScreen(SuggestSamples.accepted) }
    },

    // ── Suggest-a-dish flow — admin side ──
    CatalogEntry("HomeWarmSuggestAdminWaiting", "Suggest", "Suggestions waiting on you") {
        // The admin view reuses the day plan screen with the suggestions waiting on it.
        PhoneFrame { SuggestOutcomeScreen(SuggestSamples.adminWaiting) }
    },
    CatalogEntry("HomeWarmSuggestDecide", "Suggest", "Decide on a suggestion") {
        PhoneFrame { SuggestionDetailScreen(SuggestSamples.decide) }
    },
    CatalogEntry("HomeWarmSuggestAdminAccepted", "Suggest", "Suggestion accepted") {
        PhoneFrame { SuggestOutcomeScreen(SuggestSamples.adminAccepted) }
    },
    CatalogEntry("HomeWarmSuggestAdminDeclined", "Suggest", "Suggestion declined") {
        PhoneFrame { SuggestOutcomeScreen(SuggestSamples.adminDeclined) }
    },
)

/** Full-width, top-aligned frame capped at a phone-like height for catalog previews. */
@Composable
private fun PhoneFrame(content: @Composable () -> Unit) {
    // In an unbounded scrolling catalog, heightIn caps the max at 892 dp and fillMaxHeight then
    // makes the frame exactly 892 dp tall; in a 600 dp parent the cap becomes 600 dp, so the frame
    // is 600 dp tall.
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
