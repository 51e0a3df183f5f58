package com.velnotra.app

import android.content.Context

import com.velnotra.data.DataTopic
import com.velnotra.data.VelnoTraRepositories
import com.velnotra.data.sync.FamilySync
import com.velnotra.domain.google.GoogleSignIn
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.follow
import com.velnotra.domain.invite.PendingInvite
import com.velnotra.domain.plan.FamilySuggestions
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.plan.PlanDrafter
import com.velnotra.domain.profile.AccountSettings
import com.velnotra.domain.profile.ActivityFeed
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.domain.profile.Household
import com.velnotra.domain.profile.Inbox
import com.velnotra.domain.profile.InvitationLinks
import com.velnotra.domain.profile.InvitationsForMe
import com.velnotra.domain.profile.NotificationSettings
import com.velnotra.domain.recipe.Cooking
import com.velnotra.domain.recipe.NewRecipes
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.feature.auth.invite.JoinViewModel
import com.velnotra.feature.auth.invite.SmsCodeReader
import com.velnotra.feature.discover.live.CreatorViewModel
import com.velnotra.feature.discover.live.CreatorsViewModel
import com.velnotra.feature.discover.live.CuratedRecipeViewModel
import com.velnotra.feature.discover.live.DiscoverViewModel
import com.velnotra.feature.discover.live.HomeDiscoverViewModel
import com.velnotra.feature.discover.live.SearchResultsViewModel
import com.velnotra.feature.discover.live.SuggestViewModel
import com.velnotra.feature.discover.ui.CuratedPreview
import com.velnotra.feature.discover.ui.SearchHeading
import com.velnotra.feature.grocery.live.GroceryViewModel
import com.velnotra.feature.home.live.HomeViewModel
import com.velnotra.feature.home.live.InboxViewModel
import com.velnotra.feature.plan.live.PlanViewModel
import com.velnotra.feature.plan.live.ProposalViewModel
import com.velnotra.feature.profile.live.AccountViewModel
import com.velnotra.feature.profile.live.ActivityViewModel
import com.velnotra.feature.profile.live.FamilyViewModel
import com.velnotra.feature.profile.live.FollowPeopleViewModel
import com.velnotra.feature.profile.live.FollowRequestsViewModel
import com.velnotra.feature.profile.live.FollowSheetViewModel
import com.velnotra.feature.profile.live.InviteFamilyViewModel
import com.velnotra.feature.profile.live.KitchenTastesViewModel
import com.velnotra.feature.profile.live.NotificationsViewModel
import com.velnotra.feature.profile.live.PersonViewModel
import com.velnotra.feature.profile.live.ProfileUiMapper
import com.velnotra.feature.profile.live.ProfileViewModel
import com.velnotra.feature.profile.live.ReceivedViewModel
import com.velnotra.feature.profile.live.SharedRecipeViewModel
import com.velnotra.feature.profile.live.SharedRecipesViewModel
import com.velnotra.feature.profile.live.SharesViewModel
import com.velnotra.feature.profile.navigation.AndroidContactBook
import com.velnotra.feature.profile.navigation.LiveFollows
import com.velnotra.feature.profile.navigation.LiveProfile
import com.velnotra.feature.recipes.live.CookingViewModel
import com.velnotra.feature.recipes.live.ImportViewModel
import com.velnotra.feature.recipes.live.ReceivedRecipeViewModel
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.live.RecipeFormMode
import com.velnotra.feature.recipes.live.RecipeLibraryViewModel
import com.velnotra.feature.recipes.live.ShareRecipeViewModel
import com.velnotra.feature.recipes.live.WriteRecipeViewModel
import com.velnotra.feature.stories.live.ShotPoster
import com.velnotra.feature.stories.live.StoryActivityViewModel
import com.velnotra.feature.stories.live.StoryCreateViewModel
import com.velnotra.feature.stories.live.StoryRowViewModel
import com.velnotra.feature.stories.live.StoryViewerViewModel
import com.velnotra.feature.stories.navigation.LiveStories
import com.velnotra.model.Features
import com.velnotra.model.MealSlot
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.FamilyMembership
import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import com.velnotra.model.text.uiText

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * The composition root: the one object that links the data layer to every screen.
 *
 * Screens never construct repositories: they ask this container for the ViewModel
 * they need.
 */
