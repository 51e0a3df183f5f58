package com.velnotra.model

import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.categoryText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.listText
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * A recipe as the library models it: the [dish] it makes plus the info you
 * browse and filter by (cook time, course, difficulty, picks, visibility).
 */
data class Recipe(
    val dish: Dish,
    val minutes: Int?,
    val categories: List<String>,
    val difficulty: Difficulty = Difficulty.Easy,
    val favourite: Boolean = false,
    val isPublic: Boolean = false,
    val archived: Boolean = false,
    val hasDetails: Boolean = true,
    val savedVideo: Boolean = false,
    val toCheck: Int = 0,
    val mutedSpine: Boolean = false,
    val id: String? = null,
    val isNew: Boolean = false,
    val statedDifficulty: Difficulty? = null,
) {
    /** Stable identity: the id, or the dish name when there is none. */
    val key: String get() = id ?: dish.name

    val name: String get() = dish.name

    /** "50 min · Main course" — only the fields the card actually fills in. */
    val meta: String
        get() = listOf(
            minutes?.let { "$it min" },
            categories.joinToString(", ").takeIf { it.isNotEmpty() },
        ).filterNotNull().joinToString(" · ")

    /**
     * The "{time} · {course}" line a card shows, or a status line when
     * neither is known. The time falls back to the stated difficulty, and a
     * count of things to check is appended when there are any.
     */
    val cardLine: UiText
        get() {
            // Minutes take precedence over the stated difficulty, and a value of 0 is still shown
            // because only null falls through.
            val stated = minutes?.let { minutesText(it, MinutesStyle.HMin) }
                ?: statedDifficulty?.labelText
            // Only the first category is shown here, while meta joins them all.
            val course = categories.firstOrNull()
            // An empty first category counts as missing, so the status line appears only when
            // there is no time and no usable course.
            val chosen = if (stated == null && course.isNullOrEmpty()) {
                // Nothing to list: fall back to a status line.
                uiText(
                    when {
                        // Order matters: details win over a saved video, so the video line shows
                        // only for recipes without details.
                        hasDetails -> R.string.recipe_card_ready
                        !savedVideo -> R.string.recipe_card_name_only
                        else -> R.string.recipe_card_video_saved
                    },
                )
            } else {
                listText(listOfNotNull(stated, course?.let(::categoryText)), ListStyle.Dots)
            }
            // Zero or negative counts add nothing; with 2, the line reads "chosen · 2 to check".
            return if (toCheck > 0) {
                // The count is passed twice, once to pick the plural form and once as the format
                // argument.
                listText(listOf(chosen, uiPlural(R.plurals.recipe_card_to_check, toCheck, toCheck)), ListStyle.Dots)
            } else {
                chosen
            }
        }

    /** The line shown in the library list: [meta], flagged when the recipe has no details. */
    val libraryMeta: String
        get() = listOf(
            meta.ifEmpty { null },
            "no recipe details".takeUnless { hasDetails },
        ).filterNotNull().joinToString(" · ")
}
