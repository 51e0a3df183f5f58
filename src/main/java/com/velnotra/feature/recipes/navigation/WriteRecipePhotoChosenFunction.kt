/*
 * Two-argument callback casting its receiver to WriteRecipeViewModel per call and passing the scan
 * photo and string unchanged to photoChosen.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel
import com.velnotra.model.meal.ScanPhoto

internal class WriteRecipePhotoChosenFunction(private val receiver: Any?) : Function2<ScanPhoto, String, Unit> {
    override fun invoke(photo: ScanPhoto, second: String) {
        (receiver as WriteRecipeViewModel).photoChosen(photo, second)
    }
}
