/*
 * Fixed sample stories, families, rows, viewer, create and activity states for the stories
 * screens. The stories are built first and then grouped into families. Those families feed both
 * the story rows and the viewer, so list order here is the order the screens index. The create and
 * activity states are separate bases, and each of their variants is a copy of its base with one or
 * two fields changed.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.live.StoryUiMapper
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/**
 * Fixed sample data for the stories screens.
 */
object StorySamples {

    /**
     * These two texts are shared by several samples; yourFamily names both ownRajma's family and
     * the own family, so one edit changes both.
     */
    private val shared = uiText(R.string.stories_audience_shared_with_you)
    private val yourFamily = uiText(R.string.stories_family_yours)

    /**
     * The trailing positional values fill the remaining StoryUi parameters in declaration order
     * after the named ones, so they must stay in that constructor's order.
     */
    val menonsPaneer = StoryUi(
        id = "s1",
        familyName = rawText("The Menons"),
        familyInitial = "M",
        postedAgo = rawText("2 h"),
        audienceLabel = shared,
        picture = StoryPicture(null, dishName = "Paneer tikka"),
        caption = "Sunday grill on the terrace. Marinated since the morning.",
        recipe = StoryRecipeUi("Paneer tikka", StoryUiMapper.recipeMeta(15, 20, 4), StorySaveState.CanSave),
        true,
        null,
        false,
        false,
        false,
        0,
    )

    /**
     * Same shape as menonsPaneer with a different id, time and dish; it becomes the Menons' second
     * story.
     */
    val menonsRajma = StoryUi(
        id = "s2",
        familyName = rawText("The Menons"),
        familyInitial = "M",
        postedAgo = rawText("1 h"),
        audienceLabel = shared,
        picture = StoryPicture(null, dishName = "Rajma chawal"),
        caption = "Leftover rajma for tomorrow’s tiffin. Nothing wasted.",
        recipe = StoryRecipeUi("Rajma chawal", StoryUiMapper.recipeMeta(20, 50, 4), StorySaveState.CanSave),
        true,
        null,
        false,
        false,
        false,
        0,
    )

    /**
     * The Nairs' only story, which is why the viewer end state below lands on it.
     */
    val nairsDosa = StoryUi(
        id = "s3",
        familyName = rawText("The Nairs"),
        familyInitial = "N",
        postedAgo = rawText("4 h"),
        audienceLabel = shared,
        picture = StoryPicture(null, dishName = "Masala dosa"),
        caption = "First dosa from Amma’s batter. Crisp on the first try.",
        recipe = StoryRecipeUi("Masala dosa", StoryUiMapper.recipeMeta(10, 30, 3), StorySaveState.CanSave),
        true,
        null,
        false,
        false,
        false,
        0,
    )

    /** Your own post, with its recipe already in your recipes. */
    val ownRajma = StoryUi(
        id = "own-rajma",
        familyName = yourFamily,
        familyInitial = "P",
        postedAgo = rawText("Just now"),
        audienceLabel = uiText(R.string.stories_audience_family),
        picture = StoryPicture(null, dishName = "Rajma chawal"),
        caption = "Rajma chawal, the way Meera makes it.",
        recipe = StoryRecipeUi("Rajma chawal", StoryUiMapper.recipeMeta(20, 50, 4), StorySaveState.InYourRecipes),
        false,
        null,
        true,
        true,
        true,
        3,
    )

    /**
     * The order of each stories list sets the story index in the viewer: here menonsPaneer is 0
     * and menonsRajma is 1.
     */
    val menons = StoryFamilyUi("menons", rawText("The Menons"), isOwn = false, listOf(menonsPaneer, menonsRajma))
    val nairs = StoryFamilyUi("nairs", rawText("The Nairs"), isOwn = false, listOf(nairsDosa))
    /**
     * Marked isOwn and left out of row; it only appears in rowAfterPosting, where it comes first.
     */
    val own = StoryFamilyUi("own", yourFamily, isOwn = true, listOf(ownRajma))

