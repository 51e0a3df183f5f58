package com.velnotra.feature.profile.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.error.UserMessage
import com.velnotra.domain.error.line
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.result.DataError
import com.velnotra.model.text.UiText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.afterChanges
import com.velnotra.data.repository.FollowRepository
import com.velnotra.data.repository.KitchenTastesRepository
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.domain.profile.AccountSettings
import com.velnotra.domain.profile.ActivityFeed
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.domain.profile.Household
import com.velnotra.domain.profile.NotificationSettings
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.FamilyCardPersonUi
import com.velnotra.feature.profile.ui.FamilyCardUi
import com.velnotra.feature.profile.ui.FollowCountsUi
import com.velnotra.feature.profile.ui.ProfileUiState
import com.velnotra.feature.profile.ui.tastesRowLine
import com.velnotra.model.FamilyRole
import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.family.NotificationSetting
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.model.text.uiText
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A failed load as a screen status carrying the error's title, body and retry flag. */
fun DataError.loadStatus(what: LoadTarget): ScreenStatus {
    // The status keeps only the message's title, body and retry flag, taken from the load-specific
    // description for this target.
    val message: UserMessage = ErrorCopy.describeLoad(this, what)
    return ScreenStatus(errorTitle = message.title, errorBody = message.body, retryable = message.retryable)
}

/** The error as a single line of text. */
fun DataError.line(): UiText = ErrorCopy.describe(this).line()

/**
 * Profile screen state: the signed-in person and the account surface ([state]) and a pull-to-refresh
 * channel ([refresh]), rendered off one internal [Model]. The signed-in user arrives as a Flow so the
 * screen follows it; [read] runs the reads side by side and merges each as it lands.
 */
