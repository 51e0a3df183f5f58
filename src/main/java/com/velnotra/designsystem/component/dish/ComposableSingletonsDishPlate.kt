/*
 * Preview content for DishPlate: one row of plates with no painter, centred vertically and spaced
 * 12 dp, at sizes from 46 to 108 dp.
 */
package com.velnotra.designsystem.component.dish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val dishPlatePreviewContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement
            .spacedBy(12.dp)
    ) {
        // Every plate passes a null painter, so this preview exercises DishPlate with no image and
        // only a dish name.
        DishPlate(
            painter = null,
            dishName = "Vegetable pulao",
            size = 108.dp
        )
        DishPlate(
            painter = null,
            dishName = "Fruit",
            size = 108.dp
        )
        DishPlate(
            painter = null,
            dishName = "Masala chai",
            size = 46.dp
        )
        // The same 46 dp size as the chai plate.
        DishPlate(
            painter = null,
            dishName = "Poha",
            size = 46.dp)
        // The only plate given a modifier; the others use the default modifier from DishPlate.
        DishPlate(
            painter = null,
            modifier = Modifier.padding(4.dp),
            dishName = "Idli",
            size = 76.dp
        )
    }
}
