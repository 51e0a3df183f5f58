package com.velnotra.model.meal

import com.velnotra.model.plan.PersonRef

/**
 * One line on the grocery list.
 *
 * fromPlan marks a line that came from the plan; false means the user added it by
 * hand. isStaple marks a recurring household item (milk, eggs…).
 *
 * sources is the plan provenance: which recipe ingredients folded into this line.
 */
data class GroceryLine(
    val id: String,
    val name: String,
    val quantity: String?,
    val unit: String?,
    val aisle: Aisle,
    val fromPlan: Boolean,
    val isStaple: Boolean,
    val note: String?,
    val checked: Boolean,
    val checkedBy: PersonRef?,
    val sources: List<LineSource>,

    /**
     * The household's usual pack size for this product, e.g. "Milk (usually 1L)".
     * Null when unknown.
     */
    val usualQuantity: String? = null,
    val usualUnit: String? = null,
)
