/*
 * Builds a private composable lambda with a ColumnScope receiver that calls each join-flow part
 * once, in order, with fixed sample text and empty click handlers. The closing QR sample is a
 * 29-by-29 checkerboard stored row by row: index it sits at row it / 29 and column it % 29, and is
 * dark when their sum is even. So index 0 is dark, index 1 is light and index 30 is dark.
 */
package com.velnotra.designsystem.component.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons

/** Preview content for the join-flow parts. */
private val previewContent: @Composable ColumnScope.() -> Unit = {
    FamilyInviterMark("The Kapoors", "Priya")

    VelnoTraPanel {
        // Pads the fact rows 20 dp on the left and right inside the panel and stacks them from the
        // top, aligned to the start edge.
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each fact row takes a label and a trailing lambda that supplies its value content.
            InviteFactRow("Your name") { InviteFactValue("Rahul") }
            VelnoTraDivider()
            InviteFactRow("You are using") { InviteFactValue("+91 90\u2022\u2022\u202204") }
        }
    }

    CodeBoxes(code = "48217")
    CheckLine(text = "Invite is for this number", state = CheckLineState.Done)
    CheckLine(text = "Adding you to The Kapoors", state = CheckLineState.Todo)
    AssuranceLine(
        text = "We check your number with a text. It fills in by itself.",
    )
    FillFromRow(icon = VelnoTraIcons.addressBook, title = "Pick from your contacts", onClick = {}, description = "fills both")
    UnderlinedLink("Type the code", onClick = {})

    // 29x29 checkerboard sample.
    val sample = BooleanArray(29 * 29) { (it % 29 + it / 29) % 2 == 0 }
    QrCode(modules = QrModules(size = 29, dark = sample), contentDescription = "A sample QR code")
}
