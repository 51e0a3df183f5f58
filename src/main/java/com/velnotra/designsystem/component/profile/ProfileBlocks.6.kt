package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Sign-in method row: an icon, a label, a value and either a verified mark
 * (inside the merged block) or an action button.
 */
@Composable
fun SignInMethodRow(
    spec: VelnoTraIconSpec,
    label: String,
    value: String,
    state: MethodState,
    modifier: Modifier = Modifier,
) {
    val c = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 60.dp)
            .padding(
                start = VelnoTraTheme.spacing.lg,
                end = VelnoTraTheme.spacing.md,
                top = VelnoTraTheme.spacing.xs,
                bottom = VelnoTraTheme.spacing.xs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Merging these descendants makes TalkBack read the icon, label, value and verified mark
        // as one node. The action button sits outside this Row so it stays separately focusable.
        Row(
            modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SoftDisc(spec = spec, color = c.textPrimary)
            Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
            ) {
                Text(label, style = VelnoTraTheme.typography.cardTitle, color = c.textPrimary)
                Text(value, style = VelnoTraTheme.typography.caption, color = c.textSecondary)
            }
            if (state is MethodState.Verified) {
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                // Resolved here because stringResource must run in composition, and the semantics
                // block below is not a composable scope.
                val spoken = stringResource(R.string.profile_verified_spoken)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Decorative, with no description, so the merged node is not read twice; the
                    // text beside it carries the meaning.
                    VelnoTraIcon(
                        icon = VelnoTraIcons.Check,
                        contentDescription = null,
                        tint = c.textSecondary,
                        size = VelnoTraTheme.iconSizes.inline,
                        strokeWidth = 2.6f,
                    )
                    Spacer(Modifier.width(VelnoTraTheme.spacing.xs + 1.dp))
                    Text(
                        stringResource(R.string.profile_verified),
                        style = VelnoTraTheme.typography.tag,
                        color = c.textSecondary,
                        modifier = Modifier.semantics { contentDescription = spoken },
                    )
                }
                Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            }
        }
        // Any state that is neither Verified nor Action shows no trailing mark and no button.
        if (state is MethodState.Action) {
            // The spoken label combines the button text with this row's label, lowercased so it
            // reads mid-sentence.
            VelnoTraButton(
                label = state.label,
                style = ButtonStyle.Tint,
                size = ButtonSize.Compact,
                talkBackLabel = uiText(
                    R.string.control_row_action_spoken,
                    state.label,
                    label.lowercase(),
                ).resolve(),
                onClick = state.onClick,
            )
        }
    }
}
