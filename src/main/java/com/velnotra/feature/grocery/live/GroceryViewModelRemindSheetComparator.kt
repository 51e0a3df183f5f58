/*
 * Compares family members by their isMe flag alone.
 */
package com.velnotra.feature.grocery.live

import com.velnotra.model.family.FamilyMember
import java.util.Comparator
import kotlin.comparisons.compareValues

// Puts the current user first.
class RemindSheetComparator<T> : Comparator<FamilyMember> {
    /**
     * Negating turns isMe true into false, which sorts first; all other pairs compare equal.
     */
    override fun compare(a: FamilyMember, b: FamilyMember): Int = compareValues(!a.isMe, !b.isMe)
}
