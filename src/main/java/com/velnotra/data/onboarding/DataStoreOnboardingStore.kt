/*
 * Keeps onboarding and tutorial progress in one Preferences DataStore, mostly per user, by
 * building key names from a fixed prefix plus ":userId". Reads expose the store's data as flows,
 * and plain flags read as false when their key was never written. Writes are suspending edits. The
 * companion's key builders are shared by reads and writes, so both sides resolve the same entry.
 * watchedTimes turns stored "tip=millis" strings into a map of instants.
 */
package com.velnotra.data.onboarding

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [OnboardingStore] backed by Preferences DataStore, opened
 * through the application context.
 */
class DataStoreOnboardingStore(context: Context) : OnboardingStore {

    /**
     * The handle is taken from the application context, so it does not hold on to whatever context
     * was passed in.
     */
    private val store: DataStore<Preferences> =
        context.applicationContext.onboardingDataStore

    /**
     * INTRO_SEEN has no user suffix, so this flag is shared by every user on the device.
     */
    override val introSeen: Flow<Boolean> =
        store.data.map { it[INTRO_SEEN] ?: false }

    override suspend fun markIntroSeen() {
        store.edit { it[INTRO_SEEN] = true }
    }

    /**
     * The step is stored as its enum name, so a saved name that matches no current FirstUseStep
     * entry reads as null, the same as an absent key.
     */
    override fun firstUse(userId: String): Flow<FirstUseStep?> =
        store.data.map { prefs ->
            prefs[firstUseKey(userId)]?.let { name ->
                FirstUseStep.entries.firstOrNull { it.name == name }
            }
        }

    override suspend fun setFirstUse(userId: String, step: FirstUseStep?) {
        store.edit(SetFirstUseEdit(step, userId))
    }

    override fun plannerCelebrated(userId: String): Flow<Boolean> =
        store.data.map { it[celebratedKey(userId)] ?: false }

    override suspend fun markPlannerCelebrated(userId: String) {
        store.edit { it[celebratedKey(userId)] = true }
    }

    override fun swipeToEditLearned(userId: String): Flow<Boolean> =
        store.data.map { it[swipeKey(userId)] ?: false }

    override suspend fun markSwipeToEditLearned(userId: String) {
        store.edit { it[swipeKey(userId)] = true }
    }

    override fun swipeHintShownOn(userId: String): Flow<LocalDate?> =
        SwipeHintMapFlow(store.data, userId, this)

    override suspend fun markSwipeHintShown(userId: String, day: LocalDate) {
        store.edit { it.swipeHintShownEdit(userId, day) }
    }

    override fun notifyCard(userId: String): Flow<NotifyCard> = NotifyCardFlow(store.data, userId, this)

    override suspend fun putAwayNotifyCard(userId: String, until: LocalDate, notNow: Boolean) {
        store.edit(PutAwayNotifyCardEdit(userId, until, notNow))
    }

    override fun storyTips(userId: String): Flow<StoryTips> = StoryTipsMapFlow(store.data, userId, this)

    override suspend fun markStoryTipWatched(userId: String, tipId: String, at: Instant) {
        store.edit { it.storyTipWatchedEdit(this, userId, tipId, at) }
    }

    override fun suggestionsPillLearned(userId: String): Flow<Boolean> =
        store.data.map { it[pillKey(userId)] ?: false }

    override suspend fun markSuggestionsPillLearned(userId: String) {
        store.edit { it[pillKey(userId)] = true }
    }

    /**
     * A missing set reads as an empty set, never null.
     */
    override fun reactionBurstsPlayed(userId: String): Flow<Set<String>> =
        store.data.map { it[burstsKey(userId)].orEmpty() }

    override suspend fun markReactionBurstPlayed(userId: String, suggestionId: String) {
        store.edit { it.reactionBurstPlayedEdit(userId, suggestionId) }
    }

    override fun firstMealGuide(userId: String): Flow<Boolean> =
        store.data.map { it[guideKey(userId)] ?: false }

    /**
     * This is the only flag here that can be written back to false, since the caller passes the
     * value.
     */
    override suspend fun setFirstMealGuide(userId: String, waiting: Boolean) {
        store.edit { it[guideKey(userId)] = waiting }
    }

    /** `tip=epochMillis` entries → instants; malformed entries
     *  contribute nothing. */
    internal fun watchedTimes(saved: Set<String>): Map<String, Instant> =
        buildMap {
            // If the same tip appears in more than one entry, whichever entry the set iterates
            // last wins.
            for (entry in saved) {
                // Splits at the last '=', so tip ids may themselves contain '='. For "a=b=7" the
                // tip is "a=b" and the millis are 7. With no '=' the tip becomes empty.
                val tip = entry.substringBeforeLast('=', missingDelimiterValue = "")
                // With no '=', the whole entry is parsed. For "abc" this gives null and the entry
                // is skipped.
                val millis = entry.substringAfterLast('=').toLongOrNull()
                    ?: continue
                // An entry such as "=5" parses its millis but has an empty tip, so it is dropped.
                if (tip.isNotEmpty()) put(tip, Instant.ofEpochMilli(millis))
            }
        }

    internal companion object {
        const val BURSTS_KEPT = 300
        val INTRO_SEEN = booleanPreferencesKey("intro_seen")

        /**
         * Each user-scoped key is the prefix plus ":" plus the raw userId, so distinct user ids
         * map to distinct entries of a fixed value type.
         */
        fun firstUseKey(userId: String) = stringPreferencesKey("first_use:$userId")
        fun celebratedKey(userId: String) = booleanPreferencesKey("planner_celebrated:$userId")
        fun swipeKey(userId: String) = booleanPreferencesKey("swipe_to_edit_learned:$userId")
        fun swipeHintKey(userId: String) = stringPreferencesKey("swipe_hint_shown_on:$userId")
        fun notifyUntilKey(userId: String) = stringPreferencesKey("notify_card_until:$userId")
        fun notifyNotNowKey(userId: String) = intPreferencesKey("notify_card_not_now:$userId")
        fun tipsWatchedKey(userId: String) = stringSetPreferencesKey("story_tips_watched:$userId")
        fun tipsWatchedAtKey(userId: String) = stringSetPreferencesKey("story_tips_watched_at:$userId")
        fun pillKey(userId: String) = booleanPreferencesKey("suggestions_pill_learned:$userId")
        fun burstsKey(userId: String) = stringSetPreferencesKey("reaction_bursts_played:$userId")
        fun guideKey(userId: String) = booleanPreferencesKey("first_meal_guide:$userId")
    }
}
