package com.velnotra.feature.stories.ui

/**
 * Walks the story rail: stories in the order they are listed, families in the order they are given.
 */
object StoryNavigation {
  /** First unseen story of the requested family, or its beginning if everything is seen. */
  fun open(families: List<StoryFamilyUi>, familyKey: String): StoryStep {
    // Empty families are skipped, so an unknown key or an empty family opens the first non-empty
    // family instead.
    val familyIndex = families.indexOfFirst { it.key == familyKey && it.stories.isNotEmpty() }
    if (familyIndex < 0) return firstFrom(families, 0)
    val unseen = families[familyIndex].stories.indexOfFirst { !it.seen }
    // indexOfFirst gives -1 when everything is seen; coercing to 0 restarts the family.
    return StoryStep.At(familyIndex, unseen.coerceAtLeast(0))
  }

  fun next(families: List<StoryFamilyUi>, familyIndex: Int, storyIndex: Int): StoryStep {
    val family = families.getOrNull(familyIndex) ?: return StoryStep.End
    if (storyIndex + 1 < family.stories.size) return StoryStep.At(familyIndex, storyIndex + 1)
    // Past the family's last story, move to the first story of the next non-empty family, or End.
    return firstFrom(families, familyIndex + 1)
  }

  fun previous(families: List<StoryFamilyUi>, familyIndex: Int, storyIndex: Int): StoryStep {
    if (storyIndex > 0 && families.getOrNull(familyIndex) != null) {
      return StoryStep.At(familyIndex, storyIndex - 1)
    }
    for (index in familyIndex - 1 downTo 0) {
      val family = families.getOrNull(index) ?: continue
      if (family.stories.isNotEmpty()) return StoryStep.At(index, family.stories.lastIndex)
    }
    // Already at the very first story: stay there.
    return StoryStep.At(familyIndex.coerceAtLeast(0), 0)
  }

  // First story of the first non-empty family at or after `from`, or the end.
  private fun firstFrom(families: List<StoryFamilyUi>, from: Int): StoryStep {
    for (index in from until families.size) {
      if (families[index].stories.isNotEmpty()) return StoryStep.At(index, 0)
    }
    return StoryStep.End
  }
}
