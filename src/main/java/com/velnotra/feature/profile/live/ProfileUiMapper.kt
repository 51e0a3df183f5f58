/*
 * Turns family, invitation, account, sharing, notification and activity models into the texts and
 * UI records the profile screens show. Every method is a pure mapping over its arguments plus
 * three constructor inputs: the current user's id, the family's time zone and a clock. Calendar
 * arithmetic always measures against a "today" derived from that clock in that zone, so tests can
 * pin both. Most wording is chosen by branching over counts, roles or optional fields and picking
 * between plain, named, singular and plural resources. The notification table and the leave rule
 * are shared by several methods, so changing either changes several screens at once.
 */
package com.velnotra.feature.profile.live

import com.velnotra.designsystem.component.onboarding.QrModules
import com.velnotra.domain.profile.ActivityDayGroup
import com.velnotra.domain.profile.LeaveRule
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.ActivityDay
import com.velnotra.feature.profile.ui.ActivityUi
import com.velnotra.feature.profile.ui.ConfirmUi
import com.velnotra.feature.profile.ui.IngredientUi
import com.velnotra.feature.profile.ui.InviteQrUi
import com.velnotra.feature.profile.ui.InviteUi
import com.velnotra.feature.profile.ui.MemberMove
import com.velnotra.feature.profile.ui.MemberUi
import com.velnotra.feature.profile.ui.MethodKind
import com.velnotra.feature.profile.ui.MethodUi
import com.velnotra.feature.profile.ui.NotificationGroup
import com.velnotra.feature.profile.ui.NotificationGroupId
import com.velnotra.feature.profile.ui.NotificationPref
import com.velnotra.feature.profile.ui.ReadOnlyDay
import com.velnotra.feature.profile.ui.ReadOnlyDishUi
import com.velnotra.feature.profile.ui.ReadOnlySlot
import com.velnotra.feature.profile.ui.RecipeStatUi
import com.velnotra.feature.profile.ui.ShareUi
import com.velnotra.feature.profile.ui.SharedRecipeRowUi
import com.velnotra.feature.profile.ui.SharedRecipeUiState
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.Invitee
import com.velnotra.model.family.NotificationSetting
import com.velnotra.model.family.SharedDay
import com.velnotra.model.family.SharedRecipe
import com.velnotra.model.family.SharedRecipeSummary
import com.velnotra.model.family.SignInMethod
import com.velnotra.model.family.SignInProvider
import com.velnotra.model.session.UserProfile
import com.velnotra.model.text.CalendarAgoStyle
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.NearDay
import com.velnotra.model.text.NearDayStyle
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.calendarAgo
import com.velnotra.model.text.categoriesText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.nearDayOf
import com.velnotra.model.text.relativeTime
import com.velnotra.model.text.ringTime
import com.velnotra.model.text.text
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import com.velnotra.model.text.rawText

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Maps family, account, sharing and activity models to the profile screens'
 * texts, dating everything in the family's [zone].
 */
