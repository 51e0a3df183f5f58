/*
 * Turns an invitation reference into the waiting screen's content. A Token is looked up through
 * the injected glance function: success goes to of, failure to failed, and ForMe gets the fixed
 * Unknown screen without any lookup. of builds a different screen for each link status, and the
 * full ticket appears only for an open invitation. The zone given at construction decides which
 * calendar day is shown as the expiry.
 */
package com.velnotra.feature.auth.invite

import com.velnotra.domain.invite.InviteRef
import com.velnotra.feature.auth.R
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.family.InvitationLinkStatus
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.ZoneId

/**
 * Turns an invitation reference into what the waiting screen shows, using only the glance of the
 * invitation, where the contact is already masked.
 */
class InviteWaiting(
    private val glance: suspend (token: String) -> Outcome<InvitationGlance>,
    private val zone: ZoneId = ZoneId.systemDefault(),
) {
    /**
     * Each call with a token runs glance again, since nothing is cached, and this is why the
     * method has to suspend.
     */
    suspend fun describe(ref: InviteRef): InviteWaitingUi = when (ref) {
        InviteRef.ForMe -> Unknown
        is InviteRef.Token -> when (val outcome = glance(ref.token)) {
            is Outcome.Success -> of(outcome.value)
            is Outcome.Failure -> failed(outcome.error)
        }
    }

    /**
     * This does no fetching, so it can be called directly with a glance. Inside with, this is the
     * inviter's first name, which may be null, and in the Open branch it is passed through
     * unchanged as the ticket's inviter.
     */
    fun of(g: InvitationGlance): InviteWaitingUi = when (g.status) {
        InvitationLinkStatus.Open -> with(g.invitedByFirstName) {
            InviteWaitingUi(
                title = uiText(R.string.join_sent_to, g.sentToMasked),
                body = hint(g.sentToPhone),
                heading = uiText(R.string.waiting_heading),
                intro = uiText(if (g.sentToPhone) R.string.waiting_intro_number else R.string.waiting_intro_email),
                ticket = InviteTicketUi(
                    familyName = g.familyName,
                    inviter = this,
                    sentTo = g.sentToMasked,
                    sentToPhone = g.sentToPhone,
                    expires = g.expiresAt?.let(::day),
                    role = uiText(if (g.asAdmin) R.string.role_admin else R.string.role_member),
                    hint = hint(g.sentToPhone),
                ),
                preferEmail = !g.sentToPhone,
            )
        }

        // Only title and body are set, so the ticket stays null and preferEmail stays false. When
        // no inviter name is known, the body uses the unnamed string, which mentions just the
        // family.
        InvitationLinkStatus.Expired -> with(g.invitedByFirstName) {
            InviteWaitingUi(
                title = uiText(R.string.invite_expired_title),
                body = this?.let { uiText(R.string.waiting_expired_body, it, g.familyName) }
                    ?: uiText(R.string.waiting_expired_body_unnamed, g.familyName),
            )
        }

        InvitationLinkStatus.Withdrawn -> with(g.invitedByFirstName) {
            InviteWaitingUi(
                title = uiText(R.string.invite_withdrawn_title),
                body = this?.let { uiText(R.string.waiting_withdrawn_body, it, g.familyName) }
                    ?: uiText(R.string.waiting_withdrawn_body_unnamed, g.familyName),
            )
        }
    }

    /**
     * Codes are matched as exact strings. Any other code becomes Unknown.
     */
    private fun failed(error: DataError): InviteWaitingUi =
        when (error.code) {
            "INVITATION_NOT_FOUND" -> InviteWaitingUi(
                uiText(R.string.invite_dead_link_title),
                uiText(R.string.waiting_dead_link_body),
            )

            "VALIDATION_FAILED" -> InviteWaitingUi(
                uiText(R.string.invite_partial_link_title),
                uiText(R.string.waiting_partial_link_body),
            )

            else -> Unknown
        }

    private fun hint(phone: Boolean): UiText =
        uiText(if (phone) R.string.waiting_hint_number else R.string.waiting_hint_email)

    /**
     * For example, an expiry at 23:30 UTC shown in a UTC+2 zone is 01:30 local time, so the next
     * day's date is displayed.
     */
    private fun day(instant: Instant): UiText {
        val date = instant.atZone(zone).toLocalDate()
        return dateText(date, DateStyle.WeekdayCommaDayShortMonth)
    }

    companion object {
        /**
         * One shared immutable value serves both ForMe and any failure code that is not matched.
         */
        val Unknown: InviteWaitingUi = InviteWaitingUi(
            title = uiText(R.string.waiting_unknown_title),
            body = uiText(R.string.waiting_unknown_body),
        )
    }
}