public class ProfileViewModel(
    me: Flow<Me>,
    initial: Me,
    internal val household: Household,
    internal val feed: ActivityFeed,
    internal val notifications: NotificationSettings,
    internal val sharing: FamilySharing,
    private val account: AccountSettings,
    private val mapper: ProfileUiMapper,
    private val signOutNow: suspend () -> Unit,
    /** Ticks when data the profile reads has changed elsewhere. */
    private val changes: Flow<Long> = emptyFlow(),
    /** Taste reads/writes, when the taste surface is enabled. */
    internal val tastes: KitchenTastesRepository? = null,
    /** Who this user follows and who follows them, when the social surface is enabled. */
    internal val follows: FollowRepository? = null,
) : ViewModel() {

    private var loadJob: Job? = null
    internal val model = MutableStateFlow(Model(me = initial))

    /**
     * Eager sharing seeded with a render of the initial model means state holds a value before
     * anyone collects.
     */
    public val state: StateFlow<ProfileUiState> =
        model.map { render(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    // Declared before init, whose first read may finish at once and set the refresh time.
    internal val _refresh = MutableStateFlow(RefreshState())
    /** Pull-to-refresh state. */
    public val refresh: StateFlow<RefreshState> = _refresh.asStateFlow()

    init {
        // Keep the signed-in user current.
        viewModelScope.launch { me.collect { fresh -> model.update { it.copy(me = fresh) } } }
        refresh()
        // Reload whenever a change is reported.
        viewModelScope.launch { changes.afterChanges().collect { refresh() } }
    }

    /** Whether the signed-in person administers their family. */
    internal fun isAdmin(): Boolean = model.value.me.family?.isAdmin == true

    /** Kick off the reads the screen shows, unless a load is already running. */
    public fun refresh() {
        // A call that arrives while a load is running is dropped, not queued, so a change tick
        // during a load is covered only by that load's reads.
        loadJob?.takeIf { it.isActive }?.let { return }
        loadJob = viewModelScope.launch { read() }
    }

    /** Pull-to-refresh: wait out any load in flight, then read again. */
    public fun pullToRefresh() {
        // The refreshing flag makes repeated pulls no-ops until the first one finishes, including
        // its error update.
        if (_refresh.value.refreshing) return
        _refresh.update { it.copy(refreshing = true) }
        val inFlight = loadJob
        // Replacing loadJob with this job makes refresh() calls during the pull see an active job
        // and skip, so reads never overlap.
        // Waiting on the earlier load keeps its late merges from landing after this read's
        // results.
        loadJob = viewModelScope.launch { pullToRefresh(inFlight) }
    }

    /** Each read fills its own tile, so one slow read appears when it lands instead of blanking the screen. */
    internal suspend fun read(): UiText? = coroutineScope {
        // coroutineScope returns only after every launched tile read finishes, so refreshing stays
        // true until the slowest one lands.
        val members = async { ProfileViewModelPeople(this@ProfileViewModel).load() }
        // Each tile writes only on a non-null answer, so a failed read keeps what the previous
        // load showed.
        launch { loadLatestActivity() }
        launch { loadNotificationSettings() }
        launch { loadFamilySharing() }
        val family = model.value.me.family
        // The family id is taken once at the start of the read; a family that arrives later
        // through the user flow is picked up on the next load.
        val membersOf = family?.id
        // The person's own follow numbers load only when the follow surface is wired.
        follows?.let { launch { ProfileViewModelFollowCounts(this@ProfileViewModel).load() } }
        if (tastes != null && membersOf != null) {
            launch { ProfileViewModelKitchenTastes(this@ProfileViewModel, membersOf).load() } // No admin gate
        }
        // Only the member read decides the returned error; the other tiles never fail the pull.
        val people = members.await()
        when (people) {
            is Outcome.Success -> {
                val snapshot = people.value
                model.update { it.copy(members = snapshot.members, invitations = snapshot.invitations.size, waiting = snapshot.invitations) }
                // The last-updated time moves only when members load, even if other tiles changed.
                _refresh.update { it.copy(updatedAt = Instant.now()) }
                null
            }
            is Outcome.Failure -> ErrorCopy.describeLoad(people.error, LoadTarget.YourFamily).body
        }
    }

    public fun openPhotoSheet() { model.update { it.copy(photoSheet = true) } }
    public fun dismissPhotoSheet() { model.update { it.copy(photoSheet = false) } }
    public fun dismissNotice() { model.update { it.copy(notice = null) } }

    /** Adopt the photo the screen just encoded — read it here, hand it to the account use case, merge the result. */
    public fun setPhoto(read: suspend () -> ScanPhoto) {
        // Without a family or a family id, the photo is never read and nothing changes, with no
        // notice.
        val family = model.value.me.family ?: return
        val id = family.id ?: return
        photoChange {
            val photo = read()
            account.setPhoto(id, photo)
        }
    }

    public fun removePhoto(): Unit = photoChange { account.removePhoto() }

    private fun photoChange(change: suspend (Me) -> Outcome<Me>) {
        // One photo change at a time; a second set or remove while busy is ignored, not queued.
        if (model.value.photoBusy) return
        model.update { it.copy(photoBusy = true) }
        viewModelScope.launch {
            // The change gets me as it was when the coroutine starts, and its result replaces me
            // wholesale.
            when (val result = change(model.value.me)) {
                is Outcome.Success -> model.update { it.copy(photoBusy = false, me = result.value) }
                is Outcome.Failure -> model.update { it.copy(photoBusy = false, notice = UiText.Raw("Couldn't change your picture.")) }
            }
        }
    }

    public fun askSignOut() { model.update { it.copy(signOutConfirm = true) } }
    /**
     * While sign-out runs, the confirm dialog cannot be dismissed.
     */
    public fun dismissSignOut() { model.update { if (!it.signingOut) it.copy(signOutConfirm = false) else it } }

    /** Marks the sign-out as running and hands it to the injected sign-out call. */
    public fun signOut() {
        // signingOut is never cleared here, so after the first call every later call returns at
        // once.
        if (model.value.signingOut) return
        model.update { it.copy(signingOut = true) }
        viewModelScope.launch { signOutNow() }
    }

    /** Profile state; the render turns this into the screen's copy. */
    internal data class Model(
        val me: Me,
        val members: List<FamilyMember>? = null,
        val invitations: Int = 0,
        val waiting: List<Invitation> = emptyList(),
        val followCounts: FollowCountsUi? = null, // null until the read lands
        val activity: ActivityEvent? = null, // the loaded answer; rendered only once latestLoaded flips
        val activityLoaded: Boolean = false, // false reads as "still looking"
        val notifications: List<NotificationSetting>? = null,
        val sharing: List<FamilyShare>? = null,
        val kitchenTastes: KitchenTastes? = null,
        val signOutConfirm: Boolean = false,
        val signingOut: Boolean = false,
        val photoBusy: Boolean = false,
        val photoSheet: Boolean = false,
        val notice: UiText? = null,
    )

    internal fun render(m: Model): ProfileUiState {
        val family = m.me.family
        val name = family?.name.orEmpty()
        val admin = family?.isAdmin == true
        val people = m.members
        val me = people?.firstOrNull { it.isMe }
        return ProfileUiState(
            name = m.me.user.displayName ?: "You",
            isAdmin = admin,
            since = mapper.since(name, me),
            recipesAdded = 0, mealsPlanned = 0, likesGot = 0,
            familyName = name,
            familyLine = people?.let { mapper.familyLine(it, m.invitations, admin) }
                ?: uiText(R.string.profile_family_plain),
            latestActivity = if (m.activityLoaded) mapper.latestActivity(m.activity) else uiText(R.string.activity_latest_loading),
            sharingLine = m.sharing?.let { mapper.sharingLine(it) } ?: uiText(R.string.profile_sharing_plain),
            notificationsLine = m.notifications?.let { mapper.notificationsLine(it, admin) } ?: uiText(R.string.profile_notifications_plain),
            tastesLine = m.kitchenTastes?.let { tastesRowLine(it, admin) } ?: uiText(R.string.tastes_row_plain),
            adminNote = if (!admin) people?.let { mapper.adminNote(it) } else null,
            phone = (m.me.user.phone ?: people?.firstOrNull { it.isMe }?.phone)?.let { PhoneNumbers.display(it) },
            signOutConfirmOpen = m.signOutConfirm,
            signingOut = m.signingOut,
            photoUrl = m.me.user.photoUrl,
            canChangePhoto = family != null,
            photoBusy = m.photoBusy,
            photoSheetOpen = m.photoSheet,
            notice = m.notice,
            familyCard = people?.takeIf { admin }?.let { familyCard(it, m.waiting) },
            follow = m.followCounts,
        )
    }

    private fun familyCard(members: List<FamilyMember>, waiting: List<Invitation>): FamilyCardUi {
        // Joined first (you, then admins, then the rest A-Z), waiting after.
        val joined = members.sortedWith(
            compareBy({ !it.isMe }, { it.role != FamilyRole.Admin }, { it.displayName.lowercase() })
        ).map { FamilyCardPersonUi(name = it.displayName, joined = true, admin = it.role == FamilyRole.Admin, isMe = it.isMe) }
        // An invite with no name shows the raw invitee value.
        val pending = waiting.map { FamilyCardPersonUi(name = it.name ?: it.invitee.value, joined = false, admin = it.asAdmin) }
        // joinedCount and waitingCount split the combined list; joined entries always come first.
        return FamilyCardUi(people = joined + pending, joined = joined.size, waiting = pending.size)
    }

}
