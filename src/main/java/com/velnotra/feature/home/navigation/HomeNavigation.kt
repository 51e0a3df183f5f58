package com.velnotra.feature.home.navigation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.designsystem.component.meal.EmojiPickerSheet
import com.velnotra.designsystem.component.meal.rememberWhileClosing
import com.velnotra.designsystem.component.suggest.SuggestionReactor
import com.velnotra.designsystem.component.suggest.SuggestionReviewSheet
import com.velnotra.designsystem.component.suggest.SuggestionReviewUi
import com.velnotra.designsystem.component.suggest.WhoReactedSheet
import com.velnotra.feature.discover.live.HomeDiscoverViewModel
import com.velnotra.feature.discover.ui.DiscoverSamples
import com.velnotra.feature.discover.ui.homeDiscover
import com.velnotra.feature.home.live.HomeViewModel
import com.velnotra.feature.home.live.InboxViewModel
import com.velnotra.feature.home.ui.HomeActions
import com.velnotra.feature.home.ui.HomeProfile
import com.velnotra.feature.home.ui.HomeSamples
import com.velnotra.feature.home.ui.HomeScreen
import com.velnotra.feature.home.ui.HomeUiState
import com.velnotra.feature.home.ui.InboxActions
import com.velnotra.feature.home.ui.InboxFilter
import com.velnotra.feature.home.ui.InboxSamples
import com.velnotra.feature.home.ui.InboxScreen
import com.velnotra.feature.stories.live.StoryRowViewModel
import com.velnotra.feature.stories.ui.StorySamples
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * Registers the Home tab and, when [inbox] is given, the Inbox page. With a [live] factory the tab
 * is backed by a [HomeViewModel]; without one it previews a [HomeSamples] household. [stories] and
 * [discover] supply the models behind the story row and the [homeDiscover] pane; [profile] is passed
 * through to [HomeScreen]. [inviteSheet] and [followSheet] mount the tab's own invite and
 * family-circle sheets.
 */
fun NavGraphBuilder.homeGraph(
    actions: HomeActions,
    live: (() -> HomeViewModel)? = null,
    openRecipe: (creatorId: String, recipeId: String) -> Unit = { _, _ -> },
    inbox: InboxNavigation? = null,
    stories: (() -> StoryRowViewModel)? = null,
    discover: (() -> HomeDiscoverViewModel)? = null,
    profile: HomeProfile? = null,
    inviteSheet: (@Composable BoxScope.(InviteSheet) -> Unit)? = null,
    followSheet: (@Composable BoxScope.(InviteSheet) -> Unit)? = null,
) {
    composable<HomeRoute> {
        if (live != null) {
            LiveHomeTab(
                live, actions, openRecipe, stories, discover, profile, inviteSheet, followSheet,
            )
        } else {
            HomeScreen(
                HomeSamples.admin,
                actions = actions,
                ui = StorySamples.row,
                discover = homeDiscover(sections = DiscoverSamples.state.sections),
                profile = profile,
            )
        }
    }
    inbox?.let { nav ->
        composable<InboxRoute> {
            val l = nav.live
            // The copy into a local is needed because a property of another class cannot be
            // smart-cast to non-null.
            if (l != null) LiveInbox(nav, l) else SampleInbox(nav)
        }
    }
}

/** The Inbox page bound to an [InboxViewModel]; opening a row navigates to its target, if any. */
@Composable
private fun LiveInbox(navigation: InboxNavigation, live: () -> InboxViewModel) {
    // The initializer runs only when no model of this class is stored for the owner yet, so `live`
    // is not called again for an existing instance.
    val model = viewModel<InboxViewModel>(factory = viewModelFactory { initializer { live() } })
    val state by model.state.collectAsStateWithLifecycle()
    InboxScreen(
        state,
        actions =
            InboxActions(
                navigation.back,
                navigation.openSettings,
                model::filter,
                { id -> model.open(id)?.let { navigation.openTarget(it) } },
                model::markAllRead,
                model::loadMore,
                model::load,
            ),
    )
}

/** The Inbox page over [InboxSamples]; filter and read rows are kept locally. */
@Composable
private fun SampleInbox(navigation: InboxNavigation) {
    // Both values are saveable, so filter and read rows survive configuration changes.
    var filter by rememberSaveable { mutableStateOf(InboxFilter.All) }
    var read by rememberSaveable { mutableStateOf(emptySet<String>()) }
    InboxScreen(
        InboxSamples.state(filter, read),
        actions =
            InboxActions(
                navigation.back,
                navigation.openSettings,
                { filter = it },
                { read = read + it },
                { read = InboxSamples.rows.mapTo(HashSet()) { it.second.id } },
            ),
    )
}

/**
 * The home tab bound to [HomeViewModel]. The effect keyed on the view-model refreshes it together
 * with the story row and discover models.
 */
