package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A list of {@link DishDto}. */
@Serializable
public data class DishListDto (
        public val items: List<DishDto>
)
