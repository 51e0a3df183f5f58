package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.AcceptAs
import com.velnotra.model.plan.AcceptedSuggestion
import com.velnotra.model.plan.LikeState
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.SuggestionComment
import com.velnotra.model.plan.SuggestionReaction
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.AcceptSuggestionDto
import com.velnotra.network.generated.AcceptSuggestionModeDto
import com.velnotra.network.generated.CreateSuggestionCommentDto
import com.velnotra.network.generated.CreateSuggestionDto
import com.velnotra.network.generated.SetSuggestionReactionDto
import com.velnotra.network.generated.SuggestionStatusDto

import java.time.LocalDate

/** Backend [SuggestionRepository]. Comment pages are fetched by cursor and folded into one complete
 * domain list; unlike returns [Unit]. */
class NetworkSuggestionRepository(private val network: VelnoTraNetwork) : SuggestionRepository {

    /**
     * Fetches only PENDING suggestions between the two dates, which are sent as ISO strings such
     * as 2024-03-05. It makes a single request capped at 100 items and, unlike `comments`, follows
     * no cursor.
     */
    override suspend fun pending(
        familyId: String,
        startDate: LocalDate,
        endDate: LocalDate,
    ): Outcome<List<PlanSuggestion>> = request(
        call = {
            network.suggestions.suggestionsList(
                familyId = familyId, limit = 100, status = SuggestionStatusDto.PENDING,
                startDate = startDate.toString(), endDate = endDate.toString(),
            )
        },
        map = { page -> page.items.map { it.toDomain() } },
    )

    /**
     * The comment is trimmed, and a blank result becomes null. So "  hi " is sent as "hi", while "
     * " or "" sends no comment at all.
     */
    override suspend fun create(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        mealId: String,
        comment: String?,
    ): Outcome<PlanSuggestion> = request(
        call = {
            network.suggestions.suggestionsCreate(
                familyId = familyId,
                body = CreateSuggestionDto(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    suggestedMealId = mealId,
                    comment = comment?.trim()?.ifEmpty { null },
                ),
            )
        },
        map = { it.toDomain() },
    )

    /**
     * Only `AcceptAs.Add` maps to an explicit ADD mode; any other value sends a null mode. The
     * response carries both the updated suggestion and the resulting plan slot, which are mapped
     * together into one `AcceptedSuggestion`.
     */
    override suspend fun accept(familyId: String, suggestionId: String, mode: AcceptAs): Outcome<AcceptedSuggestion> =
        request(
            call = {
                network.suggestions.suggestionsAccept(
                    suggestionId = suggestionId,
                    familyId = familyId,
                    body = AcceptSuggestionDto(
                        mode = if (mode == AcceptAs.Add) AcceptSuggestionModeDto.ADD else null,
                    ),
                )
            },
            map = { AcceptedSuggestion(suggestion = it.suggestion.toDomain(), slot = it.slot.toDomain()) },
        )

    override suspend fun decline(familyId: String, suggestionId: String): Outcome<PlanSuggestion> =
        request(
            call = { network.suggestions.suggestionsDecline(suggestionId = suggestionId, familyId = familyId) },
            map = { it.toDomain() },
        )

    /**
     * Builds `LikeState` from the like count and the caller's own flag in the response, so the UI
     * can update without refetching.
     */
    override suspend fun like(familyId: String, suggestionId: String): Outcome<LikeState> =
        request(
            call = { network.suggestions.likesLike(suggestionId = suggestionId, familyId = familyId) },
            map = { LikeState(count = it.likeCount, likedByMe = it.likedByMe) },
        )

    /**
     * The response body is discarded; success is reported as `Unit`.
     */
    override suspend fun unlike(familyId: String, suggestionId: String): Outcome<Unit> =
        request(
            call = { network.suggestions.likesUnlike(suggestionId = suggestionId, familyId = familyId) },
            map = {},
        )

    /**
     * Collects every comment page into one list, so callers see either all comments or a failure.
     */
    override suspend fun comments(familyId: String, suggestionId: String): Outcome<List<SuggestionComment>> {
        val out = mutableListOf<SuggestionComment>()
        // A null cursor asks for the first page.
        var cursor: String? = null
        do {
            val result = request(
                call = {
                    network.suggestions.suggestionCommentsList(
                        suggestionId = suggestionId, familyId = familyId, limit = 100, cursor = cursor,
                    )
                },
                map = { it },
            )
            // The first failed page returns that failure at once, and any comments gathered so far
            // are dropped.
            when (result) {
                is Outcome.Failure -> return result
                is Outcome.Success -> {
                    out.addAll(result.value.items.map { it.toDomain() })
                    // The loop continues only when `hasMore` is true and `nextCursor` is non-null.
                    // For example, a page with hasMore=true and nextCursor "c2" fetches again with
                    // "c2". A page with hasMore=false ends the loop even if a cursor is present.
                    cursor = result.value.pageInfo.takeIf { it.hasMore }?.nextCursor
                }
            }
        } while (cursor != null)
        return Outcome.Success(out)
    }

    /**
     * Returns the reaction list carried in the response items, mapped to domain reactions, rather
     * than just the single reaction that was set.
     */
    override suspend fun setReaction(familyId: String, suggestionId: String, emoji: String): Outcome<List<SuggestionReaction>> =
        request(
            call = {
                network.suggestions.suggestionReactionsSet(
                    suggestionId = suggestionId, familyId = familyId,
                    body = SetSuggestionReactionDto(emoji = emoji),
                )
            },
            map = { it.items.map { reaction -> reaction.toDomain() } },
        )

    /**
     * Like `setReaction`, this returns the response's reaction list after the removal; no emoji is
     * passed.
     */
    override suspend fun removeReaction(familyId: String, suggestionId: String): Outcome<List<SuggestionReaction>> =
        request(
            call = {
                network.suggestions.suggestionReactionsRemove(suggestionId = suggestionId, familyId = familyId)
            },
            map = { it.items.map { reaction -> reaction.toDomain() } },
        )

    override suspend fun get(familyId: String, suggestionId: String): Outcome<PlanSuggestion> =
        request(
            call = { network.suggestions.suggestionsGet(suggestionId = suggestionId, familyId = familyId) },
            map = { it.toDomain() },
        )

    /**
     * The body is trimmed before it is sent. Unlike `create`, an empty result is not turned into
     * null.
     */
    override suspend fun comment(familyId: String, suggestionId: String, body: String): Outcome<SuggestionComment> =
        request(
            call = {
                network.suggestions.suggestionCommentsCreate(
                    suggestionId = suggestionId, familyId = familyId,
                    body = CreateSuggestionCommentDto(body = body.trim()),
                )
            },
            map = { it.toDomain() },
        )
}