class AppContainer(context: Context) {
    // Application-lifetime work: background sync and uploads.
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The one data-layer instance. */
    val data: VelnoTraRepositories = DataLayer.create(context, appScope)

    /** Built against the server the data layer talks to. */
    val features: Features = Features.of(demo = BuildConfig.DEMO, apiBaseUrl = DataLayer.apiBaseUrl)

    // Held past the constructor: the SMS reader and the OS-backed trackers live off it.
    internal val appContext = context.applicationContext

    // One tracker per family, shared by every screen that asks for it.
    private val trackers = LinkedHashMap<String, RecipeTracker>()

    // The OS-backed reminders, one per family, built on first ask.
    private val reminders = LinkedHashMap<String, WorkGroceryReminders>()

    /** The invite link parked before sign-in, read by the join screen. */
    val pendingInvite = PendingInvite()

    /** The SMS reader the join screen uses; built on first use. */
    val smsCodeReader: SmsCodeReader by lazy { DataLayer.smsCodeReader(appContext) }

    /** The Google sign-in port; built on first use. */
    val googleSignIn: GoogleSignIn by lazy { DataLayer.googleSignIn() }

    /** Posts story shots and shows a notification with each outcome; built on first use. */
    private val shotPoster: ShotPoster by lazy {
        // Kotlin's default lazy is synchronized, so concurrent first uses share one poster. The
        // story row and the story create screen both post through it.
        val stories = data.stories
        ShotPoster(appContext, stories, appScope) { result -> ShotNotifications.show(appContext, result) }
    }

    /** Turns the first-meal guide on for whoever signs in next. */
    fun startFirstMealGuide() {
        appScope.launch {
            // No timeout: the coroutine stays suspended until someone signs in, and it is not tied
            // to the screen that asked.
            val me = data.auth.session.filterIsInstance<SessionState.SignedIn>().first().me
            data.onboarding.setFirstMealGuide(me.user.id, true)
        }
    }

    /** Starts the app-lifetime sync loops. */
    fun startFamilySync(foreground: Flow<Boolean>) {
        val sync = FamilySync(stream = data.familyEvents, changes = data.changes, onFamilyChanged = { data.auth.refreshMe() })
        // Emits null when signed out or when the user has no family, so the sync sees leaving a
        // family as well as joining one.
        val familyIds = data.auth.session.map { (it as? SessionState.SignedIn)?.me?.family?.id }
        // These loops run in the app scope, independent of any screen. The SupervisorJob means one
        // failing loop does not cancel its siblings.
        appScope.launch { sync.followFamily(familyIds, foreground) }
        // Each switch to the foreground nudges the poster. The first true value is what builds the
        // lazy poster.
        appScope.launch { foreground.collect { on -> if (on) shotPoster.nudge() } }
        // Every grocery change, from this phone or elsewhere, re-reads and re-follows the reminder
        // plan. The Boolean result is dropped here.
        appScope.launch { data.changes.anywhere(DataTopic.GROCERY).collect { syncGroceryReminders() } }
    }

    /**
     * Reads the family's reminder plan and follows it on this phone. Returns false only
     * when the read failed; no session or no family counts as done.
     */
    suspend fun syncGroceryReminders(): Boolean {
        // Waits at most 3 seconds for a signed-in session. withTimeoutOrNull gives null on
        // timeout, and that counts as done (true) below.
        val session = withTimeoutOrNull(3_000) { data.auth.session.first { it is SessionState.SignedIn } }
        // No session or no family returns true, so a caller retrying on false does not loop for a
        // user who has nothing to follow.
        val me = (session as? SessionState.SignedIn)?.me ?: return true
        val family = me.family ?: return true
        // Only a failed read returns false. A successful plan is applied against the current
        // instant.
        return when (val loaded = data.grocery.reminders(family.id)) {
            is Outcome.Success -> { groceryReminders(family.id).follow(loaded.value, me.user.id, Instant.now()); true }
            is Outcome.Failure -> false
        }
    }

