/*
 * Stores composable lambdas for the language screen: two lazy-list item bodies that show a string
 * resource as a Footnote padded by Modifier.gutter(), and a preview that calls LanguageScreen with
 * null.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.profile.R

/**
 * The LazyItemScope receiver lets this lambda be passed straight in as a lazy list item's content.
 */
internal val `languageIntroFootnote`: @Composable LazyItemScope.() -> Unit = { Footnote(stringResource(R.string.language_intro), Modifier.gutter()) }

internal val `languageNoteFootnote`: @Composable LazyItemScope.() -> Unit = { Footnote(stringResource(R.string.language_note), Modifier.gutter()) }

internal val `previewLanguageScreen`: @Composable () -> Unit = {
    LanguageScreen(null)
}
