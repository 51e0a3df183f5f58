package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.live.InviteFamilyViewModel.Person
import com.velnotra.feature.profile.live.InviteFamilyViewModel.Sent
import com.velnotra.feature.profile.live.InviteFamilyViewModel.Target
import com.velnotra.feature.profile.ui.InviteStep
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.update

/**
 * Sends one invitation per pending person, strictly one at a time.
 *
 * A failure is recorded against that one recipient and never aborts the run. Only the
 * people whose invite failed stay picked, for a retry.
 */
internal suspend fun InviteFamilyViewModel.sendInvitations(people: List<Person>) {
    // Each invite suspends inside map, so sends run in list order and never overlap. asAdmin is
    // read afresh for every person.
    val outcomes =
        people.map { person ->
            val outcome =
                when (val target = person.target) {
                    is Target.Phone ->
                        household.inviteByPhone(target.national, ownPhone, person.name, model.value.asAdmin)
                    is Target.Email -> household.inviteByEmail(target.address, person.name, model.value.asAdmin)
                }
            // For a failure, `key` carries the person's id so it can be matched back.
            when (outcome) {
                is Outcome.Success -> Sent(outcome.value.invitee.value, person.name, outcome.value, null)
                is Outcome.Failure -> Sent(person.id.toString(), person.name, null, outcome.error.line())
            }
        }
    val done = outcomes

    // One update after every send, so the UI gets all results at once. Query and email are cleared
    // and sending ends even when every invite failed.
    model.update { current ->
        current.copy(
            step = InviteStep.Sent,
            // Only recipients whose invite failed stay picked.
            picked = current.picked intersect people.filter { person -> done.any { it.invitation == null && it.key == person.id.toString() } }.map { it.id }.toSet(),
            query = "",
            typedAddress = "",
            busy = false,
            sent = done,
        )
    }
}
