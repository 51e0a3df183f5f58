package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

// Bottom action bar content of the cook progress screen: the photo and done
// buttons in a row, and the discard text beneath them, which opens the discard dialog.
@Composable
private fun ColumnScope.BottomActionBar(
    session: CookSession,
    onPhoto: () -> Unit,
    onDone: () -> Unit,
    showDiscardDialog: MutableState<Boolean>,
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Both buttons take weight 1f, so they split the row width equally after the spacing
        // between them.
        VelnoTraButton(
            text = stringResource(R.string.cook_progress_photo),
            onClick = onPhoto,
            style = ButtonStyle.Soft,
            size = ButtonSize.Large,
            modifier = Modifier.weight(1f),
        )
        // Done stays disabled while the session has no steps, so it can only be pressed once at
        // least one step exists.
        PrimaryButton(
            text = stringResource(R.string.cook_progress_done),
            onClick = onDone,
            enabled = session.steps.isNotEmpty(),
            modifier = Modifier.weight(1f),
        )
    }
    val discard = stringResource(R.string.cook_progress_discard)
    // Clip comes before clickable so the press ripple keeps the rounded corners, and padding comes
    // after it so the 10dp around the text is also tappable. The click lambda is remembered
    // without keys, so it keeps writing to the state object passed on first composition.
    Text(
        text = discard,
        color = VelnoTraTheme.colors.danger,
        textAlign = TextAlign.Center,
        style = VelnoTraTheme.typography.label,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                role = Role.Button,
                onClick = remember { { showDiscardDialog.value = true } },
            )
            .padding(10.dp),
    )
}