    // ── planner composition ────────────────────────────────────────────────────

    /** The Plan tab; needs a family. */
    fun planViewModel(me: Me): PlanViewModel {
        // Throws IllegalArgumentException when the user has no family; the Plan tab must not be
        // opened before membership exists.
        val family = me.family ?: throw IllegalArgumentException("The Plan tab needs a family")
        // A new MealPlanner and FamilySuggestions are built on every call, all tied to this one
        // family id.
        return PlanViewModel(
            planner = MealPlanner(family.id, data.mealPlan),
            library = data.mealLibrary,
            family = data.family,
            suggestions = FamilySuggestions(family.id, data.suggestions, data.mealPlan),
            familyId = family.id,
            me = me.user.id,
            isAdmin = family.isAdmin,
            zone = zoneOf(me),
            dishes = data.dishes,
            swipeHintLearned = data.onboarding.swipeToEditLearned(me.user.id),
            markSwipeHintLearned = { data.onboarding.markSwipeToEditLearned(me.user.id) },
            swipeTeaseDate = data.onboarding.swipeHintShownOn(me.user.id),
            markSwipeTeased = { date -> data.onboarding.markSwipeHintShown(me.user.id, date) },
            backOnline = data.changes.elsewhere(
                DataTopic.PLAN, DataTopic.SUGGESTIONS, DataTopic.RECIPES, DataTopic.FAMILY,
            ),
            features = features,
            voters = { data.household.members(family.id) },
            myName = me.user.displayName.orEmpty(),
        )
    }

    /** Suggest a meal plan; needs a family. */
    fun proposalViewModel(me: Me): ProposalViewModel {
        // Throws when there is no family, like the Plan tab.
        val family = me.family ?: throw IllegalArgumentException("Suggest a plan needs a family")
        return ProposalViewModel(
            drafter = PlanDrafter(family.id, data.proposals),
            planner = MealPlanner(family.id, data.mealPlan),
            meId = me.user.id,
            // Whether the planner celebration was already shown, and the stamp once it is.
            celebrated = { data.onboarding.plannerCelebrated(me.user.id).first() },
            markCelebrated = { data.onboarding.markPlannerCelebrated(me.user.id) },
        )
    }

    // ── discover composition ───────────────────────────────────────────────────

    /** The Discover tab. */
    fun discoverViewModel(me: Me): DiscoverViewModel =
        DiscoverViewModel(discoverFamilyId(me), data.discover, backOnline = backOnline)

    // Home's discover sections, read from the same endpoints Discover uses.
    fun homeDiscoverViewModel(me: Me): HomeDiscoverViewModel =
        HomeDiscoverViewModel(discoverFamilyId(me), data.discover)

    // Search suggestions; needs a family.
    fun suggestViewModel(me: Me): SuggestViewModel {
        // Search suggestions require a family and throw without one.
        val family = me.family ?: throw IllegalArgumentException("Search needs a family")
        return SuggestViewModel(family.id, data.search)
    }

    fun searchResultsViewModel(me: Me, request: SearchRequest, heading: SearchHeading): SearchResultsViewModel {
        // Same family requirement as the suggestions.
        val family = me.family ?: throw IllegalArgumentException("Search needs a family")
        return SearchResultsViewModel(family.id, data.search, request, heading, backOnline = backOnline)
    }

    /** A public recipe opened from Discover. */
    fun curatedRecipeViewModel(me: Me, preview: CuratedPreview): CuratedRecipeViewModel =
        CuratedRecipeViewModel(
            recipes = data.publicRecipes,
            preview = preview,
            familyId = discoverFamilyId(me),
            discover = data.discover,
            planner = MealPlanner(discoverFamilyId(me), data.mealPlan),
            today = { LocalDate.now(zoneOf(me)) },
            backOnline = backOnline,
        )

    /** One creator's page. */
    fun creatorViewModel(me: Me, slug: String, name: String): CreatorViewModel =
        CreatorViewModel(discoverFamilyId(me), data.discover, slug, name, backOnline = backOnline)

