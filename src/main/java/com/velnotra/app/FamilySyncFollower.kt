package com.velnotra.app

import com.velnotra.data.sync.FamilySync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Drives [FamilySync] off the [family] id, passed through only while [foreground] is true.
 */
internal suspend fun FamilySync.followFamily(family: Flow<String?>, foreground: Flow<Boolean>) {
    // Nothing reaches follow until both flows have emitted at least once.
    follow(combine(family, foreground, ::familyIfForeground))
}
