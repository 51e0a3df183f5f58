package com.velnotra.model.text

import androidx.annotation.StringRes
import com.velnotra.model.R

/**
 * How [listText] joins a set of items:
 *  - two: exactly two items joined inline
 *  - start: the first item followed by the joined rest
 *  - middle: each item between the first and the second to last,
 *    followed by the joined rest (none for three or fewer items)
 *  - end: the last two items
 */
enum class ListStyle(
    @StringRes internal val two: Int,
    @StringRes internal val start: Int,
    @StringRes internal val middle: Int,
    @StringRes internal val end: Int,
) {
    /**
     * Each style needs all four ids. Two items use only two, three use start and end, and middle
     * is used from four items on.
     */
    And(R.string.list_and_two, R.string.list_and_start, R.string.list_and_middle, R.string.list_and_end),
    Commas(R.string.list_commas_two, R.string.list_commas_start, R.string.list_commas_middle, R.string.list_commas_end),
    Dots(R.string.list_dots_two, R.string.list_dots_start, R.string.list_dots_middle, R.string.list_dots_end),
    ;
}
