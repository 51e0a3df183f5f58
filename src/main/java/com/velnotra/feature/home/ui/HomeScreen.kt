/*
 * Renders the Home feed as one scrolling column inside a scaffold, with a header, then optional
 * rows for stories, a notification prompt, load status, the meal plan, suggestions, the invite,
 * discover, trending creators and the family circle. Which rows appear is decided from HomeUiState
 * and the nullable parameters. Every tap is forwarded to a HomeActions lambda, so the screen keeps
 * no state of its own. Rows appear in the order their item calls run, and several cards drop their
 * top spacing when the story row sits above them. Private helpers build the invite card, the
 * family-circle card and the profile button, and previews render the sample states.
 */
package com.velnotra.feature.home.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.FamilyCircleScene
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.NotifyPill
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.ui.HomeDiscoverShelf
import com.velnotra.feature.discover.ui.HomeDiscoverUi
import com.velnotra.feature.discover.ui.HomeTrendingCreators
import com.velnotra.feature.home.R
import com.velnotra.feature.stories.ui.StoryRow
import com.velnotra.feature.stories.ui.StoryRowUi
import com.velnotra.feature.stories.ui.StorySamples
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.personPhoto
import com.velnotra.model.text.resolve
import java.time.LocalDate

/**
 * Home — a [VelnoTraScaffold] + [ScreenColumn] build; each row is a designsystem `@Composable`,
 * the notices reuse `InlineNotice`.
 */
