/*
 * Maps each Aisle value to its own string resource wrapped as UiText; the when has no else, so
 * every new Aisle value needs a label here.
 */
package com.velnotra.model.text

import com.velnotra.model.R
import com.velnotra.model.meal.Aisle

/** "Produce" and friends. */
val Aisle.labelText: UiText
    get() = when (this) {
        Aisle.Produce -> uiText(R.string.aisle_produce)
        Aisle.Dairy -> uiText(R.string.aisle_dairy)
        Aisle.Bakery -> uiText(R.string.aisle_bakery)
        Aisle.Grains -> uiText(R.string.aisle_grains)
        Aisle.Spices -> uiText(R.string.aisle_spices)
        Aisle.Other -> uiText(R.string.aisle_other)
    }
