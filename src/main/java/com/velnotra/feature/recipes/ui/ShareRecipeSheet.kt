package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/** Bottom sheet for sending a recipe to family members. */
@Composable
fun BoxScope.ShareRecipeSheet(
    state: ShareRecipeUiState,
    actions: ShareRecipeActions,
) {
    VelnoTraModalSheet(
        visible = state.visible,
        onDismiss = actions.onClose,
        title = textResource(R.string.recipes_send_title, state.recipe),
        isModal = false,
        maxHeightFraction = 0.9f,
        footer = {
            if (state.picked > 0) {
                // The note field appears only once at least one person is picked.
                VelnoTraTextField(
                    value = state.note,
                    onValueChange = actions.onNote,
                    label = stringResource(R.string.recipes_send_note),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            FamilyInviteButton(
                text = when {
                    // Sending is checked before the pick count, so the progress label shows even
                    // while people are picked. The button is disabled for that time.
                    state.sending -> stringResource(R.string.recipes_send_sending)
                    state.picked == 0 -> stringResource(R.string.recipes_send_pick)
                    else -> pluralStringResource(R.plurals.recipes_send_send, state.picked, state.picked)
                },
                onClick = actions.onSend,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.picked > 0 && !state.sending,
                leadingIcon = VelnoTraIcons.Send,
            )
        },
        sticky = {
            SearchField(
                value = state.query,
                onValueChange = actions.onQuery,
                placeholder = stringResource(R.string.recipes_send_search),
                modifier = Modifier.gutter(),
                tone = FieldTone.InCard,
                capitalization = KeyboardCapitalization.Words,
                onClear = if (state.query.isNotEmpty()) {
                    { actions.onQuery("") }
                } else {
                    // A null onClear hides the clear button while the query is empty.
                    null
                },
            )
        },
        stickyDivider = true,
        content = {
            if (state.recent.isNotEmpty()) {
                item(key = "recent-title") {
                    Label(stringResource(R.string.recipes_send_recent))
                }
                // The whole horizontal strip is a single item in the outer list.
                item(key = "recent") {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
                    ) {
                        // Both the recent faces and the main rows toggle by the same person id, so
                        // picking in either place marks the same person.
                        items(state.recent, key = { "r-${it.id}" }) { person ->
                            RecentFace(person = person, onClick = { actions.onToggle(person.id) })
                        }
                    }
                }
            }
            item(key = "people-title") {
                // isBlank treats a whitespace-only query as no search. The clear button uses
                // isNotEmpty, so it still shows for such a query.
                Label(
                    stringResource(
                        if (state.query.isBlank()) R.string.recipes_send_people else R.string.recipes_send_results,
                    ),
                )
            }
            when {
                // Loading and failure replace the list only while it is empty, so people already
                // loaded stay visible during a reload or after a failed one. Loading is checked
                // first and wins when both flags are set.
                state.loading && state.people.isEmpty() -> item(key = "loading") {
                    Quiet(stringResource(R.string.recipes_send_sending))
                }
                state.failed && state.people.isEmpty() -> item(key = "failed") {
                    Quiet(stringResource(R.string.recipes_send_error))
                }
                // An empty list reads as "nobody" when there is no query, and as "no match" when a
                // search returned nothing.
                state.people.isEmpty() -> item(key = "empty") {
                    Quiet(
                        stringResource(
                            if (state.query.isBlank()) R.string.recipes_send_nobody else R.string.recipes_send_no_match,
                        ),
                    )
                }
                else -> items(state.people, key = { it.id }) { person ->
                    PersonRow(person = person, onClick = { actions.onToggle(person.id) })
                }
            }
        },
        fullScreen = true,
    )
}

@Composable
private fun Label(text: String) {
    Eyebrow(
        text = text,
        modifier = Modifier
            .gutter()
            .padding(top = 10.dp, bottom = VelnoTraTheme.spacing.xs),
        color = VelnoTraTheme.colors.accentText,
    )
}

@Composable
private fun Quiet(text: String) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().gutter().padding(vertical = VelnoTraTheme.spacing.lg),
        style = VelnoTraTheme.typography.body,
        color = VelnoTraTheme.colors.textSecondary,
    )
}

