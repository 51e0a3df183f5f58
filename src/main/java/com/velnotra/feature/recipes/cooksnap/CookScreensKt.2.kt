package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

private val ClipInk = androidx.compose.ui.graphics.Color(0xFF2A2521)

private val ClipGlow = androidx.compose.ui.graphics.Color(0xFFE8A35A)

/** List items of the cook progress screen: a header with the back button and the elapsed-time badge, the title
 *  and summary, then a two-column grid of step photos ending with a tile that adds the next step's photo. */
private fun LazyListScope.cookProgressItems(
    session: CookSession,
    onBack: () -> Unit,
    onAddPhoto: () -> Unit,
) {
    item {
        Row(Modifier.gutter().padding(top = VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.CenterVertically) {
            RoundIconButton(VelnoTraIcons.ChevronDown, stringResource(R.string.cook_back), onBack)
            // Pushes the elapsed-time badge to the far end of the header.
            Spacer(Modifier.weight(1f))
            Row(
                Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(ClipInk)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(ClipGlow))
                Text(cookProgressBadge(since(session.startedAt)).resolve(), style = VelnoTraTheme.typography.captionStrong, color = androidx.compose.ui.graphics.Color.White)
            }
        }
    }
    item {
        Column(Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
            Text(
                stringResource(R.string.cook_progress_title),
                style = VelnoTraTheme.typography.recipeTitle,
                color = VelnoTraTheme.colors.textPrimary,
            )
            Text(
                if (session.steps.isEmpty()) {
                    stringResource(R.string.cook_progress_empty)
                } else {
                    // The count is passed twice: once to pick the plural form and once as the
                    // format argument.
                    pluralStringResource(R.plurals.cook_progress_body, session.steps.size, session.steps.size)
                },
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textSecondary,
            )
        }
    }
    // One slot per step plus the trailing add-photo tile. The row count is that divided by two,
    // rounded up: 3 steps give 4 slots and 2 rows, and 4 steps give 5 slots and 3 rows.
    val slotCount = session.steps.size + 1
    items((slotCount + 1) / 2) { row ->
        Row(Modifier.gutter(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            for (column in 0..1) {
                // idx is zero-based across the whole grid, filling left to right and then top to
                // bottom.
                val idx = row * 2 + column
                // The Box is emitted even when idx is past the add tile and nothing is drawn in
                // it. This keeps a lone last tile at half width and square, rather than stretching
                // it across the row.
                Box(Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.TopStart) {
                    when {
                        idx < session.steps.size -> {
                            StepPhoto(session.steps[idx].photo, Modifier.fillMaxSize().clip(RoundedCornerShape(18.dp)))
                            // This is declared after the photo so it draws on top of it, in the
                            // top-start corner.
                            Text(
                                stringResource(R.string.cook_step, idx + 1),
                                style = VelnoTraTheme.typography.captionStrong,
                                color = VelnoTraTheme.colors.textPrimary,
                                modifier = Modifier
                                    .padding(8.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.92f))
                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                            )
                        }

                        // Exactly one cell matches this branch: the slot right after the last
                        // step. It is the first cell when there are no steps.
                        idx == session.steps.size -> {
                            // Steps are labelled from 1, so the tile names the step after the last
                            // existing one.
                            val nextStep = idx + 1
                            Column(
                                Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(18.dp))
                                    .border(2.dp, VelnoTraTheme.colors.backgroundDeep, RoundedCornerShape(18.dp))
                                    .clickable(role = Role.Button, onClick = onAddPhoto),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // There is no content description because the text below already
                                // labels the tile.
                                VelnoTraIcon(VelnoTraIcons.Camera, null, tint = VelnoTraTheme.colors.accentText, size = 28.dp)
                                Text(
                                    stringResource(R.string.cook_next_step, nextStep),
                                    style = VelnoTraTheme.typography.label,
                                    color = VelnoTraTheme.colors.accentText,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
