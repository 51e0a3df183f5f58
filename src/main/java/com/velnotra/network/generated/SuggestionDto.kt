/*
 * Carries one meal suggestion over the network through kotlinx.serialization, with its status,
 * suggested and current meals, author, likes and resolution.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * With default Json settings, reactions alone may be absent from input because it has a default;
 * other nullable fields must appear, even as null.
 */
@Serializable
data class SuggestionDto(
    val id: String,
    val date: String,
    val mealType: MealTypeDto,
    val status: SuggestionStatusDto,
    val resolutionReason: SuggestionResolutionReasonDto?,
    val suggestedMeal: SuggestionMealDto,
    val currentMeal: SuggestionMealDto?,
    val suggestedBy: UserRefDto,
    val comment: String?,
    val likeCount: Int,
    val likedByMe: Boolean,
    val likedBy: List<UserRefDto>,
    val canLike: Boolean,
    val reactions: List<SuggestionReactionDto>? = null,
    val resolvedBy: UserRefDto?,
    val resolvedAt: String?,
    val createdAt: String,
)
