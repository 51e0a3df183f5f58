/*
 * Turns the StoryTip entries into story family UI models, with one StoryUi per tip page.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.feature.stories.R
import com.velnotra.model.text.uiText

/**
 * Keeps the entries whose id is in shown, in declaration order, and marks a whole family seen when
 * its id is in watched. The number passed on is the position among all entries, not among those
 * kept: showing only Plan and Grocery numbers them 2 and 5 of 7.
 */
fun storyTipFamilies(
    watched: Set<String>,
    shown: Set<String> = StoryTip.ids.toSet(),
): List<StoryFamilyUi> = StoryTip.entries.mapIndexedNotNull { index, tip ->
    if (tip.id in shown) tipFamily(index, tip, tip.id in watched) else null
}

/**
 * Every page gets the same seen flag, tip number and total; only id, line and tipStep vary by
 * page.
 */
private fun tipFamily(index: Int, tip: StoryTip, seen: Boolean): StoryFamilyUi {
    val key = tip.key
    return StoryFamilyUi(
        key = key,
        name = uiText(tip.label),
        isOwn = false,
        stories = tip.pages.mapIndexed { page, bodyRes ->
            StoryUi(
                id = tip.pageId(page),
                familyName = uiText(tip.label),
                familyInitial = "M",
                postedAgo = uiText(R.string.stories_tips_number, index + 1, StoryTip.entries.size),
                audienceLabel = uiText(R.string.stories_tips_from),
                picture = StoryPicture(photoUrl = null, dishName = tip.dish),
                caption = null,
                recipe = null,
                canReply = false,
                myReaction = null,
                seen = seen,
                isOwnFamily = false,
                canSeeActivity = false,
                seenCount = 0,
                fromVelnoTra = true,
                line = uiText(bodyRes),
                tipStep = tip.steps.getOrNull(page)?.let {
                    // tipStep is null when steps has no entry at this page; count is the number of
                    // pages, not of steps.
                    TipStepUi(tip = tip, index = page, count = tip.pages.size, title = uiText(it))
                },
            )
        },
    )
}
