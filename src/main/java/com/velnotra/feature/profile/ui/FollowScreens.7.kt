package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// The person screen's list items: header, identity card, stats, actions,
// plan access, the locked notice, and the recipes section.
private fun LazyListScope.personScreenItems(
    isOwn: Boolean,
    state: PersonUiState,
    actions: FollowActions,
    colors: VelnoTraColors,
    personName: String,
) {
    item { ScreenHeader(state.name, onBack = actions.onBack) }

    // The identity card holds the avatar, name, stats and both buttons in one item, so they scroll
    // as a single block.
    item {
        VelnoTraPanel(
            Modifier.gutter(),
            padding = PaddingValues(VelnoTraTheme.spacing.lg, VelnoTraTheme.spacing.xl),
        ) {
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Monogram avatar framed on the family's tinted circle.
                Box(
                    Modifier.size(84.dp).background(colors.family.blobs.first(), CircleShape),
                    contentAlignment = Alignment.Center,
                ) { MonogramAvatar(state.name, size = 72.dp) }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.name, color = colors.textPrimary, style = VelnoTraTheme.typography.cardDisplay)
                    Text(
                        state.kitchen.resolve(),
                        color = colors.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                    )
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // With no recipe count the stat is dropped, and the two remaining stats split
                    // the row in halves rather than thirds.
                    state.recipes?.let { Stat(it, R.plurals.follow_stat_recipes, Modifier.weight(1f)) }
                    Stat(state.followers, R.plurals.follow_stat_followers, Modifier.weight(1f))
                    Stat(state.following, R.plurals.follow_stat_following, Modifier.weight(1f))
                }

                // The button is fully stateful: `relation` + `asksYou` decide which face it wears.
                // A receiver-side request shows *Accept* instead of the relation face.
                val accepts = state.asksYou
                // Branch order matters: a pending request from this person outranks any relation.
                // Every relation not named here, mutual ones included, falls to Following.
                val action = when {
                    accepts -> FollowAction.Accept
                    state.relation == FollowRelation.None -> FollowAction.Follow
                    state.relation == FollowRelation.FollowsYou -> FollowAction.FollowBack
                    state.relation == FollowRelation.Requested -> FollowAction.Requested
                    else -> FollowAction.Following
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The handler gets only the name, not the face shown, so it has to work out
                    // follow, follow back, accept or undo on its own.
                    FollowButton(action, { actions.onPersonAction(state.name) }, state.name, Modifier.weight(1f), true)
                    VelnoTraButton(
                        stringResource(R.string.follow_send_recipe),
                        actions.onSendRecipe,
                        Modifier.weight(1f),
                        style = ButtonStyle.Secondary,
                        size = ButtonSize.Medium,
                        leading = VelnoTraIcons.send,
                    )
                }
            }
        }
    }

    // The plan card comes before the gated check, so it shows for every person, locked ones
    // included.
    item { PlanAccessCard(state, personName, actions) }

    // For an approval-gated author the locked card is the page below the plan;
    // the recipes section is not shown.
    if (!isOwn && state.approves) {
        // Only another person's gated profile gets this card; one's own profile always falls
        // through to the recipes section.
        item {
            VelnoTraPanel(
                Modifier.gutter(),
                padding = PaddingValues(VelnoTraTheme.spacing.xl, VelnoTraTheme.spacing.xl),
            ) {
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    IconBadge(VelnoTraIcons.lock, tone = IconBadgeTone.Tint, size = 48.dp)
                    Text(
                        textResource(R.string.follow_locked_title, personName),
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.dishName,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        stringResource(R.string.follow_locked_body),
                        color = colors.textSecondary,
                        style = VelnoTraTheme.typography.body,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        // Returning here also skips the recipes check below, so a gated author's recipes never
        // render even when `theirRecipes` is non-empty.
        return
    }

    // An empty list adds neither the heading nor the row, so no bare section title is left behind.
    if (state.theirRecipes.isNotEmpty()) {
        item {
            Text(
                textResource(R.string.follow_recipes_of, personName),
                modifier = Modifier.gutter(),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sectionHeading,
            )
        }
        item {
            // `take(3)` keeps `i` at 0 to 2, so `i % 4` never wraps here. The combined
            // blobs-plus-tile list must still hold at least three colours, or the third tile's
            // lookup fails.
            Row(
                Modifier.gutter(),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                // Up to three recipe tiles, tinted in turn with the family's colours.
                state.theirRecipes.take(3).forEachIndexed { i, name ->
                    val hue = (colors.family.blobs + colors.family.tile)[i % 4]
                    // Each tile takes an equal share of the row, so one or two recipes stretch
                    // wider than three would.
                    VelnoTraPanel(Modifier.weight(1f), padding = PaddingValues(VelnoTraTheme.spacing.md)) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(72.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(hue),
                        )
                        // Two lines at most, so a long name cannot make its tile much taller than
                        // its neighbours.
                        Text(
                            name,
                            Modifier.padding(top = VelnoTraTheme.spacing.sm),
                            color = colors.textPrimary,
                            maxLines = 2,
                            style = VelnoTraTheme.typography.cardTitle,
                        )
                    }
                }
            }
        }
    }
}
