/*
 * Declares the onboarding preferences DataStore and the contract for onboarding and hint progress:
 * each value is read as a Flow and changed through a suspend writer. Every member except the intro
 * flag takes a user id.
 */
package com.velnotra.data.onboarding

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * The preferencesDataStore delegate gives one DataStore per process for this name; opening a
 * second one on the same file name would conflict.
 */
internal val Context.onboardingDataStore by preferencesDataStore(name = "velnotra_onboarding")

/** Per-user progress through onboarding and the app's one-time hints; the intro flag is per device. */
interface OnboardingStore {
    val introSeen: Flow<Boolean>
    suspend fun markIntroSeen()
    fun firstUse(userId: String): Flow<FirstUseStep?>
    /** A null step clears the user's first-use progress. */
    suspend fun setFirstUse(userId: String, step: FirstUseStep?)
    fun plannerCelebrated(userId: String): Flow<Boolean>
    suspend fun markPlannerCelebrated(userId: String)
    fun swipeToEditLearned(userId: String): Flow<Boolean>
    suspend fun markSwipeToEditLearned(userId: String)
    fun swipeHintShownOn(userId: String): Flow<LocalDate?>
    suspend fun markSwipeHintShown(userId: String, day: LocalDate)
    fun notifyCard(userId: String): Flow<NotifyCard>
    // NotifyCard.dueOn keeps the card hidden before until, and permanently once its notNow count
    // reaches LAST_NOT_NOW (3).
    suspend fun putAwayNotifyCard(userId: String, until: LocalDate, notNow: Boolean)
    fun storyTips(userId: String): Flow<StoryTips>
    // StoryTips.showingAt keeps a tip watched at 10:00 on screen until just before 10:00 the next
    // day.
    suspend fun markStoryTipWatched(userId: String, tipId: String, at: Instant)
    fun suggestionsPillLearned(userId: String): Flow<Boolean>
    suspend fun markSuggestionsPillLearned(userId: String)
    fun reactionBurstsPlayed(userId: String): Flow<Set<String>>
    suspend fun markReactionBurstPlayed(userId: String, suggestionId: String)
    fun firstMealGuide(userId: String): Flow<Boolean>
    suspend fun setFirstMealGuide(userId: String, waiting: Boolean)
}