@Composable
private fun Face(person: SendPerson, size: Dp) {
    val model = person.avatarUrl
    // An image painter is created only when an avatar URL exists. Otherwise MonogramAvatar gets a
    // null painter.
    val painter = model?.let { rememberAsyncImagePainter(it) }
    MonogramAvatar(name = person.name, size = size, painter = painter)
}

/** Recent contact shown as a 56 dp circle with a check badge when picked. */
@Composable
private fun RecentFace(person: SendPerson, onClick: () -> Unit) {
    val colors = VelnoTraTheme.colors
    // The new toggle value is ignored. The caller flips the person by id, and state.picked drives
    // what is shown.
    Column(
        modifier = Modifier
            .width(68.dp)
            .toggleable(
                value = person.picked,
                enabled = !person.sent,
                role = Role.Checkbox,
                onValueChange = { onClick() },
            )
            .alpha(if (person.sent) SENT_ALPHA else 1f),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The outer Box lets the check badge overlap the bottom-end corner of the 62 dp avatar.
        Box {
            // Clip comes before the border so the 2 dp ring follows the circle. The padding after
            // it leaves a gap between the ring and the face.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .then(
                        if (person.picked) {
                            Modifier.border(2.dp, colors.accent, CircleShape)
                        } else {
                            // Unpicked faces keep the same 3 dp padding, so the circle stays 56 +
                            // 2 × 3 = 62 dp whether or not the ring is drawn and the row does not
                            // shift on toggle.
                            Modifier
                        },
                    )
                    .padding(3.dp),
            ) { Face(person, 56.dp) }
            if (person.picked) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(colors.accent),
                    contentAlignment = Alignment.Center,
                ) {
                    // The badge has no description of its own. The picked state is announced
                    // through the Checkbox role on the parent.
                    VelnoTraIcon(VelnoTraIcons.Check, null, tint = colors.onAccent, size = 14.dp)
                }
            }
        }
        // Sent people show the sent mark instead of a name. substringBefore returns the whole name
        // when it has no space.
        Text(
            text = if (person.sent) stringResource(R.string.recipes_send_sent_mark) else person.name.substringBefore(' '),
            style = VelnoTraTheme.typography.caption,
            color = colors.textPrimary,
            maxLines = 1,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Dims people the recipe was already sent to. Their toggle is also disabled.
 */
private const val SENT_ALPHA = 0.5f

/** Person row with a check circle that fills when picked. */
@Composable
private fun PersonRow(person: SendPerson, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .toggleable(
                value = person.picked,
                enabled = !person.sent,
                role = Role.Checkbox,
                onValueChange = { onClick() },
            )
            .gutter(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Alpha is applied to the avatar and the text only, so the trailing sent mark keeps full
        // opacity. In RecentFace the whole column is dimmed.
        Box(modifier = Modifier.alpha(if (person.sent) SENT_ALPHA else 1f)) {
            Face(person, 44.dp)
        }
        Column(
            modifier = Modifier.weight(1f).alpha(if (person.sent) SENT_ALPHA else 1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = person.name,
                style = VelnoTraTheme.typography.dishName,
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = person.detail.resolve(),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                maxLines = 1,
            )
        }
        if (person.sent) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VelnoTraIcon(VelnoTraIcons.Check, null, tint = VelnoTraTheme.colors.textSecondary, size = 14.dp)
                Text(
                    stringResource(R.string.recipes_send_sent_mark),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
        } else {
            // RoundCheck only displays the state. Taps are handled by the row's toggleable.
            RoundCheck(checked = person.picked)
        }
    }
}