    /** The creators directory. */
    fun creatorsViewModel(me: Me): CreatorsViewModel =
        CreatorsViewModel(discoverFamilyId(me), data.discover, backOnline = backOnline)

    /**
     * Shared by the Discover factories. Every one of them throws when the user has no family.
     */
    private fun discoverFamilyId(me: Me): String =
        (me.family ?: throw IllegalArgumentException("Discover needs a family")).id

    /** Changes made elsewhere on any topic. */
    private val backOnline: Flow<Long> get() = data.changes.elsewhere(*DataTopic.entries.toTypedArray())

    /** Home; admin-only counts are wired only for admins. */
    fun homeViewModel(me: Me): HomeViewModel {
        // Throws when there is no family; callers must open Home only once a membership exists.
        val family = me.family ?: throw IllegalArgumentException("Home needs a family")
        // firstName is the trimmed display name up to the first space, for example " Sam Lee "
        // gives "Sam". A name without a space is kept whole, and a missing name gives "".
        return HomeViewModel(
            plan = data.mealPlan,
            family = data.family,
            suggestions = data.suggestions,
            library = data.mealLibrary,
            familyId = family.id,
            me = me.user.id,
            firstName = me.user.displayName.orEmpty().trim().substringBefore(' '),
            isAdmin = family.isAdmin,
            zone = zoneOf(me),
            unreadInbox = { data.inbox.unreadCount() },
            newFollowers = { data.follows.unseen() },
            markFollowersSeen = { data.follows.markSeen() },
            memberCount = if (family.isAdmin) {
                // Only counts members. A failure is passed through as it is, so the card sees the
                // same error the household read produced.
                suspend {
                    when (val members = data.household.members(family.id)) {
                        is Outcome.Success -> Outcome.Success(members.value.size)
                        is Outcome.Failure -> members
                    }
                }
            } else {
                // Non-admins get no loader at all, so the member count is never fetched for them.
                null
            },
            pendingInvites = if (family.isAdmin) {
                // Only counts pending invitations. A failure is passed through unchanged.
                suspend {
                    when (val invites = data.household.pendingInvitations(family.id)) {
                        is Outcome.Success -> Outcome.Success(invites.value.size)
                        is Outcome.Failure -> invites
                    }
                }
            } else {
                // No pending-invites loader for non-admins.
                null
            },
            backOnline = data.changes.anywhere(
                DataTopic.PLAN, DataTopic.SUGGESTIONS, DataTopic.RECIPES, DataTopic.GROCERY, DataTopic.FAMILY,
            ),
            notifyCard = data.onboarding.notifyCard(me.user.id),
            signalCard = { today: LocalDate, told: Boolean ->
                data.onboarding.putAwayNotifyCard(me.user.id, today, told)
            },
            features = features,
            voters = { data.household.members(family.id) },
            suggestHintLearned = data.onboarding.suggestionsPillLearned(me.user.id),
            markSuggestHintLearned = { data.onboarding.markSuggestionsPillLearned(me.user.id) },
            burstsPlayed = data.onboarding.reactionBurstsPlayed(me.user.id),
            markBurstPlayed = { emoji -> data.onboarding.markReactionBurstPlayed(me.user.id, emoji) },
            myName = me.user.displayName.orEmpty(),
        )
    }

    /** The inbox screen. */
    fun inboxViewModel(me: Me): InboxViewModel =
        InboxViewModel(
            inbox = Inbox(data.inbox),
            isAdmin = familyOf(me).isAdmin,
            zone = zoneOf(me),
            waitingFrom = FamilySuggestions(familyOf(me).id, data.suggestions, data.mealPlan)::waitingFrom,
        )

    // ── cookbook composition ───────────────────────────────────────────────────

