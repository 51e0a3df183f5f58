@file:JvmName("StoryNavigationKt")

package com.velnotra.feature.stories.ui

/** Applies a navigation step to the viewer state; a step to the current position changes nothing. */
internal fun StoryViewerUiState.moveTo(step: StoryStep): StoryViewerUiState = when (step) {
  // Every real move clears pendingId and paused, so neither carries over to another story.
  StoryStep.End -> copy(ended = true, pendingId = "", paused = false)
  is StoryStep.At -> if (step.familyIndex == familyIndex && step.storyIndex == storyIndex && !ended) this
  else copy(familyIndex = step.familyIndex, storyIndex = step.storyIndex, ended = false, pendingId = "", paused = false)
}

internal fun StoryViewerUiState.next(): StoryViewerUiState =
  moveTo(StoryNavigation.next(families, familyIndex, storyIndex))

/**
 * Stepping back from the end card re-enters the last story instead of doing nothing.
 */
internal fun StoryViewerUiState.previous(): StoryViewerUiState =
  moveTo(if (ended) lastStep() else StoryNavigation.previous(families, familyIndex, storyIndex))

/** Goes back to the first story of the first non-empty family, or ends if there is none. */
internal fun StoryViewerUiState.restart(): StoryViewerUiState =
  moveTo(families.indexOfFirst { it.stories.isNotEmpty() }.let { if (it < 0) StoryStep.End else StoryStep.At(it, 0) })

/**
 * Last story of the last non-empty family; families of 2, 0 and 3 stories give At(2, 2).
 */
private fun StoryViewerUiState.lastStep(): StoryStep {
  val familyIndex = families.indexOfLast { it.stories.isNotEmpty() }
  if (familyIndex < 0) return StoryStep.End
  return StoryStep.At(familyIndex, families[familyIndex].stories.lastIndex)
}

/**
 * Removes one story from the viewer state, dropping families left empty.
 *
 * Returns `null` when nothing is left, and the state unchanged when the story is not present.
 *
 * Where playback sits after a removal:
 * - if the viewer had ended, it stays ended;
 * - if another story was on screen, playback stays on that story;
 * - if the story on screen is the one being removed, playback moves to the story after it in the
 *   families we had;
 * - if there is no story after it, the viewer ends.
 */
internal fun StoryViewerUiState.without(storyId: String): StoryViewerUiState? {
  // Checked first so an unknown id returns this same instance without rebuilding families.
  if (families.none { family -> family.stories.any { it.id == storyId } }) return this
  val pruned = families
    .map { family -> family.copy(stories = family.stories.filterNot { it.id == storyId }) }
    .filter { it.stories.isNotEmpty() }
  if (pruned.isEmpty()) return null
  val current = story
  val updated = copy(families = pruned)
  return when {
    // Indices reset to 0 so they stay within the pruned list while the end card shows.
    ended -> updated.copy(familyIndex = 0, storyIndex = 0, ended = true)
    current != null && current.id != storyId -> {
      // Looked up again by id because removing an earlier story shifts indices.
      val family = pruned.indexOfFirst { family -> family.stories.any { it.id == current.id } }
      val index = pruned[family].stories.indexOfFirst { it.id == current.id }
      updated.copy(familyIndex = family, storyIndex = index)
    }
    else -> {
      // Flattened as (family index, story index, id) in viewing order.
      val watchOrder = families.flatMapIndexed { familyIndex, family ->
        family.stories.mapIndexed { index, item -> Triple(familyIndex, index, item.id) }
      }
      // The removed story is no longer in the pruned list, so "the one after it" is read off
      // the order of the families we had.
      val next = watchOrder.dropWhile { it.third != storyId }.drop(1).firstOrNull()
      if (next != null) {
        val targetId = next.third
        val family = pruned.indexOfFirst { family -> family.stories.any { it.id == targetId } }
        val index = pruned[family].stories.indexOfFirst { it.id == targetId }
        // Landing on a new story clears pendingId and paused, as moveTo does.
        updated.copy(familyIndex = family, storyIndex = index, pendingId = "", paused = false)
      } else {
        updated.copy(familyIndex = 0, storyIndex = 0, ended = true, pendingId = "", paused = false)
      }
    }
  }
}
