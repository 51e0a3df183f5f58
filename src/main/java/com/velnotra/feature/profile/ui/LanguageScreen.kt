/*
 * Renders a language picker in which a null selection means "follow the phone's language", and
 * each AppLanguage entry maps to two string resources: its name in itself and its name in the
 * current app language. The screen holds no state of its own and only reports taps through
 * onSelect, so the caller must pass the new choice back as language for the selection mark to
 * move. languageLine reuses the own-name mapping to build a one-line summary.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.form.ChoiceCard
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.language.AppLanguage
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * The language page: a phone-language option above one row per app language. Each language row is
 * labelled with the language's own name.
 */
@Composable
fun LanguageScreen(
    language: AppLanguage?,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onSelect: (AppLanguage?) -> Unit = {},
) {
  VelnoTraScaffold(modifier = modifier) { padding ->
    ScreenColumn(
        contentPadding = padding,
    ) {
      item { ScreenHeader(title = stringResource(R.string.language_title), eyebrow = stringResource(R.string.language_eyebrow), onBack = onBack) }
      // The gap below the header is the sm and xxs spacing added together.
      item { Spacer(Modifier.height(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs)) }
      item {
        // selectableGroup presents the cards to accessibility services as one set of choices;
        // exactly one card is selected, because language is either null or equal to a single
        // entry.
        Column(
            modifier = Modifier.gutter().selectableGroup(),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
          val followsPhone = stringResource(R.string.language_phone)
          ChoiceCard(
              title = followsPhone,
              caption = stringResource(R.string.language_phone_detail),
              selected = language == null,
              onSelect = { onSelect(null) },
          )
          // Rows follow the enum's declaration order, so English comes before Kannada.
          AppLanguage.entries.forEach { appLanguage ->
            val ownName = stringResource(appLanguage.ownName)
            // When both resources resolve to the same text, the caption is dropped below.
            val nowName = stringResource(appLanguage.nameNow)
            // The detail line is only shown when it differs from the label.
            ChoiceCard(
                title = ownName,
                caption = if (nowName != ownName) nowName else null,
                selected = language == appLanguage,
                onSelect = { onSelect(appLanguage) },
            )
          }
        }
      }
      // Bottom spacing after the last card.
      item { Spacer(Modifier.height(VelnoTraTheme.spacing.xl)) }
    }
  }
}

/** The language named in itself. */
val AppLanguage.ownName: Int
  get() =
      when (this) {
        // This when has no else branch, so a new AppLanguage constant will not compile until it is
        // given a string here and in nameNow.
        AppLanguage.English -> R.string.language_english_own
        AppLanguage.Kannada -> R.string.language_kannada_own
      }

/** The language named in the current app language. */
val AppLanguage.nameNow: Int
  get() =
      when (this) {
        AppLanguage.English -> R.string.language_english
        AppLanguage.Kannada -> R.string.language_kannada
      }

/**
 * Summary line for the chosen language, or the phone-language label when none is chosen.
 */
fun languageLine(chosen: AppLanguage?): UiText =
    uiText(if (chosen != null) chosen.ownName else R.string.language_phone)

@VelnoTraScreenPreviews
@Composable
private fun LanguagePreview() {
  // Passing null previews the state in which the phone-language card is selected.
  VelnoTraTheme { LanguageScreen(language = null, onBack = {}, onSelect = {}) }
}
