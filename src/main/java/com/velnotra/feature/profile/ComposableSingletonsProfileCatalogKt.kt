/*
 * Holds one ready-made composable lambda per profile-feature screen state. Each takes no arguments
 * and renders a screen or sheet wrapper with a fixed sample from ProfileSamples,
 * InviteFamilySamples or FollowSamples. A lambda reads its sample only when it is invoked, so
 * creating these top-level values touches no sample object, and their declaration order has no
 * effect. Several screens appear more than once, and the state passed in alone selects what they
 * draw.
 */
package com.velnotra.feature.profile

import androidx.compose.runtime.Composable
import com.velnotra.feature.profile.ui.AccountScreen
import com.velnotra.feature.profile.ui.ActivityScreen
import com.velnotra.feature.profile.ui.FamilyScreen
import com.velnotra.feature.profile.ui.FindPeopleScreen
import com.velnotra.feature.profile.ui.FollowRequestsScreen
import com.velnotra.feature.profile.ui.FollowSamples
import com.velnotra.feature.profile.ui.InviteFamilySamples
import com.velnotra.feature.profile.ui.InviteFamilySheetPreview
import com.velnotra.feature.profile.ui.InviteQrScreen
import com.velnotra.feature.profile.ui.KitchenTastesScreen
import com.velnotra.feature.profile.ui.NotificationsScreen
import com.velnotra.feature.profile.ui.PersonScreen
import com.velnotra.feature.profile.ui.ProfileSamples
import com.velnotra.feature.profile.ui.ProfileScreen
import com.velnotra.feature.profile.ui.ReceivedScreen
import com.velnotra.feature.profile.ui.SendRecipeSheetPreview
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.feature.profile.ui.SharesScreen

/**
 * ProfileScreen is rendered with admin here and with member on the next line, so any difference
 * between the two comes only from those sample states.
 */
internal val profileAdminPreview: @Composable () -> Unit = { ProfileScreen(state = ProfileSamples.admin) }

internal val profileMemberPreview: @Composable () -> Unit = { ProfileScreen(state = ProfileSamples.member) }

/**
 * FamilyScreen is driven by seven ProfileSamples values in this file: family, person, invite,
 * joinInvitePhone, invitePhoneWrong, inviteByEmail and inviteOptions. A change to how FamilyScreen
 * handles one state should be checked against all seven.
 */
internal val familyPreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.family) }

internal val familyPersonPreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.person) }

internal val familyInvitePreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.invite) }

internal val familyJoinInvitePhonePreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.joinInvitePhone) }

/**
 * Unlike the other previews, InviteQrScreen receives its sample through a `qr` parameter rather
 * than `state`.
 */
internal val inviteQrPreview: @Composable () -> Unit = { InviteQrScreen(qr = ProfileSamples.inviteQr) }

internal val familyInvitePhoneWrongPreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.invitePhoneWrong) }

internal val familyInviteByEmailPreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.inviteByEmail) }

/**
 * The invite sheet is shown through InviteFamilySheetPreview, which takes an `intent`. The seven
 * lambdas from here to inviteSheetSentSharePreview differ only in which InviteFamilySamples intent
 * they pass.
 */
internal val inviteSheetStartPreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.start) }

internal val inviteSheetAskPreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.ask) }

internal val inviteSheetLoadingPreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.loading) }

internal val inviteSheetPickPreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.pick) }

internal val inviteSheetTypePreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.type) }

internal val inviteSheetSentPreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.sent) }

internal val inviteSheetSentSharePreview: @Composable () -> Unit = { InviteFamilySheetPreview(intent = InviteFamilySamples.sentShare) }

/**
 * Every preview from here through sendRecipePreview draws on FollowSamples, across
 * FindPeopleScreen, PersonScreen, FollowRequestsScreen and SendRecipeSheetPreview.
 */
internal val findPeopleAskPreview: @Composable () -> Unit = { FindPeopleScreen(state = FollowSamples.ask) }

internal val findPeopleContactsPreview: @Composable () -> Unit = { FindPeopleScreen(state = FollowSamples.contacts) }

internal val findPeopleEmailPreview: @Composable () -> Unit = { FindPeopleScreen(state = FollowSamples.email) }

/**
 * PersonScreen is used twice, with requested here and mutual below.
 */
internal val personRequestedPreview: @Composable () -> Unit = { PersonScreen(state = FollowSamples.requested) }

internal val followRequestsPreview: @Composable () -> Unit = { FollowRequestsScreen(state = FollowSamples.requests) }

internal val personMutualPreview: @Composable () -> Unit = { PersonScreen(state = FollowSamples.mutual) }

internal val sendRecipePreview: @Composable () -> Unit = { SendRecipeSheetPreview(state = FollowSamples.send) }

/**
 * This is the seventh FamilyScreen state, declared apart from the others.
 */
internal val familyInviteOptionsPreview: @Composable () -> Unit = { FamilyScreen(state = ProfileSamples.inviteOptions) }

internal val activityPreview: @Composable () -> Unit = { ActivityScreen(state = ProfileSamples.activity) }

/**
 * Both tastes previews derive from the one `tastes` sample via copy(). Changes to that sample show
 * up in both, with only `status` or `isAdmin` overridden.
 */
internal val kitchenTastesLoadingPreview: @Composable () -> Unit = { KitchenTastesScreen(state = ProfileSamples.tastes.copy(status = ScreenStatus.Loading)) }

internal val kitchenTastesViewPreview: @Composable () -> Unit = { KitchenTastesScreen(state = ProfileSamples.tastes.copy(isAdmin = false)) }

internal val notificationsPreview: @Composable () -> Unit = { NotificationsScreen(state = ProfileSamples.notifications) }

internal val accountPreview: @Composable () -> Unit = { AccountScreen(state = ProfileSamples.account) }

/**
 * SharesScreen serves three samples in a row: shares, sharedWithYou and familyShare. Any
 * difference among their renders comes from the state passed in.
 */
internal val sharesPreview: @Composable () -> Unit = { SharesScreen(state = ProfileSamples.shares) }

internal val sharedWithYouPreview: @Composable () -> Unit = { SharesScreen(state = ProfileSamples.sharedWithYou) }

internal val familySharePreview: @Composable () -> Unit = { SharesScreen(state = ProfileSamples.familyShare) }

/**
 * ReceivedScreen is a separate composable from SharesScreen, though it also takes its state from
 * ProfileSamples.
 */
internal val receivedPreview: @Composable () -> Unit = { ReceivedScreen(state = ProfileSamples.received) }
