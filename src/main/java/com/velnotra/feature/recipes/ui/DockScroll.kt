package com.velnotra.feature.recipes.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

// Док прячется при прокрутке списка вниз и возвращается при прокрутке вверх:
// вертикальные жесты перехватываются через nestedScroll.
internal class DockScroll : NestedScrollConnection {
    /** высота дока в px; 0 до замера */
    var height by mutableIntStateOf(0)

    /** на сколько px док уведён за экран вниз; 0 — виден целиком */
    var hidden by mutableFloatStateOf(0f)
    /**
     * Runs before the list, so a negative dy hides the dock before the list scrolls.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val dy = available.y
        // пока height = 0 (до замера) — не уводим док
        if (dy >= 0f || hidden >= height) return Offset.Zero
        // With height 200 and hidden 150, dy -80 consumes only -50.
        val consumed = dy.coerceAtLeast(-(height - hidden)) // уводим не дальше оставшейся высоты
        hidden -= consumed
        return Offset(0f, consumed)
    }

    /**
     * Runs after the list: the dock returns only with scroll the list left unused.
     */
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        val dy = available.y
        if (dy <= 0f || hidden <= 0f) return Offset.Zero // док уже виден целиком — жест не трогаем
        // Hidden 50, dy 80: takes 50, dock fully shown.
        val consumedY = dy.coerceAtMost(hidden) // возвращаем
        hidden -= consumedY
        return Offset(0f, consumedY)
    }
}