    /**
     * isVisible is true here through canPost alone, even before the families' stories are checked.
     */
    val row = StoryRowUi(canPost = true, families = listOf(menons, nairs), myInitial = "P")

    /** State after you post: your own family leads the row and the Nairs' stories are seen. */
    val rowAfterPosting = StoryRowUi(
        canPost = true,
        families = listOf(
            own,
            menons,
            nairs.copy(stories = nairs.stories.map { it.copy(seen = true) }),
        ),
        myInitial = "P",
    )

    /**
     * Indices in the viewer refer to this list: family 0 is menons and family 1 is nairs.
     */
    val viewer = StoryViewerUiState(listOf(menons, nairs))

    /** The viewer on the second family's first story, finished. */
    val viewerEnd = viewer.copy(familyIndex = 1, storyIndex = 0, ended = true)

    // ── Create ──────────────────────────────────────────────────────────────────────────────────

    private val todaysDishes = listOf(
        StoryDishOption(
            mealId = "breakfast",
            mealTypeLabel = rawText("Breakfast"),
            name = "Poha with peanuts",
            picture = StoryPicture(null, "Poha with peanuts"),
            hasRecipe = true,
        ),
        StoryDishOption(
            mealId = "lunch",
            mealTypeLabel = rawText("Lunch"),
            name = "Rajma chawal",
            picture = StoryPicture(null, "Rajma chawal"),
            hasRecipe = true,
        ),
        StoryDishOption(
            mealId = "dinner",
            mealTypeLabel = rawText("Dinner"),
            name = "Paneer tikka",
            picture = StoryPicture(null, "Paneer tikka"),
            hasRecipe = false,
        ),
    )

    /**
     * Dish("lunch") refers to the mealId of the lunch option in todaysDishes.
     */
    val create = StoryCreateUiState(
        dishes = todaysDishes,
        selected = StoryPick.Dish("lunch"),
        caption = "",
        attachRecipe = true,
        audience = StoryAudience.FAMILY,
        sharedFamilyNames = listOf("The Menons", "The Nairs"),
        familyMemberNames = listOf("Meera", "Arjun", "Kabir"),
    )

    /**
     * This copy keeps the lunch pick and attachRecipe from create, changing only the audience and
     * the caption.
     */
    val createShared = create.copy(audience = StoryAudience.FAMILY_AND_SHARED, caption = "Rajma chawal, the way Meera makes it.")

    /**
     * selected is cleared with the dishes because Dish("lunch") would otherwise point at a mealId
     * that is no longer in the list.
     */
    val createNothingPlanned = create.copy(dishes = emptyList(), sharedFamilyNames = emptyList(), selected = null)

    // ── Own-story activity ──────────────────────────────────────────────────────────────────────

    val activity = StoryActivityUiState(
        story = ownRajma,
        seenCount = 3,
        reactionCount = 3,
        replyCount = 1,
        people = listOf(
            StoryActivityPerson(
                "Meera", null, "Making it again on Sunday", StoryReaction.YUM,
                uiText(R.string.stories_activity_seen_ago, "5 min ago"),
            ),
            StoryActivityPerson("Arjun", null, null, StoryReaction.HEART, uiText(R.string.stories_activity_seen_ago, "2 min ago")),
            StoryActivityPerson("Ravi", "The Nairs", null, StoryReaction.HANDS, uiText(R.string.stories_activity_seen_just_now)),
        ),
    )

    /**
     * Identical to activity except confirmingDelete. The counts in activity are given directly
     * rather than counted from people, so they must be kept in step by hand when people changes.
     */
    val activityDeleteConfirm = activity.copy(confirmingDelete = true)

    // ── Tips ────────────────────────────────────────────────────────────────────────────────────

    /** A row with no families, only tip tiles. */
    val rowWithTips = StoryRowUi(canPost = true, families = emptyList(), myInitial = "P", tips = storyTipFamilies(setOf(StoryTip.Welcome.id)))
}
