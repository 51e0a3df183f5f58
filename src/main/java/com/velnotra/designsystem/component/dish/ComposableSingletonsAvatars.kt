/*
 * Holds preview content as a composable lambda whose receiver is a ColumnScope, so the caller
 * supplies the column. It lays out two rows, each with 12 dp spacing: monogram avatars and an
 * initial badge, then icon badges in several tones.
 */
package com.velnotra.designsystem.component.dish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.icon.VelnoTraIcons

/**
 * Declared as a value rather than a function, so it can be passed wherever a ColumnScope content
 * slot is expected.
 */
internal val avatarsPreviewContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement
            .spacedBy(12.dp)
    ) {
        MonogramAvatar(
            name = "Priya",
            size = 96.dp)
        MonogramAvatar(
            name = "Meera",
            size = 44.dp
        )
        // No size is given, so this avatar uses the default size from MonogramAvatar.
        MonogramAvatar(
            name = "Arjun"
        )
        InitialBadge(
            name = "Ravi"
        )
    }
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement
            .spacedBy(12.dp)
    ) {
        // Omits tone, so it takes the default tone from IconBadge; each of the others sets a tone.
        IconBadge(
            icon = VelnoTraIcons.users
        )
        IconBadge(
            icon = VelnoTraIcons.bulb,
            tone = IconBadgeTone.White
        )
        IconBadge(
            icon = VelnoTraIcons.sparkles,
            tone = IconBadgeTone.Proposal
        )
        IconBadge(
            icon = VelnoTraIcons.mail,
            tone = IconBadgeTone.Dashed
        )
        IconBadge(
            icon = VelnoTraIcons.logout,
            tone = IconBadgeTone.Danger
        )
    }
}
