/*
 * Declares the Retrofit endpoints for a family's meal plan, each a suspend call with familyId in
 * the path. Reads fetch one day by a date query, a week from startDate, a slot's paged history and
 * its reaction list. Writes set or remove a slot, add or remove items, mark or clear eaten, and
 * set or remove a reaction. A slot is addressed by a date plus a MealTypeDto, whose toString
 * returns its wire string, which Retrofit uses for path values by default. Removing a slot or an
 * item and clearing eaten carry an expectedVersion query, and most writes return the updated
 * SlotDto.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Controller interface for operation group `Meal Planner`. */
interface MealPlannerApi {
    @GET("api/v1/families/{familyId}/meal-plan")
    suspend fun mealPlansDay(
        @Path("familyId") familyId: String,
        @Query("date") date: String,
    ): DayPlanDto

    /**
     * Both paging parameters default to null, and Retrofit leaves a null query value out of the
     * URL entirely.
     */
    @GET("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/history")
    suspend fun mealPlansHistory(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
    ): MealPlanHistoryPageDto

    /**
     * Returns Unit, so unlike the other slot writes the caller gets no SlotDto back.
     */
    @DELETE("api/v1/families/{familyId}/meal-plan/{date}/{mealType}")
    suspend fun mealPlansRemove(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Query("expectedVersion") expectedVersion: Int,
    ): Unit

    @PUT("api/v1/families/{familyId}/meal-plan/{date}/{mealType}")
    suspend fun mealPlansSet(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Body body: SetSlotDto,
    ): SlotDto

    /**
     * startDate is a plain string sent as-is, so its format must match what the server parses, as
     * with every date path segment here.
     */
    @GET("api/v1/families/{familyId}/meal-plan/week")
    suspend fun mealPlansWeek(
        @Path("familyId") familyId: String,
        @Query("startDate") startDate: String,
    ): WeekPlanDto

    @POST("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/items")
    suspend fun mealPlansAddItem(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Body body: AddSlotItemDto,
    ): SlotDto

    @PUT("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/reaction")
    suspend fun mealPlansReact(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Body body: SetReactionDto,
    ): ReactionSummaryDto

    @DELETE("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/eaten")
    suspend fun mealPlansClearEaten(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Query("expectedVersion") expectedVersion: Int,
    ): SlotDto

    @POST("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/eaten")
    suspend fun mealPlansMarkEaten(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Body body: MarkEatenDto,
    ): SlotDto

    @DELETE("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/items/{itemId}")
    suspend fun mealPlansRemoveItem(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
        @Path("itemId") itemId: String,
        @Query("expectedVersion") expectedVersion: Int,
    ): SlotDto

    @GET("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/reactions")
    suspend fun mealPlansReactionList(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
    ): ReactionListDto

    /**
     * Unlike the other deletes it takes no expectedVersion, and it returns a reaction summary
     * rather than a slot.
     */
    @DELETE("api/v1/families/{familyId}/meal-plan/{date}/{mealType}/reaction")
    suspend fun mealPlansUnreact(
        @Path("date") date: String,
        @Path("mealType") mealType: MealTypeDto,
        @Path("familyId") familyId: String,
    ): ReactionSummaryDto
}
