package com.velnotra.data.mapper

import com.velnotra.model.family.Story
import com.velnotra.model.family.StoryActivity
import com.velnotra.model.family.StoryActivityPerson
import com.velnotra.model.family.StoryActivitySummary
import com.velnotra.model.family.StoryAudience
import com.velnotra.model.family.StoryFamily
import com.velnotra.model.family.StoryFeed
import com.velnotra.model.family.StoryReaction
import com.velnotra.model.family.StoryRecipe
import com.velnotra.model.family.StorySaveStatus
import com.velnotra.network.generated.CreateStoryAudienceDto
import com.velnotra.network.generated.ReactionEmojiDto
import com.velnotra.network.generated.StoryActivityDto
import com.velnotra.network.generated.StoryDto
import com.velnotra.network.generated.StoryFeedDto
import com.velnotra.network.generated.StoryRecipeSaveDto

import java.time.Instant

/** Server story feed → domain feed (UTC `Instant`s, closed-enum reactions).
 *  Families without stories are dropped. */
fun StoryFeedDto.toDomain(): StoryFeed = StoryFeed(
    canPost = canPost,
    families = families.map { f ->
        StoryFamily(
            key = f.key,
            name = f.name,
            isOwn = f.isOwn,
            stories = f.stories.map { it.toDomain() },
        )
    }.filter { it.stories.isNotEmpty() },
)

/** Server story → domain story. Unknown recipe save-status is fail-safe
 *  `CanSave` (never invoke a save). */
fun StoryDto.toDomain(): Story = Story(
    id = id,
    postedAt = instantOr(postedAt, Instant.EPOCH),
    expiresAt = instantOr(expiresAt, Instant.EPOCH),
    // Unknown/future wire values degrade to the sharing-permitting tier.
    audience = if (audience == CreateStoryAudienceDto.FAMILY) StoryAudience.FAMILY
    else StoryAudience.FAMILY_AND_SHARED,
    caption = caption,
    imageUrl = imageUrl,
    // Own media: an own photo, a video, or an image that isn't a dish picture.
    ownPhoto = ownPhoto || videoUrl != null || (imageUrl != null && dish == null),
    videoUrl = videoUrl,
    videoDurationMs = videoDurationMs,
    dishName = dish?.name,
    recipe = recipe?.let {
        // This is built only when the wire story carries a recipe; otherwise recipe stays null.
        StoryRecipe(
            name = it.name,
            prepMinutes = it.prepTimeMinutes,
            cookMinutes = it.cookTimeMinutes,
            servings = it.servings,
            // Unknown stays fail-safe CanSave so an unrecognized wire value
            // never promises "already saved".
            save = when (it.save) {
                // With no else arm, a new StoryRecipeSaveDto constant is a compile error here,
                // which forces a choice instead of a silent default.
                StoryRecipeSaveDto.IN_YOUR_LIBRARY ->
                    StorySaveStatus.IN_YOUR_LIBRARY
                StoryRecipeSaveDto.SAVED -> StorySaveStatus.SAVED
                StoryRecipeSaveDto.CAN_SAVE,
                StoryRecipeSaveDto.UNKNOWN,
                -> StorySaveStatus.CAN_SAVE
            },
            savedMealId = it.savedMealId,
        )
    },
    seenByMe = seenByMe,
    myReaction = myReaction?.toStoryReaction(),
    canReply = canReply,
    activity = activity?.let {
        // A null activity block leaves the summary null rather than all zeros.
        StoryActivitySummary(
            seen = it.seenCount,
            reactions = it.reactionCount,
            replies = it.replyCount,
        )
    },
)

/** Server per-story activity → domain. */
fun StoryActivityDto.toDomain(): StoryActivity =
    StoryActivity(
        seenCount = seenCount,
        reactionCount = reactionCount,
        replyCount = replyCount,
        people = people.map { p ->
            StoryActivityPerson(
                name = p.name,
                familyName = p.familyName,
                reaction = p.reaction?.toStoryReaction(),
                replies = p.replies.map { it.text },
                seenAt = p.seenAt?.let { runCatching { Instant.parse(it) }.getOrNull() },
            )
        },
    )

/** Lenient instant parse: bad wire instants must not kill the whole
 *  feed — degrade to the fallback. */
private fun instantOr(wire: String?, fallback: Instant): Instant =
    runCatching { Instant.parse(wire) }.getOrDefault(fallback)

/**
 * This mapping is exact, but the inbound mapping turns every non-FAMILY value into
 * FAMILY_AND_SHARED. An unrecognized audience read from the wire is therefore re-sent as
 * FAMILY_AND_SHARED.
 */
fun StoryAudience.toDto(): CreateStoryAudienceDto = when (this) {
    StoryAudience.FAMILY -> CreateStoryAudienceDto.FAMILY
    StoryAudience.FAMILY_AND_SHARED -> CreateStoryAudienceDto.FAMILY_AND_SHARED
}

/**
 * With no else arm, adding a StoryReaction entry fails to compile until it is mapped here, so only
 * known reactions are ever sent.
 */
fun StoryReaction.toDto(): ReactionEmojiDto = when (this) {
    StoryReaction.LOVE_EYES -> ReactionEmojiDto.LOVE_EYES
    StoryReaction.LAUGH -> ReactionEmojiDto.LAUGH
    StoryReaction.WOW -> ReactionEmojiDto.WOW
    StoryReaction.YUM -> ReactionEmojiDto.YUM
    StoryReaction.HEART -> ReactionEmojiDto.HEART
    StoryReaction.HANDS -> ReactionEmojiDto.HANDS
}

/**
 * Lenient wire → domain reaction: unknown/future emojis return null
 * instead of throwing, so one unmapped emoji never kills the whole feed.
 */
private fun ReactionEmojiDto.toStoryReaction(): StoryReaction? = when (this) {
    // The else arm also catches any constant later added to ReactionEmojiDto, so a new reaction
    // shows as no reaction until it gets its own branch here.
    ReactionEmojiDto.LOVE_EYES -> StoryReaction.LOVE_EYES
    ReactionEmojiDto.LAUGH -> StoryReaction.LAUGH
    ReactionEmojiDto.WOW -> StoryReaction.WOW
    ReactionEmojiDto.YUM -> StoryReaction.YUM
    ReactionEmojiDto.HEART -> StoryReaction.HEART
    ReactionEmojiDto.HANDS -> StoryReaction.HANDS
    else -> null
}
