/*
 * Maps each subject of a "couldn't load" error to the string resource ID of its localized noun. A
 * caller picks a constant, and the Int in its `what` field is resolved against the app's resources
 * when the sentence is built. No text is held here.
 */
package com.velnotra.domain.error

import com.velnotra.domain.R

/**
 * What a "couldn't load {x}" error is about. The noun is baked into the localized sentence, so the target carries the string resource
 * ID (not text) in [what].
 */
enum class LoadTarget(val what: Int) {
    TodaysMenu(R.string.error_load_what_todays_menu),
    Notifications(R.string.error_load_what_notifications),
    Plan(R.string.error_load_what_plan),
    Suggestions(R.string.error_load_what_suggestions),
    Comments(R.string.error_load_what_comments),
    YourRecipes(R.string.error_load_what_your_recipes),
    OtherDishes(R.string.error_load_what_other_dishes),
    GroceryList(R.string.error_load_what_grocery_list),
    ThisRecipe(R.string.error_load_what_this_recipe),
    /**
     * TheRecipe has its own resource ID, separate from ThisRecipe, so the two constants can
     * resolve to different wording.
     */
    TheRecipe(R.string.error_load_what_the_recipe),
    Discover(R.string.error_load_what_discover),
    Results(R.string.error_load_what_results),
    CreatorPage(R.string.error_load_what_creator_page),
    Creators(R.string.error_load_what_creators),
    ThisStory(R.string.error_load_what_this_story),
    Stories(R.string.error_load_what_stories),
    YourInvitations(R.string.error_load_what_your_invitations),
    /**
     * TheInvitation and YourInvitations likewise point at separate resource IDs.
     */
    TheInvitation(R.string.error_load_what_the_invitation),
    YourFamily(R.string.error_load_what_your_family),
    Activity(R.string.error_load_what_activity),
    NotificationSettings(R.string.error_load_what_notification_settings),
    Account(R.string.error_load_what_account),
    KitchenTastes(R.string.error_load_what_kitchen_tastes),
    Shares(R.string.error_load_what_shares),
    /**
     * TheirPlan and TheirRecipes also have their own IDs, distinct from those of Plan and
     * YourRecipes.
     */
    TheirPlan(R.string.error_load_what_their_plan),
    TheirRecipes(R.string.error_load_what_their_recipes),
}
