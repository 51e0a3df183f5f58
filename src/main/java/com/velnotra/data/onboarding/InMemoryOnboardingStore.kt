/*
 * Keeps per-user onboarding progress in memory for the OnboardingStore contract, so all state is
 * lost with the instance. Each kind of progress lives in its own MutableStateFlow holding an
 * immutable map or set keyed by userId. Readers get a Flow that maps the whole collection down to
 * one user's entry, and writers replace the collection through update. StateFlow drops values
 * equal to the current one, so a write that changes nothing, such as marking an already-marked
 * user, reaches no reader.
 */
package com.velnotra.data.onboarding

import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/** In-memory [OnboardingStore]; nothing is persisted. */
class InMemoryOnboardingStore(introSeen: Boolean = false) : OnboardingStore {
  /**
   * Global intro flag, shared by all users; introSeen exposes this flow directly.
   */
  private val seen = MutableStateFlow(introSeen)
  /** First-use steps, keyed by userId. */
  private val steps = MutableStateFlow<Map<String, FirstUseStep>>(emptyMap())
  /** Notify cards, keyed by userId. */
  private val cards = MutableStateFlow<Map<String, NotifyCard>>(emptyMap())
  /** Story tip records, keyed by userId. */
  private val tips = MutableStateFlow<Map<String, StoryTips>>(emptyMap())
  /**
   * Ids of users who learned the suggestions pill.
   */
  private val pills = MutableStateFlow<Set<String>>(emptySet())
  /** Reaction bursts played, keyed by userId. */
  private val bursts = MutableStateFlow<Map<String, Set<String>>>(emptyMap())
  /** Waiting-on-first-meal flags, keyed by userId. */
  private val guides = MutableStateFlow<Set<String>>(emptySet())
  /** Ids of users whose planner was celebrated. */
  private val celebrated = MutableStateFlow<Set<String>>(emptySet())
  /** Ids of users who learned swipe-to-edit. */
  private val swiped = MutableStateFlow<Set<String>>(emptySet())
  /** The day the swipe hint was last shown, keyed by userId. */
  private val swipeHints = MutableStateFlow<Map<String, LocalDate>>(emptyMap())

  override val introSeen: Flow<Boolean> = seen

  override suspend fun markIntroSeen() {
    seen.value = true
  }

  override fun firstUse(userId: String): Flow<FirstUseStep?> = steps.map { it[userId] }

  override suspend fun setFirstUse(userId: String, step: FirstUseStep?) {
    // update retries its lambda if another writer changed the value first, so each lambda here
    // builds a new collection and has no side effects.
    steps.update {
      // A null step removes the entry, so firstUse emits null again.
      if (step == null) it - userId
      else it + (userId to step)
    }
  }

  override fun plannerCelebrated(userId: String): Flow<Boolean> = celebrated.map { userId in it }

  override suspend fun markPlannerCelebrated(userId: String) {
    celebrated.update { it + userId }
  }

  override fun swipeToEditLearned(userId: String): Flow<Boolean> = swiped.map { userId in it }

  override suspend fun markSwipeToEditLearned(userId: String) {
    swiped.update { it + userId }
  }

  override fun swipeHintShownOn(userId: String): Flow<LocalDate?> = swipeHints.map { it[userId] }

  override suspend fun markSwipeHintShown(userId: String, day: LocalDate) {
    swipeHints.update { it + (userId to day) }
  }

  /**
   * A user with no stored card reads as a default NotifyCard.
   */
  override fun notifyCard(userId: String): Flow<NotifyCard> = cards.map { it[userId] ?: NotifyCard() }

  override suspend fun putAwayNotifyCard(userId: String, until: LocalDate, notNow: Boolean) {
    cards.update {
      // The until date is always replaced, but the not-now counter only grows: a previous count of
      // 2 with notNow true becomes 3.
      val prev = it[userId] ?: NotifyCard()
      it + (
        userId to
          NotifyCard(
            until,
            prev.notNow + if (notNow) 1 else 0,
          )
        )
    }
  }

  override fun storyTips(userId: String): Flow<StoryTips> = tips.map { it[userId] ?: StoryTips() }

  override suspend fun markStoryTipWatched(userId: String, tipId: String, at: Instant) {
    tips.update {
      val rec = it[userId] ?: StoryTips()
      // Merge — first watch wins; never overwrite an existing timestamp.
      if (tipId in rec.watchedAt) it
      else it + (userId to rec.copy(watchedAt = rec.watchedAt + (tipId to at)))
    }
  }

  override fun suggestionsPillLearned(userId: String): Flow<Boolean> = pills.map { userId in it }

  override suspend fun markSuggestionsPillLearned(userId: String) {
    pills.update { it + userId }
  }

  override fun reactionBurstsPlayed(userId: String): Flow<Set<String>> =
    bursts.map { it[userId] ?: emptySet() }

  override suspend fun markReactionBurstPlayed(userId: String, suggestionId: String) {
    bursts.update {
      // Adding to a set ignores a suggestionId already played.
      val prev = it[userId] ?: emptySet()
      it + (userId to (prev + suggestionId))
    }
  }

  override fun firstMealGuide(userId: String): Flow<Boolean> = guides.map { userId in it }

  override suspend fun setFirstMealGuide(userId: String, waiting: Boolean) {
    guides.update {
      // Clearing the flag for a user not in the set leaves it unchanged.
      if (waiting) it + userId else it - userId
    }
  }
}
