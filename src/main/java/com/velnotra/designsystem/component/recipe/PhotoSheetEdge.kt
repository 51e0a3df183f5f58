package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.LocalPageGround
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Used as both the sheet height and the corner radius, so the sheet shows only its rounded top.
 */
private val SHEET_RADIUS = 28.dp

/**
 * Photo-screen bottom edge: a short full-width sheet, as tall as its 28dp top-only rounded
 * corners. It is filled with [LocalPageGround] when that is specified, otherwise with the
 * theme background.
 */
@Composable
fun PhotoSheetEdge(modifier: Modifier = Modifier) {
    // Unspecified means no page ground was provided; the theme background is used instead.
    val background = LocalPageGround.current.takeIf { it != Color.Unspecified }
        ?: VelnoTraTheme.colors.background
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(SHEET_RADIUS)
            .background(background, RoundedCornerShape(topStart = SHEET_RADIUS, topEnd = SHEET_RADIUS)),
    )
}
