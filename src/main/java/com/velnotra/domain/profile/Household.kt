package com.velnotra.domain.profile

import com.velnotra.data.repository.AuthRepository
import com.velnotra.data.repository.HouseholdRepository
import com.velnotra.domain.error.AppRules
import com.velnotra.domain.session.MobileCheck
import com.velnotra.domain.session.MobileProblem
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.Invitee
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.first

/**
 * Casos de uso da família, montados em torno dos membros que estão
 * nela e do ciclo dos convites.
 */
class Household(
    private val familyId: String,
    private val repository: HouseholdRepository,
    private val auth: AuthRepository,
) {

    /**
     * Membros da família e convites pendentes, do mais recente ao mais
     * antigo. Para quem não é administrador os convites nem são
     * buscados e a lista vem vazia.
     *
     * @param isAdmin se quem lê é administrador da família.
     */
    suspend fun load(isAdmin: Boolean): Outcome<HouseholdSnapshot> =
        when (val members = repository.members(familyId)) {
            is Outcome.Failure -> members
            is Outcome.Success -> {
                if (!isAdmin) {
                    Outcome.Success(HouseholdSnapshot(members.value, emptyList()))
                } else {
                    // For admins, a failure loading invitations fails the whole load, even though
                    // the members were read.
                    when (val invitations = repository.pendingInvitations(familyId)) {
                        is Outcome.Failure -> invitations
                        is Outcome.Success -> Outcome.Success(
                            HouseholdSnapshot(
                                members = members.value,
                                invitations = invitations.value.sortedByDescending { it.createdAt },
                            ),
                        )
                    }
                }
            }
        }

    /**
     * Convida alguém pelo telefone. O número é validado, junto com
     * [ownNumber], e enviado no formato E.164. Número incompleto é
     * recusado como curto demais.
     *
     * O nome é aparado e cortado em [MAX_INVITEE_NAME]; vazio vira null.
     */
    suspend fun inviteByPhone(
        number: String,
        ownNumber: String? = null,
        name: String? = null,
        asAdmin: Boolean = false,
    ): Outcome<Invitation> {
        // Trimming comes before the cut, so surrounding spaces do not use up the limit. For
        // example, "  Ana  " becomes "Ana", and a name of only spaces becomes null.
        val display = name?.trim()?.take(MAX_INVITEE_NAME)?.takeIf { it.isNotEmpty() }
        return when (val check = Phones.check(number, ownNumber)) {
            is MobileCheck.Invalid -> Outcome.Failure(Phones.rejected(check.problem))
            // An incomplete number is reported as TooShort, the same error as a number that is
            // actually too short.
            MobileCheck.Incomplete -> Outcome.Failure(Phones.rejected(MobileProblem.TooShort))
            is MobileCheck.Valid -> repository.invite(
                familyId, Invitee.Phone(check.e164), display, asAdmin,
            )
        }
    }

    /**
     * Convida alguém pelo e-mail. Endereço inválido é recusado sem
     * chamar o repositório.
     */
    suspend fun inviteByEmail(
        email: String,
        name: String? = null,
        asAdmin: Boolean = false,
    ): Outcome<Invitation> {
        // Only the normalized address is sent. A null result fails before any repository call.
        val address = Emails.normalize(email) ?: return Outcome.Failure(Emails.invalid)
        val display = name?.trim()?.take(MAX_INVITEE_NAME)?.takeIf { it.isNotEmpty() }
        return repository.invite(familyId, Invitee.Email(address), display, asAdmin)
    }

    /**
     * Reenvia um convite com o mesmo convidado, nome e papel pedido.
     */
    suspend fun resend(invitation: Invitation): Outcome<Invitation> =
        repository.invite(
            familyId = familyId,
            invitee = invitation.invitee,
            name = invitation.name,
            asAdmin = invitation.asAdmin,
        )

    /**
     * Busca o link de um convite por telefone que ainda não tem um.
     * Nos outros casos devolve o convite como está.
     */
    suspend fun withLink(invitation: Invitation): Outcome<Invitation> {
        // An invitation that already has a link, or an email invitation with none, is returned
        // unchanged without a repository call.
        if (invitation.inviteUrl != null || invitation.invitee !is Invitee.Phone) {
            return Outcome.Success(invitation)
        }
        return when (val url = repository.invitationLink(familyId, invitation.id)) {
            is Outcome.Failure -> url
            is Outcome.Success -> Outcome.Success(invitation.copy(inviteUrl = url.value))
        }
    }

    /** Cancela um convite. */
    suspend fun withdraw(invitation: Invitation): Outcome<Unit> =
        repository.cancelInvitation(familyId, invitation.id)

    /**
     * Promove o membro a administrador; recusa quem já é.
     */
    suspend fun makeAdmin(member: FamilyMember): Outcome<FamilyMember> {
        // This relies on the isAdmin flag of the member object the caller holds, which may be out
        // of date.
        if (member.isAdmin) return Outcome.Failure(AppRules.rejected("ROLE_ALREADY_ADMIN"))
        return repository.promote(familyId, member.userId)
    }

    /** Inverso de [makeAdmin]. */
    suspend fun makeMember(member: FamilyMember): Outcome<FamilyMember> {
        if (!member.isAdmin) return Outcome.Failure(AppRules.rejected("ROLE_ALREADY_MEMBER"))
        return repository.demote(familyId, member.userId)
    }

    /**
     * Tira um membro da família. Recusa o próprio usuário — para sair
     * existe [leave] — e recusa administradores.
     */
    suspend fun remove(member: FamilyMember): Outcome<Unit> = when {
        // The self check comes first, so an admin removing themselves gets REMOVE_SELF, not
        // REMOVE_ADMIN.
        member.isMe -> Outcome.Failure(AppRules.rejected("REMOVE_SELF"))
        member.isAdmin -> Outcome.Failure(AppRules.rejected("REMOVE_ADMIN"))
        else -> repository.remove(familyId, member.userId)
    }

    /**
     * Renomeia a família com o nome aparado; vazio ou acima de
     * [MAX_FAMILY_NAME] é recusado. Em caso de sucesso, atualiza o
     * usuário atual.
     */
    suspend fun rename(name: String): Outcome<Unit> {
        val trimmed = name.trim()
        // The length is checked after trimming, so 60 characters padded with spaces still pass.
        if (trimmed.isEmpty() || trimmed.length > MAX_FAMILY_NAME) {
            return Outcome.Failure(DataError.Rejected("FAMILY_NAME_INVALID", ""))
        }
        return repository.rename(familyId, trimmed).also {
            if (it is Outcome.Success) auth.refreshMe()
        }
    }

    /**
     * Sai da família ou a fecha, conforme [LeaveRule]. O último
     * administrador é recusado antes de chamar o repositório. Em caso
     * de sucesso, atualiza o usuário atual.
     */
    suspend fun leave(members: List<FamilyMember>): Outcome<Unit> {
        // The rule comes only from the member list passed in. A LastAdmin result returns straight
        // away, so neither the repository nor refreshMe is called.
        val rule = LeaveRule.of(members)
        val outcome = when (rule) {
            LeaveRule.LastAdmin ->
                return Outcome.Failure(DataError.Rejected("LAST_ADMIN_PROTECTED", ""))

            // ClosesFamily calls close instead of leave, so the family itself is ended rather than
            // just this membership.
            LeaveRule.ClosesFamily -> repository.close(familyId)

            LeaveRule.Free -> repository.leave(familyId)
        }
        // refreshMe runs only after a successful close or leave. Its own result does not change
        // the outcome returned.
        return outcome.also {
            if (it is Outcome.Success) auth.refreshMe()
        }
    }

    companion object {
        /** Tamanho máximo do nome do convidado. */
        const val MAX_INVITEE_NAME = 60

        /** Tamanho máximo do nome da família. */
        const val MAX_FAMILY_NAME = 60

        /** Quantidade máxima de pessoas na família. */
        const val CAPACITY = 20
    }
}

/**
 * Runs [accept] to join a household and refreshes the signed-in user on success. When
 * [onboarding] is supplied and a user is signed in, the first-use step is set to ShareDemo
 * before joining; a failed join restores the previous step, so a retry re-prompts.
 */
suspend fun joinThenShowShareDemo(
    auth: AuthRepository,
    onboarding: OnboardingStore?,
    accept: suspend () -> Outcome<Unit>,
): Outcome<Unit> {
    val userId = (auth.session.value as? SessionState.SignedIn)?.me?.user?.id
    // Without a store or a signed-in user there is no step to record, so only the join and refresh
    // run.
    if (onboarding == null || userId == null) {
        val result = accept()
        if (result is Outcome.Success) auth.refreshMe()
        return result
    }
    // Read the step before overwriting it so a failed join can put it back; first() takes the
    // current value only.
    val previous = onboarding.firstUse(userId).first()
    onboarding.setFirstUse(userId, FirstUseStep.ShareDemo)
    val result = accept()
    when (result) {
        is Outcome.Success -> auth.refreshMe()
        is Outcome.Failure -> onboarding.setFirstUse(userId, previous)
    }
    return result
}
