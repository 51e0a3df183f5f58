/*
 * Keeps four icon lambdas as fields of one object, built once and reused on each use. Each draws a
 * VelnoTraIcons glyph through VelnoTraIcon in white, with null as its second argument.
 */
@file:Suppress("detekt.LongMethod", "detekt.LabeledExpression", "detekt.MatchingDeclarationName")

package com.velnotra.feature.stories.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons

// Shared composable lambda singletons for the shot camera screen.
internal object ComposableSingletonsShotCameraScreen {
  val closeIcon: @Composable () -> Unit = @Composable { VelnoTraIcon(VelnoTraIcons.Close, null, tint = Color.White) }
  val imageIcon: @Composable () -> Unit = @Composable { VelnoTraIcon(VelnoTraIcons.Image, null, tint = Color.White) }
  val refreshIcon: @Composable () -> Unit = @Composable { VelnoTraIcon(VelnoTraIcons.Refresh, null, tint = Color.White) }
  /**
   * Draws the same Close glyph as closeIcon, but it is a separate lambda object, so changing one
   * leaves the other unchanged.
   */
  val closeButtonIcon: @Composable () -> Unit = @Composable { VelnoTraIcon(VelnoTraIcons.Close, null, tint = Color.White) }
}
