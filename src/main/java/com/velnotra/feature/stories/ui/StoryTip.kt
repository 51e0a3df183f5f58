/*
 * Lists the fixed tips that are shown as story families, each pairing a stable id with a label
 * string, ordered page body strings, optional per-page step titles and an optional icon. The id is
 * the root of two string keys: the family key "tip:<id>" and the per-page ids "tip:<id>:<page>".
 * Companion helpers read those keys back, telling whether a key belongs to a tip and which tip a
 * page id finishes. Declaration order matters, since storyTipFamilies numbers each family by its
 * position among all entries.
 */
package com.velnotra.feature.stories.ui

import androidx.annotation.StringRes
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.stories.R

/**
 * Each entry's pages are string resource ids in display order, and page i's title, when present,
 * is steps[i]. Steps may be shorter or empty, and then the later pages get no title. Every entry
 * here passes dish = null.
 */
enum class StoryTip(
    val id: String,
    @StringRes val label: Int,
    val dish: String?,
    @param:StringRes val pages: List<Int>,
    @param:StringRes val steps: List<Int> = emptyList(),
    val icon: VelnoTraIconSpec? = null,
) {
    /**
     * Welcome passes no icon, so icon keeps its null default; the other six entries each set one.
     */
    Welcome(
        id = "welcome",
        label = R.string.stories_tip_welcome,
        dish = null,
        pages = listOf(
            R.string.stories_tip_welcome_1,
            R.string.stories_tip_welcome_2,
            R.string.stories_tip_welcome_3,
            R.string.stories_tip_welcome_4,
        ),
        steps = listOf(
            R.string.stories_tip_welcome_1_title,
            R.string.stories_tip_welcome_2_title,
            R.string.stories_tip_welcome_3_title,
            R.string.stories_tip_welcome_4_title,
        ),
    ),
    Plan(
        id = "plan",
        label = R.string.stories_tip_plan,
        dish = null,
        pages = listOf(
            R.string.stories_tip_plan_1,
            R.string.stories_tip_plan_2,
            R.string.stories_tip_plan_3,
            R.string.stories_tip_plan_4,
            R.string.stories_tip_plan_5,
        ),
        steps = listOf(
            R.string.stories_tip_plan_1_title,
            R.string.stories_tip_plan_2_title,
            R.string.stories_tip_plan_3_title,
            R.string.stories_tip_plan_4_title,
            R.string.stories_tip_plan_5_title,
        ),
        icon = VelnoTraIcons.CalendarDots,
    ),
    Recipe(
        id = "recipe",
        label = R.string.stories_tip_recipe,
        dish = null,
        pages = listOf(
            R.string.stories_tip_recipe_1,
            R.string.stories_tip_recipe_2,
            R.string.stories_tip_recipe_3,
            R.string.stories_tip_recipe_4,
            R.string.stories_tip_recipe_5,
        ),
        steps = listOf(
            R.string.stories_tip_recipe_1_title,
            R.string.stories_tip_recipe_2_title,
            R.string.stories_tip_recipe_3_title,
            R.string.stories_tip_recipe_4_title,
            R.string.stories_tip_recipe_5_title,
        ),
        icon = VelnoTraIcons.Book,
    ),
    Youtube(
        id = "youtube",
        label = R.string.stories_tip_youtube,
        dish = null,
        pages = listOf(
            R.string.stories_tip_youtube_1,
            R.string.stories_tip_youtube_2,
            R.string.stories_tip_youtube_3,
            R.string.stories_tip_youtube_4,
            R.string.stories_tip_youtube_5,
        ),
        steps = listOf(
            R.string.stories_tip_youtube_1_title,
            R.string.stories_tip_youtube_2_title,
            R.string.stories_tip_youtube_3_title,
            R.string.stories_tip_youtube_4_title,
            R.string.stories_tip_youtube_5_title,
        ),
        icon = VelnoTraIcons.BrandYoutube,
    ),
    Grocery(
        id = "grocery",
        label = R.string.stories_tip_grocery,
        dish = null,
        pages = listOf(
            R.string.stories_tip_grocery_1,
            R.string.stories_tip_grocery_2,
            R.string.stories_tip_grocery_3,
            R.string.stories_tip_grocery_4,
            R.string.stories_tip_grocery_5,
        ),
        steps = listOf(
            R.string.stories_tip_grocery_1_title,
            R.string.stories_tip_grocery_2_title,
            R.string.stories_tip_grocery_3_title,
            R.string.stories_tip_grocery_4_title,
            R.string.stories_tip_grocery_5_title,
        ),
        icon = VelnoTraIcons.Basket,
    ),
    Invite(
        id = "invite",
        label = R.string.stories_tip_invite,
        dish = null,
        pages = listOf(
            R.string.stories_tip_invite_1,
            R.string.stories_tip_invite_2,
            R.string.stories_tip_invite_3,
            R.string.stories_tip_invite_4,
            R.string.stories_tip_invite_5,
        ),
        steps = listOf(
            R.string.stories_tip_invite_1_title,
            R.string.stories_tip_invite_2_title,
            R.string.stories_tip_invite_3_title,
            R.string.stories_tip_invite_4_title,
            R.string.stories_tip_invite_5_title,
        ),
        icon = VelnoTraIcons.UserPlus,
    ),
    Stories(
        id = "stories",
        label = R.string.stories_tip_stories,
        dish = null,
        pages = listOf(
            R.string.stories_tip_stories_1,
            R.string.stories_tip_stories_2,
            R.string.stories_tip_stories_3,
            R.string.stories_tip_stories_4,
            R.string.stories_tip_stories_5,
        ),
        steps = listOf(
            R.string.stories_tip_stories_1_title,
            R.string.stories_tip_stories_2_title,
            R.string.stories_tip_stories_3_title,
            R.string.stories_tip_stories_4_title,
            R.string.stories_tip_stories_5_title,
        ),
        icon = VelnoTraIcons.Camera,
    ),
    ;

    /**
     * The family key is rebuilt on each read from the shared prefix and the id, e.g. Plan gives
     * "tip:plan".
     */
    val key: String get() = "$KEY_PREFIX$id"

    /**
     * Pages are zero-based as tipFamily passes them, e.g. Plan.pageId(2) is "tip:plan:2"; the
     * index is not checked against pages.
     */
    fun pageId(page: Int): String = "$key:$page"

    companion object {
        /**
         * Shared by key and isTipKey, so a change here moves both together.
         */
        private const val KEY_PREFIX = "tip:"

        /**
         * Ids in declaration order, built once; storyTipFamilies uses them as its default shown
         * set, so every tip appears unless a caller narrows it.
         */
        val ids: List<String> = entries.map { it.id }

        /**
         * Matches by prefix only, so it is true for family keys and page ids alike, such as
         * "tip:plan" and "tip:plan:4".
         */
        fun isTipKey(key: String): Boolean = key.startsWith(KEY_PREFIX)

        /**
         * Only the final page's id matches: Welcome has four pages, so lastIndex is 3, and
         * "tip:welcome:3" returns Welcome while "tip:welcome:2" returns null. The ids here are
         * distinct, so at most one entry can match; an unknown id gives null.
         */
        fun finishedBy(pageId: String): StoryTip? =
            entries.firstOrNull { it.pageId(it.pages.lastIndex) == pageId }
    }
}
