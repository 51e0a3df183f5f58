package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.importing.ClipboardLinkCard
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.textResource

// Bottom sheet with the ways to add a recipe: an optional clipboard link card, the four add
// options, and a share hint below them.
@Composable
private fun ImportSheet(
    scope: BoxScope,
    visible: Boolean,
    onDismiss: () -> Unit,
    link: ClipboardLink?,
    actions: ImportSheetActions,
) {
    val colors = VelnoTraTheme.colors
    // The unnamed arguments after the named ones are matched by position, so they must stay in the
    // order the parameters are declared.
    scope.VelnoTraModalSheet(visible = visible, onDismiss = onDismiss, title = stringResource(R.string.recipes_library_add_a_recipe), null, stringResource(R.string.recipes_add_subtitle), false, 0f, null, true) {
        // A null link leaves out the clipboard card, and the four add options move up to the top.
        if (link != null) {
            ClipboardLinkCard(
                title = link.title,
                meta = link.meta,
                actionLabel = stringResource(R.string.recipes_add_from_clipboard),
                onAction = actions.onFromClipboard,
                modifier = Modifier.gutter(),
            )
        }
        VelnoTraPanel(modifier = Modifier.gutter()) {
            ProfileRow(VelnoTraIcons.link, stringResource(R.string.recipes_add_paste_link), actions.onPasteLink, detail = stringResource(R.string.recipes_add_paste_link_detail))
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.clipboard, stringResource(R.string.recipes_add_paste_text), actions.onPasteText, detail = stringResource(R.string.recipes_add_paste_text_detail))
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.camera, stringResource(R.string.recipes_add_scan), actions.onScanPhoto, detail = stringResource(R.string.recipes_add_scan_detail))
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.pencil, stringResource(R.string.add_create_recipe), actions.onWriteYourself, detail = stringResource(R.string.add_create_recipe_body))
        }
        // Share hint with the share path highlighted in the caption-strong weight.
        val hintPath = stringResource(R.string.recipes_add_share_hint_path)
        // hintPath is passed as the format argument, so the full sentence contains it verbatim
        // unless the translation drops the placeholder.
        val full = textResource(R.string.recipes_add_share_hint, hintPath)
        // indexOf returns the first match only, so if the path text also occurs earlier in a
        // translated sentence, that earlier copy gets the style. When a translation leaves the
        // path out, start is -1 and the hint is shown unstyled.
        val start = full.indexOf(hintPath)
        val hint = buildAnnotatedString {
            if (start >= 0) {
                // The text must be appended before addStyle, since the styled range has to lie
                // inside the text built so far. textSecondary sets the path apart from the
                // textTertiary caption.
                append(full); addStyle(SpanStyle(color = colors.textSecondary, fontWeight = VelnoTraTheme.typography.captionStrong.fontWeight), start, start + hintPath.length)
            } else { append(full) }
        }
        // The horizontal inset is the sum of the xxl and xs spacing, applied on each side.
        Text(hint, modifier = Modifier.fillMaxWidth().padding(PaddingValues(horizontal = VelnoTraTheme.spacing.xxl + VelnoTraTheme.spacing.xs)), style = VelnoTraTheme.typography.caption, color = colors.textTertiary, textAlign = TextAlign.Center)
    }
}

@VelnoTraScreenPreviews
@Composable
private fun LibraryPreview() = VelnoTraTheme { StaticRecipeCardPreview() }

@VelnoTraScreenPreviews
@Composable
private fun ArchivedPreview() = VelnoTraTheme { StaticRecipeCardPreview() }

/**
 * With link = null and a no-op close, this shows the sheet without a clipboard card.
 */
@VelnoTraScreenPreviews
@Composable
private fun ImportStartPreview() = VelnoTraTheme { Box { ImportSheet(scope = this, visible = true, onDismiss = {}, link = null, actions = ImportSheetActions(onFromClipboard = {}, onPasteLink = {}, onPasteText = {}, onScanPhoto = {}, onWriteYourself = {}).closing(close = {})) } }

// Wraps every action so that the sheet is closed before the action runs.
private fun ImportSheetActions.closing(close: () -> Unit): ImportSheetActions =
    copy(
        onFromClipboard = {
            close()
            onFromClipboard()
        },
        onPasteLink = {
            close()
            onPasteLink()
        },
        onPasteText = {
            close()
            onPasteText()
        },
        onScanPhoto = {
            close()
            onScanPhoto()
        },
        onWriteYourself = {
            close()
            onWriteYourself()
        },
    )
