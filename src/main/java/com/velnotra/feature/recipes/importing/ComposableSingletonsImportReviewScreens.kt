package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.importing.SourceCard
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

/**
 * Every value here is created once, so a slot given one of them always receives the same lambda
 * instance.
 */
object ComposableSingletonsImportReviewScreens {
  /**
   * Draws nothing. Use it where a slot must be filled but should stay blank.
   */
  internal val emptyContent: @Composable () -> Unit = {
  }

  /**
   * Same tint and start padding as externalLinkIcon, but 20 dp instead of 17 dp.
   */
  internal val cameraIcon: @Composable () -> Unit = {
      VelnoTraIcon(icon = VelnoTraIcons.Camera, contentDescription = null, modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs), tint = VelnoTraTheme.colors.textTertiary, size = 20.dp)
  }

  /**
   * Uses the same gutter modifier as sourceCardItem so both list items line up.
   */
  internal val changeLostNoticeItem: @Composable LazyItemScope.() -> Unit = {
      InlineNotice(title = stringResource(R.string.import_change_lost), modifier = Modifier.gutter(), body = stringResource(R.string.import_change_lost_body), icon = VelnoTraIcons.Alert, tone = NoticeTone.Neutral)
  }

  internal val externalLinkIcon: @Composable () -> Unit = {
      VelnoTraIcon(icon = VelnoTraIcons.ExternalLink, contentDescription = null, modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs), tint = VelnoTraTheme.colors.textTertiary, size = 17.dp)
  }

  /**
   * trailing reuses externalLinkIcon, so this card always ends with the link icon.
   */
  internal val sourceCardItem: @Composable LazyItemScope.() -> Unit = {
      SourceCard(title = stringResource(R.string.recipes_import_source_video), subtitle = stringResource(R.string.recipes_import_source_video_body), modifier = Modifier.gutter(), trailing = externalLinkIcon)
  }

  /**
   * The previews render each screen with fixed ImportSamples data.
   */
  internal val readingScreenPreview: @Composable () -> Unit = {
      ImportReadingScreen(ImportSamples.reading)
  }

  internal val reviewVideoPreview: @Composable () -> Unit = {
      ImportReviewScreen(ImportSamples.reviewVideo)
  }

  internal val reviewNotePreview: @Composable () -> Unit = {
      ImportReviewScreen(ImportSamples.reviewNote)
  }

  internal val scanScreenPreview: @Composable () -> Unit = {
      ImportScanScreen(ImportSamples.scan)
  }
}
