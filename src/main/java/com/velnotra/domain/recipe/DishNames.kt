package com.velnotra.domain.recipe

import com.velnotra.model.result.DataError

/** Reads the server's name-taken error and normalises dish names. */
object DishNames {
    const val CODE = "MEAL_NAME_TAKEN"

    data class Taken(val mealId: String, val name: String, val archived: Boolean, val inLibrary: Boolean)

    /**
     * The dish that already has the name, if [error] is the server's name-taken rejection
     * and it says which dish.
     */
    fun taken(error: DataError): Taken? {
        if (error !is DataError.Rejected || error.code != CODE) return null
        /**
         * Without a mealId there is no dish to point to, so no match is reported.
         */
        val mealId = error.textDetails["mealId"] ?: return null
        return Taken(
            mealId = mealId,
            name = error.textDetails["name"] ?: "",
            archived = error.textDetails["status"] == "ARCHIVED",
            inLibrary = error.textDetails["inLibrary"] != "false",
        )
    }

    /** Trimmed, whitespace-collapsed, lowercase form for comparing names. */
    fun key(name: String): String = name.trim().replace(Regex("\\s+"), " ").lowercase()
}