class ProfileUiMapper(
    private val meId: String,
    private val zone: ZoneId,
    private val now: () -> Instant = { Instant.now() },
) {
    // Recomputed on every read from the injected clock, so a long-lived mapper follows midnight in
    // the family's zone rather than caching the date it was built on.
    private val today get() = now().atZone(zone).toLocalDate()

    // Trims, then keeps everything before the first space: "  Ana Maria " gives "Ana", a single
    // word is returned whole, and a blank name gives an empty string, which callers test for.
    private fun firstName(name: String) = name.trim().substringBefore(' ')

    // Thin wrapper so every list of names in this class goes through the same joining helper.
    private fun names(list: List<String>): UiText = namesText(list)

    /** How long ago a member joined. */
    fun joined(at: Instant?): UiText {
        // A member with no recorded join time gets the vague wording rather than a date.
        if (at == null) return uiText(R.string.joined_a_while_ago)
        // The instant is converted in the family's zone, so a join late in the evening UTC can
        // fall on the next local day.
        val date = at.atZone(zone).toLocalDate()
        // calendarAgo gets the first try at a relative phrase; only when it yields null does the
        // code fall back to a month name, adding the year only when the join year differs from
        // today's.
        return calendarAgo(date, today, CalendarAgoStyle.Weeks) ?: if (date.year == today.year) {
            // Same calendar year as today: month name alone.
            uiText(R.string.joined_in_month, date.month())
        } else {
            // Earlier year: month plus the year as a plain digit string, not a formatted date.
            uiText(R.string.joined_in_month_year, date.month(), "${date.year}")
        }
    }

    // Month-only formatting shared by the joined and share-since lines.
    private fun LocalDate.month(): UiText = dateText(this, DateStyle.Month)

    /** The joined line reads differently for the current user. */
    fun member(m: FamilyMember): MemberUi = MemberUi(
        id = m.userId,
        fullName = m.displayName,
        isAdmin = m.isAdmin,
        detail = uiText(
            if (m.isMe) R.string.family_member_you_joined else R.string.family_member_joined,
            joined(m.joinedAt),
        ),
        isYou = m.isMe,
        photoUrl = m.photoUrl,
        phone = m.phone?.let { PhoneNumbers.display(it) },
        sheetDetail = uiText(
            if (m.isAdmin) R.string.family_member_sheet_admin else R.string.family_member_sheet_member,
            joined(m.joinedAt),
        ),
    )

    /**
     * Days left until the invitation expires, counted in calendar days;
     * -1 once it has expired.
     */
    fun invite(i: Invitation): InviteUi {
        // Null when the invitation has no expiry. Otherwise -1 once the expiry is at or before
        // now, else whole calendar days between today's date and the expiry date in the zone.
        // Example: now 22:00 on the 3rd and expiry 01:00 on the 4th gives 1 ("tomorrow") although
        // only three hours remain; an expiry later today gives 0.
        val left = i.expiresAt?.let { exp ->
            if (!exp.isAfter(now())) -1L
            else ChronoUnit.DAYS.between(today, exp.atZone(zone).toLocalDate())
        }
        // The display form of the contact, used both as the fallback first name and in the
        // combined line.
        val contact = i.invitee.shown()
        // A blank or whitespace-only name counts as no name.
        val name = i.name?.trim()?.takeIf { it.isNotEmpty() }
        // The detail line uses the "you" wording when the inviter's id equals the current user's
        // id. The shown line joins name and contact with " · ", and with no name it is the contact
        // alone.
        return InviteUi(
            address = i.invitee.value,
            asAdmin = i.asAdmin,
            detail = if (i.invitedBy.id == meId) invitedByYou(left)
                  else invitedBy(firstName(i.invitedBy.displayName), left),
            firstName = name?.let { firstName(it) } ?: contact,
            shown = listOfNotNull(name, contact).joinToString(" · "),
            name = name,
            contact = contact,
            byPhone = i.invitee is Invitee.Phone,
            hasLink = i.inviteUrl != null,
        )
    }

    // Branch order matters: null means no expiry, negatives mean expired, and "< 1" then catches
    // exactly the 0 from a same-day expiry.
    private fun invitedByYou(left: Long?): UiText = when {
        // No expiry known, so no countdown is shown.
        left == null -> uiText(R.string.invite_by_you)
        // Only the -1 sentinel from invite reaches here.
        left < 0 -> uiText(R.string.invite_by_you_expired)
        // Expires later today.
        left < 1 -> uiText(R.string.invite_by_you_today)
        // Expires on the next calendar day; 2 and above fall to the plural.
        left == 1L -> uiText(R.string.invite_by_you_tomorrow)
        else -> uiPlural(R.plurals.invite_by_you_days, left.toInt())
    }

    // By whom, and how many days the invitation still has.
    private fun invitedBy(who: String, left: Long?): UiText = when {
        // Same branching as invitedByYou, with the inviter's first name as an extra argument.
        left == null -> uiText(R.string.invite_by_name, who)
        // Expired invitation, still naming the inviter.
        left < 0 -> uiText(R.string.invite_by_name_expired, who)
        // Expires later today.
        left < 1 -> uiText(R.string.invite_by_name_today, who)
        // The plural passes the day count both as the quantity and as a format argument, after the
        // name.
        left == 1L -> uiText(R.string.invite_by_name_tomorrow, who)
        else -> uiPlural(R.plurals.invite_by_name_days, left.toInt(), who, left.toInt())
    }

    // A named contact earns the send button's name; a blank one leaves it
    // plain.
    fun inviteSendLabel(name: String): UiText {
        // A blank name gives an empty first name, which selects the unnamed label.
        val first = firstName(name)
        // Empty first name: plain send label.
        if (first.isEmpty()) return uiText(R.string.invite_send)
        // The label carries only the first word of the contact's name.
        return uiText(R.string.invite_send_named, first)
    }

    // Uses isBlank rather than the firstName result, so whitespace-only input also gets the
    // unnamed note.
    fun inviteNameNote(name: String): UiText {
        // No name typed yet: generic note.
        if (name.isBlank()) return uiText(R.string.invite_name_note)
        // Named note with the first name only.
        return uiText(R.string.invite_name_note_named, firstName(name))
    }

    // A named invitation puts the first name on the QR sheet. The lifetime
    // is counted in days, rounded to the nearest whole day.
    fun inviteQr(i: Invitation, familyName: String, modules: QrModules): InviteQrUi {
        // Only the first name of a non-blank invitation name is used here, unlike invite, which
        // keeps the full name as well.
        val name = i.name?.trim()?.takeIf { it.isNotEmpty() }?.let { firstName(it) }
        // A phone invitee is shown masked.
        val contact = (i.invitee as? Invitee.Phone)
            ?.let { PhoneNumbers.masked(it.e164) }
            ?: i.invitee.shown()
        // Hours are truncated toward zero before rounding: 35 h gives 47 / 24 = 1, 36 h gives 48 /
        // 24 = 2, and any expiry already past ends at 0 or below, so it lands in the "hours"
        // wording rather than a negative count.
        val days = i.expiresAt?.let {
            (Duration.between(now(), it).toHours() + 12) / 24
        }
        // Each case has a named and an unnamed form; the named plural passes the count, then the
        // name, as format arguments.
        val life = when {
            // No expiry known.
            days == null -> name?.let { uiText(R.string.qr_lasts_unknown_named, it) } ?: uiText(R.string.qr_lasts_unknown)
            // Under half a day left, or already past.
            days < 1 -> name?.let { uiText(R.string.qr_lasts_hours_named, it) } ?: uiText(R.string.qr_lasts_hours)
            // Exactly one day after rounding; the plurals handle 2 and up.
            days == 1L -> name?.let { uiText(R.string.qr_lasts_one_day_named, it) } ?: uiText(R.string.qr_lasts_one_day)
            // Named plural with the day count as both quantity and first argument.
            name != null -> uiPlural(R.plurals.qr_lasts_days_named, days.toInt(), days.toInt(), name)
            else -> uiPlural(R.plurals.qr_lasts_days, days.toInt())
        }
        // Title, the "only" line and the description all switch to their named forms together
        // whenever a first name exists, so the sheet never mixes named and unnamed wording.
        return InviteQrUi(
            title = name?.let { uiText(R.string.qr_title_named, it) } ?: uiText(R.string.qr_title),
            body = uiText(R.string.qr_body),
            who = listOfNotNull(name, contact).joinToString(" · "),
            asAdmin = i.asAdmin,
            onlyLine = name?.let { uiText(R.string.qr_only_named, it) } ?: uiText(R.string.qr_only),
            lastsLine = life,
            modules = modules,
            description = name?.let { uiText(R.string.qr_description_named, it, familyName) }
                ?: uiText(R.string.qr_description, familyName),
        )
    }

    // The when covers the two invitee forms: phones go through the number display helper, e-mail
    // addresses are shown as stored.
    private fun Invitee.shown(): String = when (this) {
        is Invitee.Phone -> PhoneNumbers.display(e164)
        is Invitee.Email -> address
    }

    // An invitation with a link shares the link, greeting the invitee by
    // name when one was given. Without a link, the message tells the invitee
    // to sign in with the invited contact, naming the inviter and the expiry
    // date when known.
    fun inviteMessage(i: Invitation, inviterName: String, familyName: String): UiText {
        // A link short-circuits the rest: expiry, inviter name and contact are not used in that
        // case.
        i.inviteUrl?.let { url ->
            val name = i.name?.let { firstName(it) }?.takeIf { it.isNotEmpty() }
            // firstName trims, so a whitespace-only name becomes empty and falls back to the
            // unnamed link message.
            return if (name != null) uiText(R.string.invite_share_link_named, name, url) else uiText(R.string.invite_share_link, url)
        }
        // The expiry is shown as a local weekday and date in the family's zone; null when there is
        // no expiry.
        val until = i.expiresAt?.atZone(zone)?.toLocalDate()?.let { dateText(it, DateStyle.WeekdayDayMonth) }
        // A blank inviter name drops the inviter from the sentence.
        val who = firstName(inviterName).takeIf { it.isNotBlank() }
        // Phone invitees appear here in the display format, not masked as on the QR sheet.
        val contact = i.invitee.shown()
        // Four wordings cover every combination of known inviter and known expiry.
        return when {
            // Inviter and expiry both known.
            who != null && until != null -> uiText(R.string.invite_share_sign_in_until, who, familyName, contact, until)
            // Inviter known, no expiry.
            who != null -> uiText(R.string.invite_share_sign_in, who, familyName, contact)
            // Expiry known, no usable inviter name.
            until != null -> uiText(R.string.invite_share_sign_in_unnamed_until, familyName, contact, until)
            else -> uiText(R.string.invite_share_sign_in_unnamed, familyName, contact)
        }
    }

    /** The family size, plus the waiting invitations for an admin or the
     *  other admins' first names for a member. */
    fun familyLine(members: List<FamilyMember>, invitations: Int, isAdmin: Boolean): UiText {
        // The head count covers every member in the list, the current user included.
        val count = uiPlural(R.plurals.family_line_people, members.size)
        // An admin with pending invitations sees the count followed by the waiting-invitations
        // plural.
        if (isAdmin && invitations != 0) {
            return uiText(
                R.string.family_line_invitations,
                count,
                uiPlural(R.plurals.family_line_invitations_waiting, invitations),
            )
        }
        // An admin with no pending invitations sees only the head count; admin names are only
        // listed for members.
        if (isAdmin) return count
        // The current user is excluded even when an admin, so only other admins are named.
        val admins = members.filter { it.isAdmin && !it.isMe }.map { firstName(it.displayName) }
        // No other admin gives the bare count, one is named directly, and two or more go through
        // the shared name-list joiner.
        return when (admins.size) {
            // No other admin to name.
            0 -> count
            // Exactly one other admin.
            1 -> uiText(R.string.family_line_one_admin, count, admins[0])
            else -> uiText(R.string.family_line_admins, count, names(admins))
        }
    }

    // Lists the admins other than the current user; with none, the unnamed wording is used.
    fun adminNote(members: List<FamilyMember>): UiText {
        // Same filter as familyLine: admins other than the current user, by first name.
        val names = members.filter { it.isAdmin && !it.isMe }.map { firstName(it.displayName) }
        // No other admin to name.
        if (names.isEmpty()) return uiText(R.string.profile_admin_note_unnamed)
        // One or more names, joined by the shared helper.
        return uiText(R.string.profile_admin_note, names(names))
    }

    // The family name, with when the current user joined it if known.
    fun since(familyName: String, me: FamilyMember?): UiText =
        me?.let { uiText(R.string.profile_since_joined, familyName, joined(it.joinedAt)) }
            ?: rawText(familyName)

    // The capacity figure is passed as a format argument, so changing the limit means changing
    // this literal as well as any check that enforces it elsewhere.
    fun capacityNote(): UiText = uiText(R.string.family_capacity, 20)

    // What leaving means: closing the family, being blocked as the last
    // admin, or leaving freely - naming the admins who stay when the current
    // user is an admin.
    fun leaveNote(members: List<FamilyMember>): UiText {
        // Computed up front but only used in the Free branch.
        val admins = members.filter { it.isAdmin && !it.isMe }.map { firstName(it.displayName) }
        // LeaveRule decides the case from the member list; this method only chooses the wording
        // for it.
        return when (LeaveRule.of(members)) {
            // Leaving closes the family.
            LeaveRule.ClosesFamily -> uiText(R.string.family_leave_note_closes)
            // The current user cannot leave as the last admin.
            LeaveRule.LastAdmin -> uiText(R.string.family_leave_note_last_admin)
            // Leaving is allowed.
            LeaveRule.Free -> {
                // Admins staying are only mentioned when the current user is an admin; a plain
                // member always gets the generic free note.
                val meAdmin = members.any { it.isMe && it.isAdmin }
                // The plural is keyed on the number of other admins and passes their joined first
                // names.
                if (admins.isEmpty() || !meAdmin) uiText(R.string.family_leave_note_free)
                else uiPlural(R.plurals.family_leave_note_admins_stay, admins.size, names(admins))
            }
        }
    }

    // The last admin gets no confirm action.
    fun leaveConfirm(members: List<FamilyMember>, familyName: String): ConfirmUi =
        when (LeaveRule.of(members)) {
            // Closing the family takes the family name in the title and keeps an action.
            LeaveRule.ClosesFamily -> ConfirmUi(
                uiText(R.string.confirm_close_title, familyName),
                uiText(R.string.confirm_close_body),
                uiText(R.string.confirm_close_action),
            )
            // The null third argument is the missing action, so the dialog can only be dismissed.
            LeaveRule.LastAdmin -> ConfirmUi(
                uiText(R.string.confirm_last_admin_title),
                uiText(R.string.confirm_last_admin_body),
                null,
            )
            // Ordinary leave, with a confirm action.
            LeaveRule.Free -> ConfirmUi(
                uiText(R.string.confirm_leave_title, familyName),
                uiText(R.string.confirm_leave_body),
                uiText(R.string.confirm_leave_action),
            )
        }

    // The member sheet's role move: which way, and the sentence that says what it
    // changes. Remove is destructive; role moves are not.
    fun moveConfirm(m: FamilyMember, move: MemberMove, familyName: String): ConfirmUi {
        // Titles, bodies and actions address the member by first name only.
        val name = firstName(m.displayName)
        // Exactly one dialog per move.
        return when (move) {
            // Promotion also names the family in the body.
            MemberMove.MakeAdmin -> ConfirmUi(
                uiText(R.string.confirm_make_admin_title, name),
                uiText(R.string.confirm_make_admin_body, name, familyName),
                uiText(R.string.confirm_make_admin_action, name),
            )
            // Demotion.
            MemberMove.MakeMember -> ConfirmUi(
                uiText(R.string.confirm_make_member_title, name),
                uiText(R.string.confirm_make_member_body, name),
                uiText(R.string.confirm_make_member_action, name),
            )
            // The only move marked as danger; its title names both the member and the family.
            MemberMove.Remove -> ConfirmUi(
                uiText(R.string.confirm_remove_title, name, familyName),
                uiText(R.string.confirm_remove_body, name),
                uiText(R.string.confirm_remove_action, name),
                danger = true,
            )
        }
    }

    // Each provider maps to its own kind and label, the stored label is shown verbatim, and every
    // listed method is marked verified.
    fun signInMethods(list: List<SignInMethod>): List<MethodUi> = list.map { m ->
        when (m.provider) {
            // Google sign-in.
            SignInProvider.Google -> MethodUi(
                kind = MethodKind.Google,
                label = uiText(R.string.account_method_google),
                value = rawText(m.label),
                verified = true,
            )
            // E-mail sign-in is labelled as e-mail with password, unlike the reach row's plain
            // e-mail label.
            SignInProvider.Email -> MethodUi(
                kind = MethodKind.Email,
                label = uiText(R.string.account_method_email_password),
                value = rawText(m.label),
                verified = true,
            )
            // Phone sign-in.
            SignInProvider.Phone -> MethodUi(
                kind = MethodKind.Phone,
                label = uiText(R.string.account_method_phone),
                value = rawText(m.label),
                verified = true,
            )
        }
    }

    // Contact reach. Email is always listed, as missing when there is none;
    // the phone appears only once one is set.
    fun reachMethods(user: UserProfile, isAdmin: Boolean = true): List<MethodUi> {
        // A present e-mail is verified and offers a replace action. A missing one becomes an
        // unverified row whose value is the admin or member "missing" text and whose action is
        // "add".
        val email = user.email
            ?.let { MethodUi(MethodKind.Email, uiText(R.string.account_method_email), rawText(it), true, uiText(R.string.account_method_replace)) }
            ?: MethodUi(
                MethodKind.Email, uiText(R.string.account_method_email),
                uiText(if (isAdmin) R.string.account_email_missing_admin else R.string.account_email_missing),
                false, uiText(R.string.account_method_add),
            )
        // The phone row passes no fifth argument, so it offers no action.
        val phone = user.phone?.let { MethodUi(MethodKind.Phone, uiText(R.string.account_method_phone), rawText(it), true) }
        // Null-dropping keeps the order e-mail then phone.
        return listOfNotNull(email, phone)
    }

    // A password note when any method signs in by email, otherwise the code note.
    fun signInNote(methods: List<SignInMethod>): UiText = uiText(
        if (methods.any { it.provider == SignInProvider.Email }) R.string.account_sign_in_note_password
        else R.string.account_sign_in_note_code,
    )

    // Four combinations of role and phone; only the phone variants take the family text as an
    // argument.
    fun reachNote(isAdmin: Boolean, family: UiText, hasPhone: Boolean): UiText = when {
        // Admin with a phone.
        isAdmin && hasPhone -> uiText(R.string.account_reach_note_admin_phone, family)
        // Admin without a phone.
        isAdmin -> uiText(R.string.account_reach_note_admin)
        // Member with a phone.
        hasPhone -> uiText(R.string.account_reach_note_member_phone, family)
        else -> uiText(R.string.account_reach_note_member)
    }

    // Only the role changes the hint.
    fun emailHint(isAdmin: Boolean): UiText =
        uiText(if (isAdmin) R.string.account_email_hint_admin else R.string.account_email_hint_member)

    // What deleting the account means for the family, following the same
    // leave rule as leaveNote.
    fun deleteNote(members: List<FamilyMember>, family: UiText): UiText {
        // Same other-admins filter as leaveNote.
        val admins = members.filter { it.isAdmin && !it.isMe }.map { firstName(it.displayName) }
        // Mirrors leaveNote's branches, but every wording here also takes the family text.
        return when (LeaveRule.of(members)) {
            // Deleting closes the family.
            LeaveRule.ClosesFamily -> uiText(R.string.account_delete_note_closes, family)
            // Deleting as the last admin.
            LeaveRule.LastAdmin -> uiText(R.string.account_delete_note_last_admin, family)
            // No restriction from the leave rule.
            LeaveRule.Free -> {
                // As in leaveNote, staying admins are named only when the current user is an
                // admin.
                val meAdmin = members.any { it.isMe && it.isAdmin }
                // In the plural the family comes before the joined admin names.
                if (admins.isEmpty() || !meAdmin) uiText(R.string.account_delete_note_free, family)
                else uiPlural(R.plurals.account_delete_note_admins, admins.size, family, names(admins))
            }
        }
    }

    // One UI label per notification group.
    private fun title(group: NotificationGroupId): UiText = uiText(when (group) {
        // Family and access events.
        NotificationGroupId.Family -> R.string.notify_group_family
        // Meal plan events.
        NotificationGroupId.Plan -> R.string.notify_group_plan
        // Suggestion events.
        NotificationGroupId.Suggestions -> R.string.notify_group_suggestions
        // Recipe events.
        NotificationGroupId.Recipes -> R.string.notify_group_recipes
    })

    // Each notification kind, in display order: the group it sits under, its
    // label, and whether only admins see it.
    private data class Kind(val group: NotificationGroupId, val title: Int, val adminsOnly: Boolean = false)

    // A LinkedHashMap keeps insertion order, and that order drives both the row order and the
    // group order on the settings screen. The string keys are matched against
    // NotificationSetting.type, so a setting whose type is not listed here is never shown.
    private val kinds = linkedMapOf(
        // Family & access
        "MEMBER_JOINED" to Kind(NotificationGroupId.Family, R.string.notify_kind_member_joined),
        "MEMBER_LEFT" to Kind(NotificationGroupId.Family, R.string.notify_kind_member_left, adminsOnly = true),
        "INVITATION_DECLINED" to Kind(NotificationGroupId.Family, R.string.notify_kind_invitation_declined, adminsOnly = true),
        "INVITATION_RECEIVED" to Kind(NotificationGroupId.Family, R.string.notify_kind_invitation_received),
        "MEMBER_REMOVED" to Kind(NotificationGroupId.Family, R.string.notify_kind_member_removed),
        "ROLE_CHANGED" to Kind(NotificationGroupId.Family, R.string.notify_kind_role_changed),
        // Meal plan
        "MEAL_PLANNED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_planned),
        "MEAL_CHANGED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_changed),
        "MEAL_REMOVED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_removed),
        "MEAL_ITEM_ADDED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_item_added),
        "MEAL_ITEM_REMOVED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_item_removed),
        "MEAL_REACTED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_reacted),
        "MEAL_PLAN_PROPOSAL_APPLIED" to Kind(NotificationGroupId.Plan, R.string.notify_kind_meal_plan_proposal_applied),
        // Family suggestions
        "SUGGESTION_CREATED" to Kind(NotificationGroupId.Suggestions, R.string.notify_kind_suggestion_created),
        "SUGGESTION_LIKED" to Kind(NotificationGroupId.Suggestions, R.string.notify_kind_suggestion_liked),
        "SUGGESTION_ACCEPTED" to Kind(NotificationGroupId.Suggestions, R.string.notify_kind_suggestion_accepted),
        "SUGGESTION_DECLINED" to Kind(NotificationGroupId.Suggestions, R.string.notify_kind_suggestion_declined),
        "SUGGESTION_CLOSED" to Kind(NotificationGroupId.Suggestions, R.string.notify_kind_suggestion_closed),
        // Recipes
        "RECIPE_IMPORT_READY" to Kind(NotificationGroupId.Recipes, R.string.notify_kind_recipe_import_ready),
        "RECIPE_IMPORT_FAILED" to Kind(NotificationGroupId.Recipes, R.string.notify_kind_recipe_import_failed),
    )

    // Admin-only kinds are hidden from members.
    private fun shown(isAdmin: Boolean) = kinds.filterValues { isAdmin || !it.adminsOnly }

    /** Groups and rows in the order the kinds are declared; kinds without a
     *  setting are skipped. */
    fun notificationGroups(settings: List<NotificationSetting>, isAdmin: Boolean = true): List<NotificationGroup> {
        // With duplicate setting types, associateBy keeps the last one.
        val present = settings.associateBy { it.type }
        // Kinds hidden from the role go first, then kinds with no matching setting. groupBy keeps
        // first-seen order, so a group appears where its first present kind sits in the table, and
        // a group with no present kind is omitted.
        return shown(isAdmin)
            .mapNotNull { (type, kind) -> present[type]?.let { kind to it } }
            .groupBy({ it.first.group }, { (kind, setting) ->
                NotificationPref(setting.type, uiText(kind.title), setting.pushEnabled,
                    if (kind.adminsOnly) uiText(R.string.notify_admins_only) else null,
                    setting.locked)
            })
            .map { (group, prefs) -> NotificationGroup(group, title(group), prefs) }
    }

    /** Summarises how many of the shown notification kinds are switched off. */
    fun notificationsLine(settings: List<NotificationSetting>, isAdmin: Boolean = true): UiText {
        // The visible kind table for this role, used as a type filter below.
        val shown = shown(isAdmin)
        // Only switched-off settings of visible kinds count; settings for unknown or admin-only
        // types are ignored.
        val off = settings.count { !it.pushEnabled && it.type in shown }
        // No settings at all gives the neutral line, checked before any count is trusted.
        if (settings.isEmpty()) return uiText(R.string.profile_notifications_plain)
        // Non-empty settings with no visible ones switched off read as all on, including when none
        // of them are visible kinds.
        if (off == 0) return uiText(R.string.profile_notifications_all_on)
        // Exactly one off.
        if (off == 1) return uiText(R.string.profile_notifications_all_but_one)
        // Compared with the number of visible settings, not all settings: with 3 visible settings,
        // 3 off reads as all off, while 2 off falls through to the plural.
        if (off >= settings.count { it.type in shown }) return uiText(R.string.profile_notifications_off)
        // Plural keyed on the off count.
        return uiPlural(R.plurals.profile_notifications_some_off, off)
    }

    // Share-start wording. It differs from joined in using the Since style and a day-and-month
    // date within the current year.
    private fun since(at: Instant?): UiText {
        // A share with no start time gets the vague wording.
        val date = at?.atZone(zone)?.toLocalDate() ?: return uiText(R.string.share_since_a_while_ago)
        // calendarAgo gets the first try; only its null result falls through to a date.
        return calendarAgo(date, today, CalendarAgoStyle.Since) ?: if (date.year == today.year) {
            // Same year: day and month.
            uiText(R.string.share_since_day, dateText(date, DateStyle.DayMonth))
        } else {
            // Earlier year: month and year, as in joined.
            uiText(R.string.share_since_month_year, date.month(), "${date.year}")
        }
    }

    // Outgoing and incoming shares each pick a plan-only or plan-and-recipes sentence.
    fun share(s: FamilyShare): ShareUi {
        // The direction picks the sentence; the recipe suffix rides along.
        val scope = if (!s.outgoing) {
            // Incoming share.
            if (s.includesRecipes) R.string.share_scope_their_plan_recipes else R.string.share_scope_their_plan
        } else {
            // Outgoing share.
            if (s.includesRecipes) R.string.share_scope_plan_recipes else R.string.share_scope_plan_only
        }
        // The recipe flag is passed through beside the chosen sentence.
        return ShareUi(s.otherFamilyName, uiText(scope), since(s.startedAt), s.id, s.includesRecipes)
    }

    // Marked as danger; the body wording depends on whether recipes are shared too.
    fun stopConfirm(s: FamilyShare): ConfirmUi = ConfirmUi(
        uiText(R.string.confirm_stop_title, s.otherFamilyName),
        uiText(
            if (s.includesRecipes) R.string.confirm_stop_body_recipes
            else R.string.confirm_stop_body_plan,
            s.otherFamilyName,
        ),
        uiText(R.string.confirm_stop_action),
        danger = true,
    )

    // Same shape as stopConfirm with the drop strings, also marked as danger.
    fun dropConfirm(s: FamilyShare): ConfirmUi = ConfirmUi(
        uiText(R.string.confirm_drop_title, s.otherFamilyName),
        uiText(
            if (s.includesRecipes) R.string.confirm_drop_body_recipes
            else R.string.confirm_drop_body_plan,
            s.otherFamilyName,
        ),
        uiText(R.string.confirm_drop_action),
        danger = true,
    )

    // A category list counts when it has several entries or one non-empty first entry, so both an
    // empty list and [""] give no category.
    fun sharedRecipeRow(r: SharedRecipeSummary): SharedRecipeRowUi {
        // Categories and level when both are known, either one alone, or the no-level text.
        val category = r.categories.takeIf { it.size > 1 || it.firstOrNull().orEmpty().isNotEmpty() }
            ?.let { categoriesText(it) }
        // Null when the recipe has no difficulty.
        val level = r.difficulty?.labelText
        // With both parts they are combined in one template; otherwise the one present is used as
        // is, else the no-level text.
        val meta = when {
            // Category and level.
            category != null && level != null -> uiText(R.string.their_recipes_row_filed_level, category, level)
            // Category only.
            category != null -> category
            // Level only.
            level != null -> level
            else -> uiText(R.string.their_recipe_no_level)
        }
        // Name and photo are wrapped as a Dish beside the ref and the meta line.
        return SharedRecipeRowUi(r.ref, Dish(r.name, r.photoUrl), meta)
    }

    /** A recipe shared by another family, shaped for read-only display. */
    fun sharedRecipe(r: SharedRecipe, familyName: String): SharedRecipeUiState =
        SharedRecipeUiState(
            familyName = familyName,
            dish = Dish(r.name, r.photoUrl),
            level = r.difficulty?.labelText ?: uiText(R.string.their_recipe_no_level),
            servings = r.servings?.let { uiPlural(R.plurals.their_recipe_servings, it) } ?: rawText(""),
            description = r.description.orEmpty(),
            // Stats the recipe lacks are left out; the total needs both times.
            stats = listOfNotNull(
                r.prepMinutes?.let { it.stat(R.string.their_recipe_stat_prep) },
                r.cookMinutes?.let { it.stat(R.string.their_recipe_stat_cooking) },
                r.prepMinutes?.let { prep ->
                    r.cookMinutes?.let { cook -> (prep + cook).stat(R.string.their_recipe_stat_total) }
                },
            ),
            tags = r.categories,
            ingredients = r.ingredients.map { ingredient ->
                val amount = RecipeForms.pretty(ingredient.quantity).takeIf { it.isNotEmpty() }
                // Amount and unit are joined with a space and missing parts dropped: "2" and
                // "cups" give "2 cups", an empty amount leaves "cups", and neither leaves an empty
                // string.
                IngredientUi(
                    quantity = listOfNotNull(amount, ingredient.unit).joinToString(" "),
                    name = ingredient.name,
                )
            },
            steps = r.steps,
            notes = r.notes?.takeIf { it.isNotBlank() },
        )

    // Turns a minute count into a stat whose unit label follows ringTime's hours flag, so 15 and
    // 45 plus 15 (total 60) may get different units.
    private fun Int.stat(label: Int): RecipeStatUi {
        // ringTime supplies both the number shown and whether it is in hours.
        val value = ringTime(this)
        // The hours flag picks the unit label; the stat label comes from the caller.
        return RecipeStatUi(value.value, uiText(if (value.hours) R.string.their_recipe_stat_hours else R.string.their_recipe_stat_mins), uiText(label))
    }

    // Only active shares are named; inactive ones are ignored as if absent.
    fun sharingLine(shares: List<FamilyShare>): UiText {
        // Inactive shares are filtered out first.
        val active = shares.filter { it.active }
        // No active share gives the "none" text.
        if (active.isEmpty()) return uiText(R.string.profile_sharing_none)
        // Other families' names in list order, joined by the shared helper.
        return names(active.map { it.otherFamilyName })
    }

    /** A day of a plan shared by another family. */
    fun sharedDay(d: SharedDay, recipes: Boolean = false): ReadOnlyDay {
        // The model's own isToday flag takes precedence over comparing its date with the local
        // today.
        val near = when {
            // Trusting the flag keeps the day's label from depending on the local clock.
            d.isToday -> NearDay.Today
            else -> nearDayOf(d.date, today)
        }
        // Today shows its heading plus the full date, tomorrow only its heading, and any other day
        // only the full date.
        val label = when (near) {
            // Today heading with the full date.
            NearDay.Today -> uiText(
                R.string.received_day_today,
                NearDay.Today.text(NearDayStyle.Title),
                dateText(d.date, DateStyle.WeekdayDayMonth),
            )
            // Tomorrow heading alone.
            NearDay.Tomorrow -> NearDay.Tomorrow.text(NearDayStyle.Title)
            // Any other day: weekday, day and month.
            null -> dateText(d.date, DateStyle.WeekdayDayMonth)
        }
        // With two slot entries of the same kind, the last one wins.
        val bySlot = d.slots.associateBy { it.slot }
        // The key is the ISO date string, for example "2024-05-07", so it is stable and unique per
        // day.
        return ReadOnlyDay(
            key = d.date.toString(),
            label = label,
            // One row per meal slot, in slot order, whether planned or empty.
            slots = MealSlot.entries.map { slot ->
                val dishes = bySlot[slot]?.dishes.orEmpty()
                // The first dish is the main one; the rest become sides joined with " · ", null
                // when there are none.
                ReadOnlySlot(
                    slot = slot.labelText,
                    dish = dishes.firstOrNull()?.name,
                    sides = dishes.drop(1).takeIf { it.isNotEmpty() }
                        ?.joinToString(" · ") { it.name },
                    dishes = dishes.map {
                        // The recipe ref is kept only when the caller allows recipe links;
                        // otherwise it is nulled so the dish is not linked.
                        ReadOnlyDishUi(
                            name = it.name,
                            recipeRef = if (recipes) it.recipeRef else null,
                        )
                    },
                )
            },
        )
    }

    /** Headings are stable keys: TODAY, YESTERDAY, a weekday within the last
     *  week, or EARLIER. Groups that fall under the same heading merge. */
    fun activityDays(groups: List<ActivityDayGroup>): List<ActivityDay> {
        // Each group becomes a heading with its events, and headings with equal keys are merged
        // afterwards.
        val built = groups.map { g ->
            val age = ChronoUnit.DAYS.between(g.date, today)
            // Seven or more days back counts as older, which also switches its events to dates
            // instead of clock times.
            val older = age >= 7
            // Age 0 or less, including future dates, reads as today; 1 as yesterday; 2 to 6 by
            // weekday; 7 and up as earlier.
            val header = when {
                // Covers future dates too, so they share the TODAY heading.
                age <= 0 -> ActivityDay("TODAY", uiText(R.string.activity_day_today), emptyList())
                // Exactly one day back.
                age == 1L -> ActivityDay("YESTERDAY", uiText(R.string.activity_day_yesterday), emptyList())
                // The key is the DayOfWeek enum name, for example "SUNDAY" for a Sunday three days
                // before a Wednesday. Ages 2 to 6 always give different weekdays, so these keys
                // never collide.
                !older -> ActivityDay("${g.date.dayOfWeek}", dateText(g.date, DateStyle.Weekday), emptyList())
                else -> ActivityDay("EARLIER", uiText(R.string.activity_day_earlier), emptyList())
            }
            // The heading is built empty and then filled, so every event in a group is formatted
            // the same way.
            header.copy(items = g.events.map { activity(it, showDate = older) })
        }
        // groupBy keeps first-seen order: all groups 7 or more days old collapse into one EARLIER
        // entry, and today and future groups into one TODAY entry, with their events concatenated
        // in input order.
        return built.groupBy { it.key }.values.map { same -> same.first().copy(items = same.flatMap { it.items }) }
    }

    // showDate switches the time text between a date and a clock time.
    fun activity(e: ActivityEvent, showDate: Boolean = false): ActivityUi {
        // Converted in the family's zone, so both the date and the clock reading are local.
        val local = e.at.atZone(zone)
        // Older items show their date, recent ones the clock time.
        val atText = if (showDate) dateText(local.toLocalDate(), DateStyle.DayMonth)
        else dateText(local.toLocalTime().truncatedTo(ChronoUnit.MINUTES), DateStyle.Clock)
        // A fresh ActivityWords is built per event from the current user's id and today; its
        // pair's first part is the sentence and the second fills the last ActivityUi field.
        val words = ActivityWords(meId, today).sentence(e)
        // An event with no actor falls back to a fixed name.
        return ActivityUi(e.actor?.displayName ?: "VelnoTra", words.first, atText, words.second)
    }

    /** The latest event's sentence and how long ago it happened. */
    fun latestActivity(e: ActivityEvent?): UiText {
        // No event gives the "none yet" text.
        if (e == null) return uiText(R.string.activity_latest_none)
        // Measured against the injected clock, not the system time.
        val ago = relativeTime(e.at, now(), RelativeTimeStyle.AgoLong)
        // Reuses the sentence that activity would build for the same event.
        return uiText(R.string.activity_latest, ActivityWords(meId, today).sentence(e).first, ago)
    }
}
