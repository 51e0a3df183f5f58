package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

@Composable
fun BoxScope.CookWelcomeBack(
    visible: Boolean,
    onPhoto: () -> Unit,
    onDone: () -> Unit,
    onLater: () -> Unit,
) {
    val session by CookSessions.current.collectAsStateWithLifecycle()
    // The sheet opens only when a cook session exists, whatever the caller passes as visible.
    val shown = visible && session != null
    // Dismissing the sheet counts as later, not as finishing.
    VelnoTraModalSheet(
        visible = shown,
        onDismiss = onLater,
        title = stringResource(R.string.cook_welcome_title),
        subtitle = session?.let { cookWelcomeBody(since(it.startedAt)).resolve() },
        content = { PillButton(stringResource(R.string.cook_welcome_finish), onClick = onDone, modifier = Modifier.gutter()) },
    ) {
        // The session is read again here, so the content draws nothing if it is null.
        val s = session ?: return@VelnoTraModalSheet
        // last steps only when the user has logged more than 3
        val shownSteps = s.steps.takeLast(3)
        // Offset so labels keep each step's true number: with 5 steps, takeLast(3) holds steps 3
        // to 5, firstIndex is 2, and labels read 3, 4, 5. With 3 or fewer steps it is 0.
        val firstIndex = s.steps.size - shownSteps.size
        Row(
            modifier = Modifier.gutter(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            shownSteps.forEachIndexed { index, step ->
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    StepPhoto(step.photo, Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(16.dp)))
                    Text(
                        stringResource(R.string.cook_step, firstIndex + index + 1),
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textSecondary,
                    )
                }
            }
            // The add tile takes the same weight as each photo, so there are at most four equal
            // columns.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(16.dp))
                        .border(2.dp, VelnoTraTheme.colors.backgroundDeep, RoundedCornerShape(16.dp))
                        .clickable(onClick = onPhoto, role = Role.Button),
                    contentAlignment = Alignment.Center,
                ) { VelnoTraIcon(VelnoTraIcons.plus, null, tint = VelnoTraTheme.colors.accentText, size = 22.dp) }
                // Numbers the step the photo will become: with 5 logged steps this reads step 6,
                // and with none it reads step 1.
                Text(
                    stringResource(R.string.cook_next_step, s.steps.size + 1),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.accentText,
                )
            }
        }
    }
}
