/*
 * Supplies preview content for the family invite components: FamilyFaces above two
 * FamilyInviteButton calls, stacked in a start-aligned column with 12 dp between each child.
 */
package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.icon.VelnoTraIcons

// Preview content: family faces above the two invite buttons.
internal val familyInvitePreviewContent: @Composable ColumnScope.() -> Unit = {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        FamilyFaces()
        FamilyInviteButton(
            label = "Invite family",
            onClick = {},
        )
        // Only this button passes a modifier and an icon, so the preview shows FamilyInviteButton
        // both with its defaults and with fillMaxWidth plus the address book icon.
        FamilyInviteButton(
            label = "Choose from contacts",
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            icon = VelnoTraIcons.addressBook,
        )
    }
}
