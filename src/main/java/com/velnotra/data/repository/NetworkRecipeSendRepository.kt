/*
 * Exposes the follow API's recipe-sharing endpoints as a RecipeSendRepository. Each method hands
 * request a network call and a mapper that turns the response DTO into domain models inside an
 * Outcome. The methods share only the api handle and can be called in any order.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.model.follow.ReceivedRecipe
import com.velnotra.model.follow.ReceivedRecipePage
import com.velnotra.model.follow.SendTargets
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.FollowApi
import com.velnotra.network.generated.SendRecipeDto

/** 食谱分享:可发送对象、发送、收件箱读取 / 采纳。 */
class NetworkRecipeSendRepository(network: VelnoTraNetwork) : RecipeSendRepository {

    private val api: FollowApi = network.follows

    /**
     * A blank query is sent as null, so "  " trims to "" and becomes null. sentTo becomes a set,
     * which drops duplicate ids.
     */
    override suspend fun targets(query: String?, mealId: String?): Outcome<SendTargets> = request(
        call = { api.sendTargets(query?.trim()?.ifEmpty { null }, mealId) },
        map = { d ->
            SendTargets(d.recent.map { it.toDomain() }, d.people.map { it.toDomain() }, d.sentTo.toSet())
        },
    )

    /**
     * The note is trimmed and emptied to null the same way, and the result is the response's sent
     * count.
     */
    override suspend fun send(familyId: String, mealId: String, to: List<String>, note: String?): Outcome<Int> =
        request(
            call = { api.sendRecipe(familyId, mealId, SendRecipeDto(toUserIds = to, note = note?.trim()?.ifEmpty { null })) },
            map = { it.sent },
        )

    override suspend fun received(): Outcome<List<ReceivedRecipe>> = request(
        call = { api.receivedRecipes() },
        map = { d -> d.items.map { it.toDomain() } },
    )

    override suspend fun open(id: String): Outcome<ReceivedRecipePage> = request(
        call = { api.receivedRecipe(id) },
        map = { it.toDomain() },
    )

    /**
     * Saving returns the same page shape as open, mapped the same way.
     */
    override suspend fun save(id: String): Outcome<ReceivedRecipePage> = request(
        call = { api.saveReceivedRecipe(id) },
        map = { it.toDomain() },
    )
}
