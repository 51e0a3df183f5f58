/*
 * Lays out a tip as a full-width padded column whose four children are spaced by the theme's small
 * spacing: an uppercased meta line, the body text, a full-width medium button that calls onCta,
 * and a caption hint in the secondary text colour.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme

/** The card a tip scene shows in its sheet: a small meta line, the text, an action and a hint below it. */
@Composable
fun TipCard(
    meta: String,
    text: String,
    cta: String,
    onCta: () -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.cardPadding),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // The meta line is uppercased here, so callers may pass it in any case; the accent colour
        // sets it apart from the body text below.
        Text(meta.uppercase(), style = VelnoTraTheme.typography.eyebrow, color = VelnoTraTheme.colors.accentText)
        Text(text, style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textPrimary)
        VelnoTraButton(text = cta, onClick = onCta, size = ButtonSize.Medium, modifier = Modifier.fillMaxWidth())
        Text(hint, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
    }
}
