/*
 * Holds one composable lambda with a ColumnScope receiver that renders sample calls of the button
 * composables, each with an empty click handler, for previewing their variants. Because of the
 * receiver it can only be invoked inside a column layout, which stacks each call vertically. The
 * two Row blocks place the compact text buttons and the round icon buttons side by side, with the
 * theme's small spacing between them.
 */
package com.velnotra.designsystem.component.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

/** Preview content showing each button variant. */
internal val buttonsPreviewContent: @Composable() (ColumnScope.() -> Unit) =
    @Composable {
        // Both full-width buttons take a fillMaxWidth modifier.
        VelnoTraButton(text = "Start cooking", onClick = {}, modifier = Modifier.fillMaxWidth())
        PrimaryButton(text = "Apply to meal plan", onClick = {}, modifier = Modifier.fillMaxWidth())
        // These compact buttons pass no fillMaxWidth modifier, so the row sizes each one to its
        // content and spacedBy adds only the gap between neighbours.
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
            VelnoTraButton(text = "Accept", onClick = {}, style = ButtonStyle.Outline, size = ButtonSize.Compact)
            VelnoTraButton(text = "Show", onClick = {}, style = ButtonStyle.Soft, size = ButtonSize.Compact)
            // Only this compact button adds a leading icon, pairing icon and text at the compact
            // size.
            VelnoTraButton(
                text = "Suggest",
                onClick = {},
                style = ButtonStyle.Tint,
                size = ButtonSize.Compact,
                leadingIcon = VelnoTraIcons.Bulb,
            )
        }
        VelnoTraButton(
            text = "Add an item yourself",
            onClick = {},
            style = ButtonStyle.Secondary,
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = VelnoTraIcons.Plus,
        )
        VelnoTraButton(
            text = "Add a dish",
            onClick = {},
            style = ButtonStyle.Dashed,
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = VelnoTraIcons.Plus,
        )
        // Size is passed explicitly here, while the full-width buttons above omit it and keep
        // their default.
        VelnoTraButton(text = "Delete account", onClick = {}, style = ButtonStyle.Danger, size = ButtonSize.Medium)
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
            // With unread set to true, the description spells out the unread state in text as
            // well.
            RoundIconButton(
                icon = VelnoTraIcons.Bell,
                onClick = {},
                unread = true,
                contentDescription = "Notifications, 1 unread",
            )
            RoundIconButton(
                icon = VelnoTraIcons.Close,
                onClick = {},
                style = RoundButtonStyle.Soft,
                contentDescription = "Close",
            )
            RoundIconButton(
                icon = VelnoTraIcons.ArrowRight,
                onClick = {},
                style = RoundButtonStyle.Accent,
                contentDescription = "Open suggestions",
            )
            // Only this round button overrides its size, passing 34 dp; the others keep the
            // default.
            RoundIconButton(
                icon = VelnoTraIcons.Plus,
                onClick = {},
                style = RoundButtonStyle.Tint,
                size = 34.dp,
                contentDescription = "Add",
            )
        }
        FloatingActionPill(text = "Add recipe", icon = VelnoTraIcons.Plus, onClick = {})
        // Passes ButtonStyle.Proposal, while the pill above keeps its default style.
        FloatingActionPill(text = "Suggest a plan", icon = VelnoTraIcons.Sparkles, onClick = {}, style = ButtonStyle.Proposal)
        // The label is passed positionally as the first argument.
        TextLinkButton("Full week", onClick = {})
    }
