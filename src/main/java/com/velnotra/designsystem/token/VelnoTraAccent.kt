/*
 * Lists the accent choices, each tied to one fixed palette color.
 */
package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

enum class VelnoTraAccent(val color: Color) {
    Copper(VelnoTraPalette.tanDeep),
    Olive(VelnoTraPalette.olive),
    Walnut(VelnoTraPalette.walnut),
}
