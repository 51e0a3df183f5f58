package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Grocery lists, items, staples and reminders of a family. */
interface GroceryApi {
    /** Return the family's active list, optionally grouped. */
    @GET("api/v1/families/{familyId}/grocery-lists/active")
    suspend fun groceryActive(
        @Path("familyId") familyId: String,
        @Query("groupBy") groupBy: GroceryActiveGroupByDto? = null,
    ): GroceryListDto

    /** Add an item to a list. */
    @POST("api/v1/families/{familyId}/grocery-lists/{listId}/items")
    suspend fun groceryAddItem(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Body body: CreateItemDto,
    ): GroceryListDto

    /** Add a staple. */
    @POST("api/v1/families/{familyId}/grocery-staples")
    suspend fun groceryAddStaple(
        @Path("familyId") familyId: String,
        @Body body: CreateStapleDto,
    ): GroceryStapleDto

    /** Build a list and return it. */
    @POST("api/v1/families/{familyId}/grocery-lists/build")
    suspend fun groceryBuild(
        @Path("familyId") familyId: String,
        @Body body: BuildListDto,
    ): GroceryListDto

    /** Cancel an item's reminder. */
    @DELETE("api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/reminder")
    suspend fun groceryCancelReminder(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Path("itemId") itemId: String,
    )

    /** Check an item off. */
    @POST("api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/check")
    suspend fun groceryCheck(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Path("itemId") itemId: String,
    ): GroceryListDto

    /** Complete a list. */
    @POST("api/v1/families/{familyId}/grocery-lists/{listId}/complete")
    suspend fun groceryComplete(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
    ): GroceryListDto

    /** Return the family's grocery reminders. */
    @GET("api/v1/families/{familyId}/grocery-reminders")
    suspend fun groceryReminders(@Path("familyId") familyId: String): GroceryReminderListDto

    /** Remove an item from a list. */
    @DELETE("api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}")
    suspend fun groceryRemoveItem(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Path("itemId") itemId: String,
    )

    /** Delete a staple. */
    @DELETE("api/v1/families/{familyId}/grocery-staples/{stapleId}")
    suspend fun groceryRemoveStaple(
        @Path("familyId") familyId: String,
        @Path("stapleId") stapleId: String,
    )

    /** Set a reminder for an item. */
    @PUT("api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/reminder")
    suspend fun grocerySetReminder(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Path("itemId") itemId: String,
        @Body body: SetGroceryReminderDto,
    ): GroceryReminderDto

    /** The family's staples. */
    @GET("api/v1/families/{familyId}/grocery-staples")
    suspend fun groceryStaples(@Path("familyId") familyId: String): GroceryStapleListDto

    /** Uncheck an item. */
    @DELETE("api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/check")
    suspend fun groceryUncheck(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Path("itemId") itemId: String,
    ): GroceryListDto

    /** Update an item. */
    @PATCH("api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}")
    suspend fun groceryUpdateItem(
        @Path("familyId") familyId: String,
        @Path("listId") listId: String,
        @Path("itemId") itemId: String,
        @Body body: UpdateItemDto,
    ): GroceryListDto

    /** Return the family's grocery list for the week starting at [startDate]. */
    @GET("api/v1/families/{familyId}/grocery-lists/week")
    suspend fun groceryWeek(
        @Path("familyId") familyId: String,
        @Query("groupBy") groupBy: GroceryActiveGroupByDto? = null,
        @Query("startDate") startDate: String,
    ): GroceryListDto
}
