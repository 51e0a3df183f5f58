package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme

@Composable
private fun CountTile(count: Int, labelRes: Int, modifier: Modifier) {
    Column(
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(VelnoTraTheme.colors.surfaceSoft)
            .padding(vertical = VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(count.toString(), style = VelnoTraTheme.typography.statNumber, color = VelnoTraTheme.colors.textPrimary)
        // The count only picks the plural form of the label here. The number itself is shown by
        // the Text above, so the label string takes no format argument.
        Text(pluralStringResource(labelRes, count), style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
    }
}

@Composable
private fun PlanAccessCard(
    state: PersonUiState,
    planName: String?,
    actions: FollowActions,
) {
    val colors = VelnoTraTheme.colors
    VelnoTraPanel(
        modifier = Modifier.gutter(),
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs),
    ) {
        // Statuses not listed fall to the last branch. That branch gives the unavailable text only
        // when planName is null, and an empty string otherwise.
        val message = when (state.relation.followerStatus) {
            FollowerStatus.ACTIVE -> stringResource(R.string.follow_plan_member_access, state.member.displayName)
            FollowerStatus.USAGE_BLOCKED -> stringResource(R.string.follow_plan_usage_hold, state.member.displayName)
            FollowerStatus.INVITED -> stringResource(R.string.follow_plan_waiting_access)
            FollowerStatus.DECLINED -> stringResource(R.string.follow_plan_declined)
            // A removed follower who can still view the plan gets a read-only message instead of
            // the ended one.
            FollowerStatus.REMOVED ->
                if (state.access.canViewPlan) stringResource(R.string.follow_plan_read_only_membership)
                else stringResource(R.string.follow_plan_membership_ended)
            else -> if (planName == null) stringResource(R.string.shared_plan_unavailable) else ""
        }
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            VelnoTraGlyph(VelnoTraSymbol.SparklesBorder, Brand.MintDeep, Modifier.size(22.dp))
            // weight(1f) gives the text the leftover width, so the glyph and button keep their
            // size.
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.follow_shared_plan), style = VelnoTraTheme.typography.bodyEmphasis, color = colors.textPrimary)
                Spacer(Modifier.height(2.dp))
                // Order matters: when canOpenPlan is true, the plan name is shown, blank if null,
                // and the status message is never used. Only the message shown for a null planName
                // is capped at two lines with an ellipsis.
                when {
                    state.canOpenPlan -> Text(planName.orEmpty(), style = VelnoTraTheme.typography.cardSubtitle, color = colors.textSecondary)
                    planName != null -> Text(message, style = VelnoTraTheme.typography.cardSubtitle, color = colors.textSecondary)
                    else -> Text(
                        message,
                        style = VelnoTraTheme.typography.cardSubtitle,
                        color = colors.textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The button needs both a name and canOpenPlan, so an openable plan with a null name
            // shows no button.
            if (state.canOpenPlan && planName != null) {
                GhostButton(
                    text = stringResource(R.string.follow_view),
                    onClick = actions.onOpenPlan,
                    modifier = Modifier.widthIn(min = 88.dp),
                )
            }
        }
    }
}
