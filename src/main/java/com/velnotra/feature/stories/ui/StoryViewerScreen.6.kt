package com.velnotra.feature.stories.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

// Decoration of the reply input row: the placeholder while nothing is typed,
// the text field itself, and the send button shown once text has been entered.
@Composable
private fun replyInputContent(
    text: String,
    label: String,
    onSend: () -> Unit,
    sendLabel: String,
    innerTextField: @Composable () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight fills the remaining width, keeping the send button at the row's end.
        Box(modifier = Modifier.weight(1f)) {
            if (text.isEmpty()) Text(label, color = Color.White, style = VelnoTraTheme.typography.label)
            // Always called once, even while the placeholder shows, since the text field must stay
            // composed to take input.
            innerTextField()
        }
        // Blank text such as spaces hides the placeholder but still shows no send button, so
        // whitespace-only replies cannot be sent from here.
        if (text.isNotBlank()) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable(
                        onClickLabel = sendLabel,
                        role = Role.Button,
                        onClick = onSend,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The icon also gets sendLabel as its description.
                VelnoTraIcon(
                    VelnoTraIcons.send,
                    sendLabel,
                    tint = Color.Black,
                    size = 18.dp,
                )
            }
        }
    }
}
