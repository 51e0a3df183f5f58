package com.velnotra.data

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AccountRepository
import com.velnotra.data.repository.ActivityRepository
import com.velnotra.data.repository.AuthRepository
import com.velnotra.data.repository.CookingRepository
import com.velnotra.data.repository.DiscoverRepository
import com.velnotra.data.repository.DishCatalogRepository
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.data.repository.FamilySharingRepository
import com.velnotra.data.repository.FollowRepository
import com.velnotra.data.repository.GroceryRepository
import com.velnotra.data.repository.HouseholdRepository
import com.velnotra.data.repository.InboxRepository
import com.velnotra.data.repository.KitchenTastesRepository
import com.velnotra.data.repository.MealLibraryRepository
import com.velnotra.data.repository.MealPlanRepository
import com.velnotra.data.repository.NotificationSettingsRepository
import com.velnotra.data.repository.PlanProposalRepository
import com.velnotra.data.repository.PublicRecipeRepository
import com.velnotra.data.repository.RecipeImportRepository
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.data.repository.RecipeSendRepository
import com.velnotra.data.repository.SearchRepository
import com.velnotra.data.repository.StoriesRepository
import com.velnotra.data.repository.SuggestionRepository
import com.velnotra.data.sync.FamilyEventStream

/**
 * The repositories app code consumes. Implemented by [VelnoTraData].
 */
interface VelnoTraRepositories {
    /** Session, login and signup */
    val auth: AuthRepository

    /** Household and household settings */
    val household: HouseholdRepository

    /** Family members */
    val family: FamilyRepository

    /** The meal plan */
    val mealPlan: MealPlanRepository

    /** Meal library */
    val mealLibrary: MealLibraryRepository

    /** Meal suggestions */
    val suggestions: SuggestionRepository

    /** Plan proposals */
    val proposals: PlanProposalRepository

    /** Recipes */
    val recipes: RecipeRepository

    /**
     * Recipe imports. Pending import submissions are persisted in a local DataStore.
     */
    val imports: RecipeImportRepository

    /** Cooking */
    val cooking: CookingRepository

    /** Groceries */
    val grocery: GroceryRepository

    /** Follows */
    val follows: FollowRepository

    /** Sending recipes to other people */
    val recipeSends: RecipeSendRepository

    /** Activity of followed people */
    val activity: ActivityRepository

    /** Received recipe sends */
    val inbox: InboxRepository

    /** Notification settings */
    val notificationSettings: NotificationSettingsRepository

    /** Account */
    val account: AccountRepository

    /** Family sharing */
    val familySharing: FamilySharingRepository

    /** The dish catalog */
    val dishes: DishCatalogRepository

    /** Discover */
    val discover: DiscoverRepository

    /** Search */
    val search: SearchRepository

    /** Public recipes */
    val publicRecipes: PublicRecipeRepository

    /** Kitchen tastes */
    val tastes: KitchenTastesRepository

    /** Stories */
    val stories: StoriesRepository

    /** Onboarding state */
    val onboarding: OnboardingStore

    /** The family event stream (server-sent events) */
    val familyEvents: FamilyEventStream

    /** Signals data changes reported by the network layer. */
    val changes: DataChanges
}
