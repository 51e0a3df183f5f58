/*
 * Maps a domain stories feed to the UI models the story screens render. families builds one entry
 * per feed family and calls story for each of its stories; both use familyName for the shared
 * label. The injected now clock is read each time a relative-time label is built, so a fixed clock
 * makes every label predictable. recipeMeta builds the recipe's time and servings line, and the
 * two extension functions convert reaction stickers between the domain and UI enums, name for
 * name.
 */
package com.velnotra.feature.stories.live

import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.ui.StoryActivityPerson
import com.velnotra.feature.stories.ui.StoryFamilyUi
import com.velnotra.feature.stories.ui.StoryPicture
import com.velnotra.feature.stories.ui.StoryReaction
import com.velnotra.feature.stories.ui.StoryRecipeUi
import com.velnotra.feature.stories.ui.StorySaveState
import com.velnotra.feature.stories.ui.StoryUi
import com.velnotra.model.family.Story
import com.velnotra.model.family.StoryActivity
import com.velnotra.model.family.StoryAudience
import com.velnotra.model.family.StoryFamily
import com.velnotra.model.family.StoryFeed
import com.velnotra.model.family.StorySaveStatus
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.relativeTime
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.Instant
import com.velnotra.model.family.StoryReaction as DomainStoryReaction

/** Maps the stories feed and a story's activity to what the story screens show. */
class StoryUiMapper(private val now: () -> Instant = Instant::now) {

    /** Every family of the feed, in feed order. */
    fun families(feed: StoryFeed): List<StoryFamilyUi> = feed.families.map { family ->
        StoryFamilyUi(family.key, familyName(family), family.isOwn, family.stories.map { story(it, family) })
    }

    /** One story of [family]; only the own family's stories show their activity. */
    fun story(story: Story, family: StoryFamily): StoryUi = StoryUi(
        id = story.id,
        familyName = familyName(family),
        familyInitial = family.name.trim().take(1).uppercase(),
        postedAgo = relativeTime(story.postedAt, now(), RelativeTimeStyle.AgoShortHours),
        audienceLabel = uiText(
            when {
                // Checked first, so any family other than the user's own shows "shared with you"
                // whatever the story's audience; only own stories tell FAMILY apart from the wider
                // audience.
                !family.isOwn -> R.string.stories_audience_shared_with_you
                story.audience == StoryAudience.FAMILY -> R.string.stories_audience_family
                else -> R.string.stories_audience_family_and_shared
            },
        ),
        picture = StoryPicture(story.imageUrl, story.dishName),
        caption = story.caption,
        recipe = story.recipe?.let { recipe ->
            StoryRecipeUi(
                name = recipe.name,
                meta = recipeMeta(recipe.prepMinutes, recipe.cookMinutes, recipe.servings),
                save = when (recipe.save) {
                    // The when has no else branch, so adding a StorySaveStatus constant stops
                    // compilation until it is mapped here.
                    StorySaveStatus.CAN_SAVE -> StorySaveState.CanSave
                    StorySaveStatus.SAVED -> StorySaveState.Saved
                    StorySaveStatus.IN_YOUR_LIBRARY -> StorySaveState.InYourRecipes
                },
            )
        },
        canReply = story.canReply,
        myReaction = story.myReaction?.toUi(),
        seen = story.seenByMe,
        isOwnFamily = family.isOwn,
        canSeeActivity = family.isOwn && story.activity != null,
        seenCount = story.activity?.seen ?: 0,
        ownPhoto = story.ownPhoto,
        videoUrl = story.videoUrl,
        videoMs = story.videoDurationMs,
    )

    /** One row per person: their first reply, their reaction and when they saw the story. */
    fun people(activity: StoryActivity): List<StoryActivityPerson> = activity.people.map { person ->
        StoryActivityPerson(
            name = person.name,
            familyName = person.familyName,
            reply = person.replies.firstOrNull(),
            reaction = person.reaction?.toUi(),
            seen = person.seenAt?.let {
                // now() is called again for each person, so rows built in one call can measure
                // against slightly different instants; a person with no seenAt falls back to the
                // "seen just now" text below.
                uiText(R.string.stories_activity_seen_ago, relativeTime(it, now(), RelativeTimeStyle.AgoShort))
            } ?: uiText(R.string.stories_activity_seen_just_now),
        )
    }

    /**
     * The own family shows a localized "yours" label instead of its stored name, but familyInitial
     * in story still takes the stored name's first letter.
     */
    private fun familyName(family: StoryFamily): UiText =
        if (family.isOwn) uiText(R.string.stories_family_yours) else rawText(family.name)

    companion object {
        /** "35 min · 4 servings"; the time is left out when neither time is known. */
        fun recipeMeta(prepMinutes: Int?, cookMinutes: Int?, servings: Int?): UiText {
            // A missing time counts as zero, so prep 10 with cook null gives 10 minutes.
            val minutes = (prepMinutes ?: 0) + (cookMinutes ?: 0)
            // Null servings becomes 0, which then selects the zero form of the plural.
            val count = servings ?: 0
            // Time is left out only when both values are null; prep 0 with cook null still shows
            // "0 min".
            return if (prepMinutes == null && cookMinutes == null) {
                // count serves both as the plural quantity and as the format argument.
                uiPlural(R.plurals.stories_recipe_servings, count, count)
            } else {
                // For example, prep 15, cook 20 and servings 4 give minutes 35 and count 4, so
                // minutesText(35) fills the time slot and 4 the servings slot.
                uiPlural(R.plurals.stories_recipe_time_servings, count, minutesText(minutes, MinutesStyle.MinOnly), count)
            }
        }
    }
}

/** Domain [DomainStoryReaction] → UI sticker enum. */
fun DomainStoryReaction.toUi(): StoryReaction = when (this) {
    // The when has no else branch, so a new domain reaction stops compilation until it is mapped.
    DomainStoryReaction.LOVE_EYES -> StoryReaction.LOVE_EYES
    DomainStoryReaction.LAUGH -> StoryReaction.LAUGH
    DomainStoryReaction.WOW -> StoryReaction.WOW
    DomainStoryReaction.YUM -> StoryReaction.YUM
    DomainStoryReaction.HEART -> StoryReaction.HEART
    DomainStoryReaction.HANDS -> StoryReaction.HANDS
}

/** UI sticker enum → domain [DomainStoryReaction]. */
fun StoryReaction.toDomain(): DomainStoryReaction = when (this) {
    // Inverse of toUi; each sticker maps back to the domain constant with the same name.
    StoryReaction.LOVE_EYES -> DomainStoryReaction.LOVE_EYES
    StoryReaction.LAUGH -> DomainStoryReaction.LAUGH
    StoryReaction.WOW -> DomainStoryReaction.WOW
    StoryReaction.YUM -> DomainStoryReaction.YUM
    StoryReaction.HEART -> DomainStoryReaction.HEART
    StoryReaction.HANDS -> DomainStoryReaction.HANDS
}