@Composable
fun HomeScreen(
    state: HomeUiState,
    modifier: Modifier = Modifier,
    actions: HomeActions = HomeActions(),
    refreshState: RefreshState = RefreshState(),
    /** The story row; shown while it's visible or a post is uploading (absent → no row). */
    ui: StoryRowUi? = null,
    profile: HomeProfile? = null,
    /** Whether to offer the in-app notifications prompt card; the caller decides. */
    showNotify: Boolean = false,
    /** This week's discover shelf (absent → no section). */
    discover: HomeDiscoverUi? = null,
    /** The week's trending creators — the leaderboard (absent → hidden). */
    creators: DiscoverSection.Creators? = null,
    /** Houses the FAB; the default is no FAB. */
    fab: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The scaffold's padding becomes the column's content padding so items clear the bottom bar. A
    // non-null fab is drawn as an overlay above the list.
    VelnoTraScaffold(modifier = modifier, bottomBar = ComposableSingletonsHomeScreen.homeTabBarPreview, overlay = fab) { padding ->
        ScreenColumn(
            contentPadding = padding,
            refreshState = refreshState,
            onRefresh = actions.onRefresh,
            refreshLabel = stringResource(R.string.home_refresh_detail),
        ) {
            // The header item has no key. The bell label switches string on hasUnread. followNews
            // is passed both as the plural quantity and as the format argument, so a value of 3
            // picks the plural form for 3 and also inserts the number 3.
            item {
                ScreenHeader(
                    title = state.greeting.resolve(),
                    subtitle = state.dateLabel.resolve(),
                    actions = {
                        NotifyPill(
                            hasBellDot = state.hasUnread,
                            bellLabel = stringResource(
                                if (state.hasUnread) R.string.home_notifications_new
                                else R.string.home_notifications,
                            ),
                            onBell = actions.onNotifications,
                            count = state.followNews,
                            heartLabel = pluralStringResource(
                                R.plurals.home_follow_news,
                                state.followNews,
                                state.followNews,
                            ),
                            onHeart = actions.onFollowNews,
                        )
                        if (profile != null) {
                            ProfileButton(profile = profile, onClick = actions.onProfile)
                        }
                    },
                )
            }
            // Stories first — shown while the row is visible or a post is uploading.
            val posting = ui?.posting
            // A posting value keeps the row on screen even when isVisible is false. For example,
            // with isVisible false and posting non-null, storiesShown is true. Later cards read
            // this flag to drop their top spacing, because the row already adds sm padding below
            // itself.
            val storiesShown = ui != null && (ui.isVisible || posting != null)
            if (storiesShown) {
                // The non-null assertion below relies on storiesShown having already checked ui !=
                // null. Since ui is a parameter, it cannot change between the check and this use.
                item(key = "stories") {
                    StoryRow(
                        state = ui!!,
                        onOpen = actions.onOpenStory,
                        // "+ Your story" posts a new story.
                        onPost = actions.onPostStory,
                        modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.sm),
                        onCancelPost = actions.onPostingTap,
                    )
                }
            }
            // The prompt card sits between the story row and the plan.
            if (showNotify) {
                // The prompt adds sm top padding only when no story row is above it. Otherwise the
                // story row's own bottom padding provides the gap.
                item(key = "notify") {
                    InlineNotice(
                        title = stringResource(R.string.home_notify_title),
                        body = stringResource(R.string.home_notify_body),
                        modifier = Modifier
                            .gutter()
                            .padding(top = if (storiesShown) 0.dp else VelnoTraTheme.spacing.sm),
                        icon = VelnoTraIcons.Bell,
                        action = NoticeAction.Choice(
                            label = stringResource(R.string.home_notify_turn_on),
                            onClick = actions.onTurnOnNotifications,
                            laterLabel = stringResource(R.string.home_notify_later),
                            onLater = actions.onNotificationsLater,
                        ),
                    )
                }
            }

            // Loading and Failed both use the key "status", so at most one status item exists.
            // Loading adds an empty placeholder item, and Ready adds nothing.
            when (val s = state.status) {
                HomeStatus.Loading -> item(key = "status") {}
                is HomeStatus.Failed -> item(key = "status") {
                    // Retry is offered only for retryable failures. When retryable is false,
                    // takeIf yields null and ErrorState receives no retry callback.
                    ErrorState(
                        title = s.title.resolve(),
                        body = s.body.resolve(),
                        modifier = Modifier.gutter(),
                        onRetry = actions.onRetry.takeIf { s.retryable },
                    )
                }
                HomeStatus.Ready -> Unit
            }

            // upNext is copied to a local val so it smart-casts to non-null inside the item
            // lambda. The when gives upNext precedence: a planned meal shows the meal card even if
            // planWeek is true. If upNext is null and planWeek is false, neither card is added.
            val upNext = state.upNext
            when {
                // The nearest upcoming planned meal → the meal card; otherwise a week to plan
                // gets the open-days card.
                upNext != null -> item(key = "upnext") {
                    // The meal card also receives the week list, the open-day count and nextMeal.
                    // Its top padding is lg unless the story row is above.
                    KitchenMealCard(
                        up = upNext,
                        list = state.week,
                        count = state.openDays,
                        meal = state.nextMeal,
                        onOpen = actions.onOpenUpNext,
                        onOpenNext = actions.onOpenNextMeal,
                        onPlanWeek = actions.onFullWeek,
                        modifier = Modifier.gutter().padding(
                            top = if (storiesShown) 0.dp else VelnoTraTheme.spacing.lg,
                        ),
                        pill = state.suggestionsPill,
                        onSuggestions = actions.onSuggestionsPill,
                    )
                }
                state.planWeek -> item(key = "kitchen") {
                    // The fallback to LocalDate.now() is evaluated when the plan-today tap fires,
                    // not at composition. A null today therefore resolves to the date on which the
                    // user taps.
                    KitchenTodayOpenCard(
                        list = state.week,
                        count = state.openDays,
                        onPlanToday = { actions.onPlanToday(state.today ?: LocalDate.now()) },
                        onPlanWeek = actions.onFullWeek,
                        modifier = Modifier.gutter().padding(
                            top = if (storiesShown) 0.dp else VelnoTraTheme.spacing.lg,
                        ),
                        pill = state.suggestionsPill,
                        onSuggestions = actions.onSuggestionsPill,
                    )
                }
            }

            // Suggestions notice — admin: "to decide", member: "from your family".
            // Suppressed while the suggestions pill is showing.
            state.suggestionsWaiting
                ?.takeIf { state.suggestionsPill == null }
                ?.let { waiting ->
                    item {
                        // This notice appears only when suggestionsWaiting is non-null and no
                        // suggestions pill is set. isAdmin chooses between the two plural
                        // resources, and waiting.count serves as both quantity and argument. The
                        // item has no key.
                        InlineNotice(
                            title = pluralStringResource(
                                if (state.isAdmin) R.plurals.home_suggestions_to_decide
                                else R.plurals.home_suggestions_from_family,
                                waiting.count,
                                waiting.count,
                            ),
                            body = waiting.detail.resolve(),
                            modifier = Modifier.gutter(),
                            icon = VelnoTraIcons.Bulb,
                            action = NoticeAction.Arrow(
                                label = stringResource(R.string.home_open_suggestions),
                                onClick = actions.onOpenSuggestions,
                            ),
                        )
                    }
                }

            // justYou alone decides whether the invite card is shown; no status check is made, so
            // it can appear during Loading or Failed.
            if (state.justYou) {
                item(key = "invite") {
                    CookAsFamilyCard(onInvite = actions.onInvite)
                }
            }

            // Discover This Week — the shelf of this week's dishes, after the cook's own day.
            if (discover != null) {
                // The discover shelf is shown whenever a shelf model is passed. Its taps open a
                // recipe or the full list through the matching HomeActions lambdas.
                item(key = "discover") {
                    HomeDiscoverShelf(
                        shelf = discover,
                        onOpen = actions.onOpenDiscoverRecipe,
                        onSeeAll = actions.onSeeAllDiscover,
                    )
                }
            }
            // The week's trending creators — the leaderboard, after discover.
            if (creators != null) {
                // The creators leaderboard follows discover and is likewise shown whenever a
                // section is passed.
                item(key = "creators") {
                    HomeTrendingCreators(
                        section = creators,
                        onOpen = actions.onOpenCreator,
                        onSeeAll = actions.onSeeAllCreators,
                    )
                }
            }

            // The family circle card, for admins once Home is ready.
            if (state.status == HomeStatus.Ready && state.isAdmin) {
                // This card requires both Ready status and admin. While Home is loading or has
                // failed, it stays hidden even for admins.
                item(key = "circle") {
                    FamilyCircleCard(onOpenCircle = actions.onFamilyCircle)
                }
            }
        }
    }
}

