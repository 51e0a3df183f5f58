/*
 * Implements FamilySharingRepository over the network client's familySharing API, covering shares
 * you give, shares you receive, and reads of a shared plan or recipes. Each method gives request
 * two lambdas: one makes a single suspending API call, the other maps the response DTO to a domain
 * model, so producing the Outcome is left to request. The class keeps no state beyond the api
 * reference.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.SharedPlan
import com.velnotra.model.family.SharedRecipe
import com.velnotra.model.family.SharedRecipePage
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CreateFamilyShareDto
import com.velnotra.network.generated.FamilyShareScopeDto
import com.velnotra.network.generated.UpdateFamilyShareDto

/** Family "who shares what with whom" + read of a share. */
class NetworkFamilySharingRepository(network: VelnoTraNetwork) : FamilySharingRepository {
    /**
     * Read once at construction, so every call goes through the same familySharing client.
     */
    private val api = network.familySharing

    /**
     * The list response wraps its entries in a sharing field, while received reads sharedWithYou;
     * each entry is mapped on its own.
     */
    override suspend fun sharing(familyId: String): Outcome<List<FamilyShare>> =
        request({ api.familySharesList(familyId) }) { dto -> dto.sharing.map { it.toDomain() } }

    override suspend fun received(familyId: String): Outcome<List<FamilyShare>> =
        request({ api.familySharesReceived(familyId) }) { dto -> dto.sharedWithYou.map { it.toDomain() } }

    /**
     * The includeRecipes flag is turned into a scope enum by scope(), not sent as a boolean.
     */
    override suspend fun start(
        familyId: String,
        adminEmail: String,
        includeRecipes: Boolean,
    ): Outcome<FamilyShare> =
        request({
            api.familySharesCreate(
                familyId,
                CreateFamilyShareDto(adminEmail, scope(includeRecipes)),
            )
        }) { it.toDomain() }

    override suspend fun setRecipes(
        familyId: String,
        shareId: String,
        includeRecipes: Boolean,
    ): Outcome<FamilyShare> =
        request({
            api.familySharesSetScope(
                familyId,
                shareId,
                UpdateFamilyShareDto(scope(includeRecipes)),
            )
        }) { it.toDomain() }

    /**
     * The empty mapper ignores any response body, so a success yields Outcome<Unit>.
     */
    override suspend fun stop(familyId: String, shareId: String): Outcome<Unit> =
        request({ api.familySharesStop(familyId, shareId) }) { }

    override suspend fun drop(familyId: String, shareId: String): Outcome<Unit> =
        request({ api.familySharesDrop(familyId, shareId) }) { }

    override suspend fun plan(familyId: String, shareId: String): Outcome<SharedPlan> =
        request({ api.familySharesPlan(familyId, shareId) }) { it.toDomain() }

    /**
     * The limit and offset are passed to the server unchanged; no range checks happen here.
     */
    override suspend fun recipes(
        familyId: String,
        shareId: String,
        limit: Int,
        offset: Int,
    ): Outcome<SharedRecipePage> =
        request({ api.familySharesRecipes(familyId, shareId, limit, offset) }) { it.toDomain() }

    override suspend fun recipe(familyId: String, shareId: String, ref: String): Outcome<SharedRecipe> =
        request({ api.familySharesRecipe(familyId, shareId, ref) }) { it.toDomain() }

    /**
     * For example, true gives PLAN_AND_RECIPES and false gives PLAN alone.
     */
    private fun scope(includeRecipes: Boolean) =
        if (includeRecipes) FamilyShareScopeDto.PLAN_AND_RECIPES else FamilyShareScopeDto.PLAN
}
