/*
 * Builds the app's data layer once and hands out every repository through the VelnoTraRepositories
 * interface. One encrypted session store and one DataChanges instance are created first, then a
 * single VelnoTraNetwork that uses that session store and reports data changes into DataChanges.
 * Every network-backed repository and the family event stream share that one network object. The
 * auth and account repositories also receive the session store directly, and recipe imports keep
 * pending submissions in a local preferences DataStore. Onboarding state is stored through the
 * context alone, without the network. Properties initialize in declaration order, so the session
 * store and DataChanges must stay declared above the network.
 */
package com.velnotra.data

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

import com.velnotra.data.onboarding.DataStoreOnboardingStore
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AccountRepository
import com.velnotra.data.repository.ActivityRepository
import com.velnotra.data.repository.AuthRepository
import com.velnotra.data.repository.CookingRepository
import com.velnotra.data.repository.DataStoreSubmissionStore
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
import com.velnotra.data.repository.NetworkAccountRepository
import com.velnotra.data.repository.NetworkActivityRepository
import com.velnotra.data.repository.NetworkAuthRepository
import com.velnotra.data.repository.NetworkCookingRepository
import com.velnotra.data.repository.NetworkDiscoverRepository
import com.velnotra.data.repository.NetworkDishCatalogRepository
import com.velnotra.data.repository.NetworkFamilyRepository
import com.velnotra.data.repository.NetworkFamilySharingRepository
import com.velnotra.data.repository.NetworkFollowRepository
import com.velnotra.data.repository.NetworkGroceryRepository
import com.velnotra.data.repository.NetworkHouseholdRepository
import com.velnotra.data.repository.NetworkInboxRepository
import com.velnotra.data.repository.NetworkKitchenTastesRepository
import com.velnotra.data.repository.NetworkMealLibraryRepository
import com.velnotra.data.repository.NetworkMealPlanRepository
import com.velnotra.data.repository.NetworkNotificationSettingsRepository
import com.velnotra.data.repository.NetworkPlanProposalRepository
import com.velnotra.data.repository.NetworkPublicRecipeRepository
import com.velnotra.data.repository.NetworkRecipeImportRepository
import com.velnotra.data.repository.NetworkRecipeRepository
import com.velnotra.data.repository.NetworkRecipeSendRepository
import com.velnotra.data.repository.NetworkSearchRepository
import com.velnotra.data.repository.NetworkStoriesRepository
import com.velnotra.data.repository.NetworkSuggestionRepository
import com.velnotra.data.repository.NotificationSettingsRepository
import com.velnotra.data.repository.PlanProposalRepository
import com.velnotra.data.repository.PublicRecipeRepository
import com.velnotra.data.repository.RecipeImportRepository
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.data.repository.RecipeSendRepository
import com.velnotra.data.repository.SearchRepository
import com.velnotra.data.repository.StoriesRepository
import com.velnotra.data.repository.Submissions
import com.velnotra.data.repository.SuggestionRepository
import com.velnotra.data.session.EncryptedSessionStore
import com.velnotra.data.sync.FamilyEventStream
import com.velnotra.data.sync.SseFamilyEventStream
import com.velnotra.network.VelnoTraNetwork

import kotlinx.coroutines.CoroutineScope

/**
 * This DataStore is declared as a top-level extension delegate so that one instance exists per
 * process for the "import_submissions" file. DataStore does not allow two active instances on the
 * same file, so creating it per VelnoTraData would fail if more than one VelnoTraData were built.
 */
private val Context.importSubmissions: DataStore<Preferences>
    by preferencesDataStore("import_submissions")

/**
 * The app's composition root for data. App code creates this with a context and the API
 * base URL and uses the repository interfaces it exposes.
 *
 * @param baseUrl   the API root the network layer talks to.
 * @param scope     the scope the session store runs under.
 * @param logHttp   whether the network layer logs HTTP traffic.
 */
class VelnoTraData(
    context: Context,
    baseUrl: String,
    scope: CoroutineScope,
    logHttp: Boolean = false,
) : VelnoTraRepositories {
    // The network and the auth and account repositories all receive this same instance, so they
    // all see the same session. It runs under the caller's scope, so its work lives only as long
    // as that scope.
    private val sessionStore = EncryptedSessionStore(context, scope)
    // This must stay above the network: the bound reference changes::changed reads the changes
    // field when the network is built. If this field were declared below the network, that read
    // would see an uninitialized null and the constructor would throw.
    override val changes = DataChanges()

    // This is the only network client in the data layer. All repositories below and the event
    // stream are given this one instance, and any data change it reports goes to
    // DataChanges.changed.
    private val network = VelnoTraNetwork(
        baseUrl = baseUrl,
        session = sessionStore,
        logHttp = logHttp,
        onDataChanged = changes::changed,
    )

    // Auth is one of only two repositories given the session store along with the network; account
    // is the other.
    override val auth: AuthRepository = NetworkAuthRepository(network, sessionStore)
    override val family: FamilyRepository = NetworkFamilyRepository(network)
    override val mealPlan: MealPlanRepository = NetworkMealPlanRepository(network)
    override val mealLibrary: MealLibraryRepository = NetworkMealLibraryRepository(network)
    override val suggestions: SuggestionRepository = NetworkSuggestionRepository(network)
    override val proposals: PlanProposalRepository = NetworkPlanProposalRepository(network)
    override val recipes: RecipeRepository = NetworkRecipeRepository(network)
    // Imports keep pending submissions in a Submissions wrapper over the import_submissions
    // DataStore.
    override val imports: RecipeImportRepository = NetworkRecipeImportRepository(
        network,
        Submissions(DataStoreSubmissionStore(context.importSubmissions)),
    )
    override val cooking: CookingRepository = NetworkCookingRepository(network)
    override val grocery: GroceryRepository = NetworkGroceryRepository(network)
    override val household: HouseholdRepository = NetworkHouseholdRepository(network)
    override val follows: FollowRepository = NetworkFollowRepository(network)
    override val recipeSends: RecipeSendRepository = NetworkRecipeSendRepository(network)
    override val activity: ActivityRepository = NetworkActivityRepository(network)
    override val inbox: InboxRepository = NetworkInboxRepository(network)
    override val notificationSettings: NotificationSettingsRepository =
        NetworkNotificationSettingsRepository(network)
    // Account, like auth, also gets the session store alongside the network.
    override val account: AccountRepository = NetworkAccountRepository(network, sessionStore)
    override val familySharing: FamilySharingRepository = NetworkFamilySharingRepository(network)
    override val dishes: DishCatalogRepository = NetworkDishCatalogRepository(network)
    override val discover: DiscoverRepository = NetworkDiscoverRepository(network)
    override val search: SearchRepository = NetworkSearchRepository(network)
    override val publicRecipes: PublicRecipeRepository = NetworkPublicRecipeRepository(network)
    override val tastes: KitchenTastesRepository = NetworkKitchenTastesRepository(network)
    override val stories: StoriesRepository = NetworkStoriesRepository(network)
    // Onboarding state is built from the context only, with no network involved.
    override val onboarding: OnboardingStore = DataStoreOnboardingStore(context)
    // The family event stream reads server-sent events through the same network instance, and
    // therefore uses the same session store, as the repositories.
    override val familyEvents: FamilyEventStream = SseFamilyEventStream(network)
}