@Composable
private fun LiveHomeTab(
    live: () -> HomeViewModel,
    actions: HomeActions,
    openRecipe: (creatorId: String, recipeId: String) -> Unit,
    stories: (() -> StoryRowViewModel)?,
    discover: (() -> HomeDiscoverViewModel)?,
    profile: HomeProfile?,
    inviteSheet: (@Composable BoxScope.(InviteSheet) -> Unit)?,
    followSheet: (@Composable BoxScope.(InviteSheet) -> Unit)?,
) {
    // As with the inbox, `live` is called only when the owner has no stored HomeViewModel.
    val model = viewModel<HomeViewModel>(factory = viewModelFactory { initializer { live() } })
    // Open flags and versions of the invite and family-circle sheets.
    var invite by rememberSaveable { mutableStateOf(false) }
    // The version goes up on every open, so each reopen passes a different number to the sheet
    // than the last one did.
    var inviteVersion by rememberSaveable { mutableIntStateOf(0) }
    var follow by rememberSaveable { mutableStateOf(false) }
    var followVersion by rememberSaveable { mutableIntStateOf(0) }
    val state by model.state.collectAsStateWithLifecycle()
    // A pending news item turns the refresh state's outcome into a news message.
    val homeRefresh by model.refresh.collectAsStateWithLifecycle()
    // While a news item is pending it replaces the refresh outcome. Otherwise the refresh state
    // passes through unchanged.
    val refreshState =
        homeRefresh.news?.let { news ->
            homeRefresh.state.copy(outcome = RefreshOutcome.News(news.title.resolve(), news.detail.resolve()))
        } ?: homeRefresh.state
    // Story row model; null when no factory is given.
    val storyRow = stories?.let { factory -> viewModel<StoryRowViewModel>(factory = viewModelFactory { initializer { factory() } }) }
    val storyState = storyRow?.state?.collectAsStateWithLifecycle()?.value
    // Discover pane model; null when no factory is given.
    val discoverModel = discover?.let { factory -> viewModel<HomeDiscoverViewModel>(factory = viewModelFactory { initializer { factory() } }) }
    val discoverState = discoverModel?.state?.collectAsStateWithLifecycle()?.value
    val discoverCreators = discoverModel?.creators?.collectAsStateWithLifecycle()?.value
    // Entering the tab refreshes home, stories and discover.
    LaunchedEffect(model) {
        model.refresh()
        storyRow?.refresh()
        discoverModel?.refresh()
    }
    // The notifications card shows only while it is due and notifications are off.
    val turnOn = rememberTurnOnNotifications()
    val notifyCardDue by model.notifyCardDue.collectAsStateWithLifecycle()
    // The card needs both conditions. A due card stays hidden while notifications are on.
    val showNotifyCard = notifyCardDue && turnOn.off
    // Invite/follow sheets and the admin review sheet mount inside the tab.
    val sheets: (@Composable BoxScope.() -> Unit)? =
        if (inviteSheet == null && followSheet == null && state.review == null) null
        else {
            {
                // Closing the invite sheet also refreshes the home model. Closing the follow sheet
                // only clears its flag.
                inviteSheet?.invoke(this, InviteSheet(invite, inviteVersion) { invite = false; model.refresh() })
                followSheet?.invoke(this, InviteSheet(follow, followVersion) { follow = false })
                // This is called even while review is null, so the sheet gets open = false instead
                // of leaving the composition. Its close hook ends the review and then goes on to
                // the plan.
                HomeReviewSheet(this, state.review, model) { model.closeReview(); actions.onSeeSuggestionsInPlan() }
            }
        }
    HomeScreen(
        state,
        actions =
            actions.copy(
                onFollowNews = {
                    model.followOpened()
                    actions.onFollowNews()
                },
                onTurnOnNotifications = turnOn.turnOn,
                onNotificationsLater = { model.notificationsLater() },
                onOpenUpNext = {
                    model.upNextRecipe()?.let { (creatorId, recipeId) ->
                        openRecipe(creatorId, recipeId)
                    }
                },
                onOpenNextMeal = {
                    model.nextMealRecipe()?.let { (creatorId, recipeId) -> openRecipe(creatorId, recipeId) }
                },
                // Admins open the in-tab review sheet; members go on to the plan.
                onSuggestionsPill = {
                    if (state.isAdmin) model.openReview() else actions.onSeeSuggestionsInPlan()
                },
                onRetry = { model.refresh() },
                // Pull-to-refresh also refreshes the story row and discover models.
                onRefresh = {
                    model.pullToRefresh()
                    storyRow?.refresh()
                    discoverModel?.refresh()
                },
                onInvite = inviteSheet?.let { { inviteVersion += 1; invite = true } } ?: actions.onInvite,
                onFamilyCircle = followSheet?.let { { followVersion += 1; follow = true } } ?: actions.onFamilyCircle,
                onPostingTap = { storyRow?.postingTapped() },
            ),
        refreshState = refreshState,
        ui = storyState,
        profile = profile,
        showNotify = showNotifyCard,
        discover = discoverState,
        creators = discoverCreators,
        fab = sheets,
    )
}

/**
 * The runtime side of HomeScreen's notifications card. `off` is true while notifications are
 * disabled and is re-read on resume, so the card goes once they are enabled in system settings.
 * `turnOn` requests the notification permission on API 33+ when it isn't granted and otherwise
 * opens the app's notification settings.
 */
