/*
 * Composes one removable chip for the filter pair at a given index, and skips the work when the
 * composer reports that neither the item scope nor the index changed. The remove callback is kept
 * in the composition and rebuilt only when onRemove or the filter's ordinal changes, so the chip
 * keeps the same click object across recompositions.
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
import com.velnotra.designsystem.component.chip.RemovableChip
import com.velnotra.model.discover.FacetFilter

class FilterRowItemContent(
    private val items: List<Pair<FacetFilter, String>>,
    private val onRemove: (FacetFilter) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Bits 1–2 of dirty describe the scope: 4 when the composer sees a change and 2 when not.
        // If the incoming changed value already sets those bits, it is kept as is.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // Bits 4–5 do the same for the index: 32 when it changed and 16 when it did not.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The first argument is false only when the masked flags equal 146, which is 2 (scope
        // unchanged) plus 16 (index unchanged) plus 128, with bit 0 clear; in that case the body
        // is skipped.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val pair = items[index]
            composer.startReplaceGroup(157921327)
            sourceInformation(composer, "C*597@30860L20,597@30839L42:DiscoverScreens.kt#q2zria")
            val (filter, label) = pair
            sourceInformationMarkerStart(composer, -271999778, "CC(remember):DiscoverScreens.kt#9igjgp")
            // The check keys on the filter's ordinal, not the filter object. A different onRemove
            // or a filter with another ordinal builds a new FilterRowRemoveAction.
            val invalid = composer.changed(onRemove) or composer.changed(filter.ordinal)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                remembered = FilterRowRemoveAction(onRemove, filter)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            // Tapping the chip's remove control reports this item's filter to onRemove; the label
            // is only displayed.
            RemovableChip(label, onClick, null, null, composer, 0, 12)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // This runs only when the skip check holds, so the chip composed earlier stays in place.
        composer.skipToGroupEnd()
    }
}
