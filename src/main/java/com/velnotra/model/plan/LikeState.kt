package com.velnotra.model.plan

/** A meal's reaction aggregate: [count] reactions, whether the caller already [likedByMe]. */
data class LikeState(val count: Int, val likedByMe: Boolean)