/** The label style without its weight, for card body copy. */
private val CardBody: TextStyle
    /**
     * A getter rather than a stored value, because reading VelnoTraTheme needs a composable context.
     * It is rebuilt on every read.
     */
    @Composable get() = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal)

/** The empty-household invite hook — the shared designsystem invite card. */
@Composable
private fun CookAsFamilyCard(onInvite: () -> Unit) {
    // The shared card is called by its full name because this private wrapper has the same simple
    // name. The three strings and the callback are passed by position, so their order must match
    // the shared card's parameter order.
    com.velnotra.designsystem.component.profile.CookAsFamilyCard(
        stringResource(R.string.home_family_title),
        stringResource(R.string.home_family_body),
        stringResource(R.string.home_invite_family_short),
        onInvite,
    )
}

/** Admin Home's family-circle card — [FamilyCircleScene] + copy + [FamilyInviteButton]. */
@Composable
private fun FamilyCircleCard(onOpenCircle: () -> Unit) {
    // Colors are read once here and used for both text lines below.
    val colors = VelnoTraTheme.colors
    // The same 24dp shape is given to the panel and to the column's clip, so the panel outline and
    // the clipped content share the same rounded corners.
    val shape = RoundedCornerShape(24.dp)
    VelnoTraPanel(modifier = Modifier.gutter(), shape = shape) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .padding(
                    horizontal = VelnoTraTheme.spacing.xl,
                    vertical = VelnoTraTheme.spacing.lg,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The scene's label and the visible title use the same string resource, so they always
            // match.
            FamilyCircleScene(label = stringResource(R.string.home_circle_title))
            Text(
                text = stringResource(R.string.home_circle_title),
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.dishName.copy(fontSize = 20.sp, lineHeight = 26.sp),
            )
            // The body line uses CardBody, the label style with its weight reset to normal, in the
            // secondary text color.
            Text(
                text = stringResource(R.string.home_circle_line),
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xs),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                style = CardBody,
            )
            // Despite the invite string, the button calls onOpenCircle, which comes from
            // actions.onFamilyCircle in HomeScreen. It fills the card width with md spacing above.
            FamilyInviteButton(
                label = stringResource(R.string.home_circle_invite),
                onClick = onOpenCircle,
                modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.md),
                true,
            )
        }
    }
}

/**
 * Previews the admin sample with every optional parameter left null. Only rows driven by
 * HomeUiState appear, with no stories, profile, discover, creators or FAB.
 */
@VelnoTraScreenPreviews
@Composable
private fun HomePreview() {
    // HomeScreen reads VelnoTraTheme tokens, so the preview must be wrapped in the theme.
    VelnoTraTheme { HomeScreen(HomeSamples.admin) }
}

/**
 * Uses the same admin state with the sample story row added. This shows the cards below dropping
 * their top spacing.
 */
@VelnoTraScreenPreviews
@Composable
private fun HomeStoriesPreview() {
    // The sample story row above the admin home.
    VelnoTraTheme { HomeScreen(state = HomeSamples.admin, ui = StorySamples.row) }
}

@VelnoTraScreenPreviews
@Composable
private fun HomeFirstTimePreview() {
    // Renders the firstTime sample, whose flags decide which of the plan, invite and status rows
    // appear.
    VelnoTraTheme { HomeScreen(HomeSamples.firstTime) }
}

@VelnoTraScreenPreviews
@Composable
private fun HomeMemberPreview() {
    // Renders the member sample. The circle card and the suggestions wording depend on that
    // sample's isAdmin flag.
    VelnoTraTheme { HomeScreen(HomeSamples.member) }
}

/** The "Your Profile" circle — a touch target pinning the shared [MonogramAvatar]. */
@Composable
private fun ProfileButton(profile: HomeProfile, onClick: () -> Unit) {
    // The description is resolved here because stringResource is composable and cannot be called
    // inside the semantics block.
    val description = stringResource(R.string.home_your_profile)
    Box(
        modifier = Modifier
            .size(VelnoTraTheme.sizes.minTouchTarget)
            .clip(CircleShape)
            .clickable(
                onClickLabel = stringResource(R.string.home_open_profile),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        // The avatar is drawn at control size, centered in a box of minTouchTarget size. The
        // clickable, circle-clipped area can therefore be larger than the visible avatar. The
        // photo comes from personPhoto(profile.photoUrl).
        MonogramAvatar(
            name = profile.name,
            size = VelnoTraTheme.sizes.control,
            painter = personPhoto(profile.photoUrl),
        )
    }
}
