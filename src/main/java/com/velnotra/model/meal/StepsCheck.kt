/*
 * Lists the two states a steps check can report: not yet checked, or incomplete.
 */
package com.velnotra.model.meal

enum class StepsCheck {
    Unchecked,
    Incomplete,
}