    /** The Cookbook tab. */
    fun recipeLibraryViewModel(me: Me): RecipeLibraryViewModel {
        // A fresh importer for each call; the Cookbook reads the imports still waiting through this
        // one.
        val importer = importer(me)
        return RecipeLibraryViewModel(
            recipes = data.recipes,
            familyId = familyOf(me).id,
            meId = me.user.id,
            zone = zoneOf(me),
            waitingImports = importer::waiting,
            // Rows observe the same tracker every other screen uses.
            tracker = recipeTracker(familyOf(me).id),
            changes = data.changes.elsewhere(DataTopic.RECIPES, DataTopic.FAMILY),
            members = { data.household.members(familyOf(me).id) },
            received = { data.recipeSends.received() },
        )
    }

    /** One family's reminder binding, built on first ask and shared afterwards. */
    internal fun groceryReminders(familyId: String): WorkGroceryReminders =
        synchronized(reminders) {
            // Guarded because syncGroceryReminders runs on the background dispatcher while screens
            // call this from theirs. The lock makes sure a family never gets two bindings.
            reminders.getOrPut(familyId) { WorkGroceryReminders(appContext, familyId) }
        }

    /** One family's recipe tracker, built on first ask and shared by every screen. */
    fun recipeTracker(familyId: String): RecipeTracker =
        synchronized(trackers) {
            // Under the lock, so each family gets exactly one tracker and resume is launched once,
            // when that tracker is created. Entries are never removed, so trackers live as long as
            // the container.
            trackers.getOrPut(familyId) {
                RecipeTracker(
                    importer = RecipeImporter(familyId, data.imports),
                    scope = appScope,
                    newRecipes = NewRecipes(PrefsNewRecipesStore(appContext, familyId)),
                ).also { tracker ->
                    appScope.launch { tracker.refresh() }
                    appScope.launch { collectRecipeAdded(tracker, this@AppContainer) }
                }
            }
        }

    /** The tracker of the signed-in user's family, or null when no session shows up in time. */
    suspend fun shareTracker(): RecipeTracker? {
        // Same 3-second wait as the reminder sync. Returns null when it times out, when signed
        // out, or when the user has no family.
        val session = withTimeoutOrNull(3_000) { data.auth.session.first { it is SessionState.SignedIn } }
        val family = (session as? SessionState.SignedIn)?.me?.family ?: return null
        // Goes through recipeTracker, so the share flow and the Cookbook observe the same tracker.
        return recipeTracker(family.id)
    }

    /** Hands every busy tracker's family to a background worker when the app is put away. */
    fun onAppPutAway() {
        // Busy families are copied out under the lock, and the workers are started after it is
        // released, so starting a worker never holds the map.
        for (family in synchronized(trackers) { trackers.filterValues { it.busy }.keys.toList() }) {
            RecipeWatchWorker.start(appContext, family)
        }
    }

    /** The import screen. */
    fun importViewModel(me: Me): ImportViewModel =
        ImportViewModel(importer(me), readInBackground = true)

    /** "Write it down": the typed recipe form. */
    fun writeRecipeViewModel(me: Me): WriteRecipeViewModel =
        WriteRecipeViewModel(importer(me), data.recipes, familyOf(me).id)

    /** An import's draft, shown in the recipe form for review before it is saved. */
    fun importDraftViewModel(me: Me, importId: String): RecipeEditViewModel {
        // The importer is shared by draft loading, saving a corrected draft and discarding, so all
        // three act on the same import.
        val importer = importer(me)
        // Holds the source photo of the last draft that loaded successfully; sourcePhoto reads it.
        // A later failed load keeps the photo from the earlier success.
        val photo = Ref.ObjectRef<String?>()
        return recipeEditViewModel(
            me,
            RecipeFormMode.Draft(
                title = uiText(R.string.import_check_title),
                saveLabel = uiText(R.string.import_check_save),
                load = { importDraftFetch(importer, importId, photo) },
                save = { corrected -> importDraftSave(importer, importId, corrected) },
                discard = { importDraftDiscard(importer, importId) },
                sourcePhoto = { photo.element },
            ),
        )
    }