@Composable
private fun rememberTurnOnNotifications(): TurnOnNotifications {
    val context = LocalContext.current
    // This reads the real state at first composition, so the card is right before the first
    // resume.
    var off by remember { mutableStateOf(context.isOff()) }
    // The flag is re-read on every resume, which catches changes made in system settings while the
    // app was paused. Nothing needs undoing on pause, so the pause hook is empty.
    LifecycleResumeEffect(context) {
        off = context.isOff()
        onPauseOrDispose {}
    }
    val openSettings = {
        context.startActivity(
            Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
        )
    }
    // When the system no longer shows the dialog, the denial comes back almost at once; a short
    // interval since the request separates that case from a real decision.
    val lastPrompt = remember { mutableLongStateOf(0L) }
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            off = context.isOff()
            // A denial that arrives within NO_QUESTION_MS of the request means the system answered
            // without showing a dialog, so settings opens instead. If the result comes 120 ms
            // after launch, settings opens; if it comes 3000 ms after, the user chose and nothing
            // more happens.
            if (!granted && SystemClock.elapsedRealtime() - lastPrompt.longValue < NO_QUESTION_MS) {
                openSettings()
            }
        }
    val turnOn = {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // The timestamp is taken just before launch so the callback measures from this request
            // and not from an earlier one.
            lastPrompt.longValue = SystemClock.elapsedRealtime()
            launcher.launch(permission)
        } else {
            openSettings()
        }
    }
    return TurnOnNotifications(off = off, turnOn = turnOn)
}

/**
 * This is the window in milliseconds that separates an instant system denial from a user's answer.
 */
private const val NO_QUESTION_MS = 500L

private fun Context.isOff(): Boolean = !NotificationManagerCompat.from(this).areNotificationsEnabled()

/**
 * The admin's suggestion review sheet ([SuggestionReviewSheet]) mounted in the home tab, with its
 * who-reacted sheet and emoji picker, driven by the tab's view-model. [onSeeAll] runs the caller's
 * close hook.
 */
@Composable
private fun HomeReviewSheet(
    scope: BoxScope,
    review: HomeUiState.SuggestionReview?,
    model: HomeViewModel,
    onSeeAll: () -> Unit,
) {
    // Card id and emoji whose reactors the who-reacted sheet shows.
    var whoReacted by remember { mutableStateOf<Pair<String, String?>?>(null) }
    val cards =
        review?.items.orEmpty().map { card ->
            SuggestionReviewUi(
                id = card.id,
                slot = card.slot,
                face = card.face,
                title = card.title.resolve(),
                context = card.context.resolve(),
                currentName = card.currentName,
                currentPhotoUrl = card.currentPhotoUrl,
                suggestedName = card.suggestedName,
                suggestedPhotoUrl = card.suggestedPhotoUrl,
                totals = card.totals,
                burst = card.burst,
                playBurst = card.playBurst,
                reactors = card.reactors.map { reactor ->
                    SuggestionReactor(
                        reactor.face, reactor.name.resolve(),
                        note = reactor.note?.resolve(), emoji = reactor.emoji,
                        mine = reactor.mine,
                    )
                },
            )
        }
    scope.SuggestionReviewSheet(
        visible = review != null,
        items = cards,
        index = review?.index ?: 0,
        animated = true,
        curating = review?.busy == true,
        onKeep = model::keep,
        onAccept = model::accept,
        onReact = model::react,
        onSeeAll = onSeeAll,
        onDismiss = model::closeReview,
        onBurstShown = model::burstShown,
        onMoreEmoji = model::openEmoji,
        error = review?.error?.resolve(),
        onShowReactions = { id, emoji -> whoReacted = id to emoji },
    )
    val who = rememberWhileClosing(whoReacted)
    // If the picked card has left the review list, whoItem is null and the sheet stays closed.
    val whoItem = who?.let { pick -> cards.firstOrNull { it.id == pick.first } }
    // Open follows the live selection, while the contents are read from `who`.
    scope.WhoReactedSheet(
        visible = whoReacted != null && whoItem != null,
        people = whoItem?.reactors.orEmpty(),
        focus = who?.second,
        subtitle = whoItem?.let {
            // With no matching card the title falls back to an empty string.
            textResource(R.string.suggest_reactions_subtitle, it.suggestedName, it.context)
        } ?: "",
        onDismiss = { whoReacted = null },
    )
    // This sheet's own emoji picker.
    val emojiCard = rememberWhileClosing(review?.emojiFor)
    // The picker's current emoji is the user's own reaction on that card, or null if they have
    // none.
    val tappedMine = review?.items.orEmpty().firstOrNull { it.id == emojiCard }
        ?.totals?.firstOrNull { it.mine }?.emoji
    // A pick with no emoji card is ignored.
    scope.EmojiPickerSheet(
        selected = tappedMine,
        onPick = { emoji -> emojiCard?.let { model.react(it, emoji) } },
        onDismiss = model::closeEmoji,
        visible = review?.emojiFor != null,
    )
}
