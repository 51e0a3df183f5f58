package com.velnotra.domain.profile

import com.velnotra.data.repository.FamilySharingRepository
import com.velnotra.domain.error.AppRules
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.SharedPlan
import com.velnotra.model.family.SharedRecipe
import com.velnotra.model.family.SharedRecipePage
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome

/**
 * Family sharing: what my family offers, what opened to it, whether it also
 * shares recipes — and the reads across a received share.
 *
 * One repository call per action. The browse page size is [RECIPE_PAGE].
 */
class FamilySharing(private val familyId: String, private val repository: FamilySharingRepository) {

    suspend fun sharing(): Outcome<List<FamilyShare>> = repository.sharing(familyId)

    suspend fun received(): Outcome<List<FamilyShare>> = repository.received(familyId)

    /**
     * Open the family to whoever signs in with this email. Normalized locally
     * ([Emails]) before the request — a malformed value is rejected here.
     */
    suspend fun start(adminEmail: String, includeRecipes: Boolean): Outcome<FamilyShare> {
        // The repository only ever receives a trimmed, lowercased address. A malformed one fails
        // with EMAIL_INVALID and no request is sent.
        val email = Emails.normalize(adminEmail)
            ?: return Outcome.Failure(Emails.invalid)
        return repository.start(familyId, email, includeRecipes)
    }

    /** Flip the recipe flag. No server write when nothing changed. */
    suspend fun setRecipes(share: FamilyShare, includeRecipes: Boolean): Outcome<FamilyShare> {
        // Compares against the share object passed in, not server state. An unchanged flag returns
        // that same share as success.
        if (share.includesRecipes == includeRecipes) return Outcome.Success(share)
        return repository.setRecipes(familyId, share.id, includeRecipes)
    }

    /** Close my side. */
    suspend fun stop(share: FamilyShare): Outcome<Unit> = repository.stop(familyId, share.id)

    /**
     * Remove an incoming share from the receiver's list. Refused for an
     * outgoing row (closing that one goes through [stop]).
     */
    suspend fun drop(share: FamilyShare): Outcome<Unit> {
        // An outgoing row is refused before any request, so drop never reaches the repository for
        // a share this family offers.
        if (share.outgoing) return Outcome.Failure(AppRules.rejected("FAMILY_SHARE_OUTGOING"))
        return repository.drop(familyId, share.id)
    }

    /** The shared plan. */
    suspend fun plan(shareId: String): Outcome<SharedPlan> = repository.plan(familyId, shareId)

    /** One paged read of the shared recipes. */
    suspend fun recipes(shareId: String, offset: Int = 0, limit: Int = RECIPE_PAGE): Outcome<SharedRecipePage> =
        repository.recipes(familyId, shareId, limit, offset)

    /** The number of shared recipes — a 1-row read that uses only the total. */
    suspend fun recipeCount(shareId: String): Outcome<Int> =
        when (val outcome = repository.recipes(familyId, shareId, 1, 0)) {
            is Outcome.Success -> Outcome.Success(outcome.value.total)
            is Outcome.Failure -> outcome
        }

    /** One full shared recipe. */
    suspend fun recipe(shareId: String, ref: String): Outcome<SharedRecipe> = repository.recipe(familyId, shareId, ref)

    companion object {
        // Default limit for recipes(). The repository takes limit before offset, unlike recipes()'
        // own parameter order.
        const val RECIPE_PAGE = 30
    }
}