    /** Cooking mode for one meal. */
    fun cookingViewModel(me: Me, mealId: String, date: LocalDate?, slot: MealSlot?): CookingViewModel {
        // Throws when the user has no family.
        val family = familyOf(me)
        return CookingViewModel(Cooking(family.id, data.cooking), data.recipes, family.id, mealId, date, slot, zoneOf(me))
    }

    /** The Shop tab. */
    fun groceryViewModel(me: Me): GroceryViewModel {
        // The reminders come from groceryReminders, so this screen and the background sync act on
        // the same per-family binding.
        val family = familyOf(me)
        return GroceryViewModel(
            groceries = Groceries(family.id, data.grocery),
            planner = MealPlanner(family.id, data.mealPlan),
            family = data.family,
            familyId = family.id,
            meId = me.user.id,
            zone = zoneOf(me),
            clock = { Instant.now() },
            reminders = groceryReminders(family.id),
            changes = data.changes.elsewhere(DataTopic.GROCERY, DataTopic.FAMILY),
            household = data.household,
        )
    }

    /** A recipe importer for the user's family. */
    private fun importer(me: Me): RecipeImporter = RecipeImporter(familyOf(me).id, data.imports)

    /** A recipe someone sent to this user. */
    fun receivedRecipeViewModel(me: Me, id: String): ReceivedRecipeViewModel =
        ReceivedRecipeViewModel(data.recipeSends, id, me.user.id, zoneOf(me))

    /** Sending one of the family's recipes. */
    fun shareRecipeViewModel(me: Me, mealId: String): ShareRecipeViewModel =
        ShareRecipeViewModel(data.recipeSends, familyOf(me).id, mealId)

    // ── recipe-detail composition ──────────────────────────────────────────────

    /** The recipe-detail screen. */
    fun recipeDetailViewModel(me: Me, mealId: String): RecipeDetailViewModel {
        // Refreshes only on recipe and plan changes made elsewhere.
        val family = familyOf(me)
        return RecipeDetailViewModel(
            recipes = data.recipes,
            planner = MealPlanner(family.id, data.mealPlan),
            family = data.family,
            familyId = family.id,
            mealId = mealId,
            meId = me.user.id,
            isAdmin = family.isAdmin,
            zone = zoneOf(me),
            changes = data.changes.elsewhere(DataTopic.RECIPES, DataTopic.PLAN),
        )
    }

    // ── recipe-editor composition ──────────────────────────────────────────────

    /** The shared recipe form in the given mode. */
    fun recipeEditViewModel(me: Me, mode: RecipeFormMode): RecipeEditViewModel =
        RecipeEditViewModel(data.recipes, familyOf(me).id, mode, me.user.id, zoneOf(me), dishes = data.dishes)

    // ── you-tab composition ────────────────────────────────────────────────────

    /** The factories for every screen of the "you" tab. */
    fun liveProfile(me: Me): LiveProfile {
        // family and zone are fixed from `me` at call time. Each factory below builds fresh domain
        // objects through these lambdas.
        val family = familyOf(me)
        val zone = zoneOf(me)
        val names = { ProfileUiMapper(me.user.id, zone) }
        val household = { Household(family.id, data.household, data.auth) }
        val sharing = { FamilySharing(family.id, data.familySharing) }
        val session = data.auth.session
        // Signed-out states are skipped rather than mapped to null, so profile screens only ever
        // see a signed-in user.
        val signedIn = session.mapNotNull { (it as? SessionState.SignedIn)?.me }
        // Null when the application context is not a VelnoTraApplication, in which case the update
        // check is left out.
        val checker = (appContext as? VelnoTraApplication)?.updateCheck
        return LiveProfile(
            root = { ProfileViewModel(signedIn, me, household(), ActivityFeed(family.id, data.activity, zone), NotificationSettings(data.notificationSettings), sharing(), AccountSettings(data.account, data.auth), names(), data.auth::signOut, data.changes.elsewhere(DataTopic.FAMILY, DataTopic.PLAN), tastes = data.tastes, follows = data.follows) },
            family = { FamilyViewModel(signedIn, me, household(), names(), data.changes.elsewhere(DataTopic.FAMILY)) },
            activity = { ActivityViewModel(ActivityFeed(family.id, data.activity, zone), names()) },
            notifications = { NotificationsViewModel(NotificationSettings(data.notificationSettings), names(), family.isAdmin) },
            account = { AccountViewModel(signedIn, me, AccountSettings(data.account, data.auth), household(), names()) },
            tastes = { KitchenTastesViewModel(data.tastes, family.id, family.isAdmin) },
            shares = { SharesViewModel(sharing(), names(), family.isAdmin) },
            received = { id, name, detail -> ReceivedViewModel(sharing(), names(), id, name, detail, family.isAdmin) },
            sharedRecipes = { id, name -> SharedRecipesViewModel(sharing(), names(), id, name) },
            sharedRecipe = { id, ref, familyName, name -> SharedRecipeViewModel(sharing(), names(), id, ref, familyName, name) },
            openInvite = pendingInvite::paste,
            updateCheck = checker,
            inviteFamily = { InviteFamilyViewModel(me, household(), names(), AndroidContactBook(appContext)) },
            google = googleSignIn,
        )
    }

