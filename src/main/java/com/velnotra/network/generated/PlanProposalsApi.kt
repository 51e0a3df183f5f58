/*
 * Declares the Retrofit suspend endpoints for a family's meal-plan proposals, each URL scoped by
 * familyId. A proposal is created, then fetched, patched, discarded, applied, or queried for
 * per-slot candidates by its proposalId. The readiness call needs only the family. Suspend
 * functions return the decoded body or throw on failure.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlanProposalsApi {
    @POST("api/v1/families/{familyId}/meal-plan/proposals")
    suspend fun planProposalsCreate(
        @Path("familyId") familyId: String,
        @Body body: CreatePlanProposalDto,
    ): PlanProposalDto

    @GET("api/v1/families/{familyId}/meal-plan/proposals/{proposalId}")
    suspend fun planProposalsGet(
        @Path("familyId") familyId: String,
        @Path("proposalId") proposalId: String,
    ): PlanProposalDto

    @PATCH("api/v1/families/{familyId}/meal-plan/proposals/{proposalId}")
    suspend fun planProposalsUpdate(
        @Path("familyId") familyId: String,
        @Path("proposalId") proposalId: String,
        @Body body: UpdatePlanProposalDto,
    ): PlanProposalDto

    /**
     * No return type is declared, so the call yields Unit and any response body is ignored.
     */
    @DELETE("api/v1/families/{familyId}/meal-plan/proposals/{proposalId}")
    suspend fun planProposalsDiscard(
        @Path("familyId") familyId: String,
        @Path("proposalId") proposalId: String,
    )

    @POST("api/v1/families/{familyId}/meal-plan/proposals/{proposalId}/apply")
    suspend fun planProposalsApply(
        @Path("familyId") familyId: String,
        @Path("proposalId") proposalId: String,
        @Body body: ApplyPlanProposalDto,
    ): PlanProposalApplyResultDto

    /**
     * mealType is turned into its path text by Retrofit's converter; a null limit omits the query
     * parameter, so the server picks the count.
     */
    @GET("api/v1/families/{familyId}/meal-plan/proposals/{proposalId}/slots/{date}/{mealType}/candidates")
    suspend fun planProposalsCandidates(
        @Path("familyId") familyId: String,
        @Path("proposalId") proposalId: String,
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Query("limit") limit: Int? = null,
    ): ProposalCandidateListDto

    @GET("api/v1/families/{familyId}/meal-plan/proposals/readiness")
    suspend fun planProposalsReadiness(@Path("familyId") familyId: String): PlannerReadinessDto
}
