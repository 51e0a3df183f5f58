package com.velnotra.feature.auth.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import com.velnotra.model.dishPainter

internal object IntroPlates {
    // Dish names used for the intro plates; splash shows four of them.
    const val RAJMA = "Rajma chawal"
    const val PANEER = "Paneer tikka"
    const val DOSA = "Masala dosa"
    const val LEMON_RICE = "Lemon rice"
    const val POHA = "Poha"

    @Composable fun splash(): List<Painter> = listOf(RAJMA, PANEER, DOSA, LEMON_RICE).mapNotNull { dishPainter(it) }
}