    /** The factories for the follow screens. */
    fun liveFollows(me: Me): LiveFollows {
        // The phone number is captured once, when the factories are built.
        val myPhone = me.user.phone
        return LiveFollows(
            sheet = { FollowSheetViewModel(data.follows, AndroidContactBook(appContext), myPhone) },
            person = { PersonViewModel(data.follows, it) },
            requests = { FollowRequestsViewModel(data.follows) },
            people = { FollowPeopleViewModel(data.follows) },
        )
    }

    /** The join screen for an invite token. */
    fun joinViewModel(token: String): JoinViewModel =
        JoinViewModel(token, invitationLinks, data.auth, smsCodeReader, pendingInvite::clear)

    // ── invitations ─

    /** Invite links, read and redeemed through the household, auth and onboarding stores. */
    val invitationLinks: InvitationLinks get() = InvitationLinks(data.household, data.auth, data.onboarding)

    /** The invitations addressed to the signed-in user. */
    val invitationsForMe: InvitationsForMe get() = InvitationsForMe(data.household, data.auth, data.onboarding)

    // ── circle-row composition ─────────────────────────────────

    /** The stories row; `own` is the first letter of the user's name. */
    fun storyRowViewModel(me: Me): StoryRowViewModel =
        StoryRowViewModel(
            stories = data.stories,
            familyId = familyOf(me).id,
            own = me.user.displayName.orEmpty().trim().take(1).uppercase(Locale.ROOT),
            backOnline = data.changes.elsewhere(DataTopic.STORIES),
            posts = shotPoster,
            tips = data.onboarding.storyTips(me.user.id),
        )

    // ── stories composition ────────────────────────────────────────────────────

    /** The factories for the stories screens. */
    fun liveStories(me: Me): LiveStories {
        // Captured once, so every stories screen built from these factories uses the same family.
        val family = familyOf(me)
        return LiveStories(
            viewer = { storyAuthor -> StoryViewerViewModel(data.stories, family.id, storyAuthor) },
            create = {
                StoryCreateViewModel(
                    stories = data.stories,
                    planner = MealPlanner(family.id, data.mealPlan),
                    familyShares = FamilySharing(family.id, data.familySharing),
                    household = Household(family.id, data.household, data.auth),
                    familyId = family.id,
                    zone = zoneOf(me),
                    posts = shotPoster,
                )
            },
            activity = { storyAuthor, own -> StoryActivityViewModel(data.stories, family.id, storyAuthor, own) },
            tipWatched = { id ->
                appScope.launch { markLiveStoryTipWatched(this@AppContainer, me, id) }
            },
        )
    }

    /**
     * The common guard for the tabs: it throws when the user has no family.
     */
    private fun familyOf(me: Me): FamilyMembership =
        me.family ?: throw IllegalArgumentException("The tabs need a family")

    // The family's time zone, or the phone's when it is missing or unknown.
    private fun zoneOf(me: Me): ZoneId =
        runCatching { ZoneId.of(me.family?.timezone) }.getOrDefault(ZoneId.systemDefault())
}
