/*
 * Composes one suggestion row for the search hit at a given index, and skips the work when the
 * composer reports the item scope and index unchanged. The row reads shownFor from the suggest
 * state held by this instance. Its click callback hides the keyboard before reporting the hit, is
 * kept in the composition and is rebuilt only when the keyboard, the actions or the hit change.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.velnotra.model.discover.SearchHit

class SearchTypingItemContent(
    private val items: List<SearchHit>,
    private val state: SuggestUiState,
    private val keyboard: SoftwareKeyboardController?,
    private val actions: SuggestActions,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 1–2 of dirty describe the scope: 4 when the composer sees a change and 2 when not.
        // If the incoming changed value already sets those bits, it is kept.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // Bits 4–5 do the same for the index: 32 when it changed and 16 when it did not.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The first argument is false only when the masked flags equal 146, which is 2 plus 16
        // plus 128, with bit 0 clear; then the row is not recomposed.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val hit = items[index]
            composer.startReplaceGroup(-116069342)
            sourceInformation(composer, "C*351@18195L40,351@18167L69:DiscoverScreens.kt#q2zria")
            // The value is read from the state object this instance was built with, so every row
            // built from one instance uses the same value.
            val shownFor = state.shownFor
            sourceInformationMarkerStart(composer, 1520277348, "CC(remember):DiscoverScreens.kt#9igjgp")
            // If any of the three changes, the cached SearchHitClickAction is replaced. For
            // example, a recomposition with the same hit, keyboard and actions reuses the earlier
            // callback.
            val invalid = composer.changed(keyboard) or composer.changed(actions) or composer.changed(hit)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                remembered = SearchHitClickAction(keyboard, actions, hit)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            // HitRow gets the hit, the shared shownFor value and the cached callback.
            HitRow(hit, shownFor, onClick, null, composer, 0, 8)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // This runs only when the skip check holds, so the row composed earlier stays as it was.
        composer.skipToGroupEnd()
    }
}
