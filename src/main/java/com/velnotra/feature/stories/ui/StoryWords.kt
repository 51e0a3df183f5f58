/*
 * Maps each reaction to a string resource wrapped as UiText, in two forms: a standalone label and
 * a wording for use inside a sentence.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.feature.stories.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** Display word for a reaction. */
internal val StoryReaction.labelText: UiText
    get() = uiText(
        when (this) {
            // With no else branch, this when must cover every reaction constant, so adding a
            // constant will not compile until it gets a string here.
            StoryReaction.LOVE_EYES -> R.string.stories_reaction_love_eyes
            StoryReaction.LAUGH -> R.string.stories_reaction_laugh
            StoryReaction.WOW -> R.string.stories_reaction_wow
            StoryReaction.HEART -> R.string.stories_reaction_heart
            StoryReaction.YUM -> R.string.stories_reaction_yum
            StoryReaction.HANDS -> R.string.stories_reaction_hands
        },
    )

/** Reaction word as used inside a sentence. */
internal val StoryReaction.inSentenceText: UiText
    get() = uiText(
        when (this) {
            // Each branch pairs with the same constant in labelText, so a new reaction needs an
            // entry in both getters.
            StoryReaction.LOVE_EYES -> R.string.stories_reaction_love_eyes_in_sentence
            StoryReaction.LAUGH -> R.string.stories_reaction_laugh_in_sentence
            StoryReaction.WOW -> R.string.stories_reaction_wow_in_sentence
            StoryReaction.HEART -> R.string.stories_reaction_heart_in_sentence
            StoryReaction.YUM -> R.string.stories_reaction_yum_in_sentence
            StoryReaction.HANDS -> R.string.stories_reaction_hands_in_sentence
        },
    )
