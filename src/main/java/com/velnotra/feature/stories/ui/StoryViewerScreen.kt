package com.velnotra.feature.stories.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

private const val BACK_ZONE = 0.35f

/**
 * The story viewer, as a full-screen page. Closes itself once the session has ended or there is
 * no family or story left to show.
 */
@Composable
fun StoryViewerScreen(
  state: StoryViewerUiState,
  modifier: Modifier = Modifier,
  actions: StoryViewerActions = StoryViewerActions(),
) {
  // A system back closes the viewer.
  BackHandler(onBack = actions.onClose)

  val night = VelnoTraTheme.colors.story.night
  Box(
    modifier = modifier.fillMaxSize().background(night),
    contentAlignment = Alignment.TopStart,
  ) {
    val family = state.family
    val story = state.story

    // An ended session and a missing family or story both close the viewer.
    val missing = state.ended || family == null || story == null
    // Keyed on missing, so onClose runs once each time the page becomes missing, not on every
    // recomposition; only the night background shows meanwhile.
    LaunchedEffect(missing) {
      if (missing) actions.onClose()
    }
    if (!missing) {
      // Both are non-null here, since missing is false only when family and story are set; the
      // compiler can't follow that through missing.
      StoryPage(state = state, family = family!!, story = story!!, actions = actions)
    }
  }
}

/**
 * In milliseconds: five seconds per story.
 */
const val STORY_MILLIS = 5000

/** Text that sits on the picture itself, read against no surface of ours. */
private val ON_PICTURE =
  Shadow(
    color = Color.Black.copy(alpha = 0.55f),
    offset = Offset(0f, 1f),
    blurRadius = 6f,
  )

/** A translucent grey fill. */
private val GLASS = Color(0xFF5A6064).copy(alpha = 0.72f)

/** The line shown once a family is caught up, counting the stories saved. */
fun caughtUpLine(savedCount: Int): UiText =
  if (savedCount == 0) {
    // Zero saved takes its own plain line, not a plural form.
    uiText(R.string.stories_caught_up)
  } else {
    uiPlural(R.plurals.stories_caught_up_saved, savedCount)
  }
