/*
 * Renders three small feedback composables for the design system: a setup step row whose marker,
 * label style and trailing word all switch on a StepState, a comment row with an avatar and an
 * author and time line over body text, and a quote set inside a panel. Each one reads colors,
 * spacing and typography from VelnoTraTheme during composition, and the preview wraps them in
 * PreviewSurface. The step row builds its own spoken description from a formatted string resource
 * and merges its children under it. The comment row merges its children without a custom
 * description. No state is kept between calls, so every visual comes from the parameters.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Small feedback atoms: the setup rail ([SetupStepRow]), [CommentRow] and [QuoteCard].
 */

/**
 * One row of the setup rail: a status marker (accent disc with a check when done, an accent ring around a
 * dot for the next step, a numbered outlined circle otherwise), the label (struck through when done), and a
 * trailing status word.
 */
@Composable
fun SetupStepRow(
    /** Position in the rail — drawn in the Todo marker's circle. */
    step: Int,
    text: String,
    state: StepState,
    modifier: Modifier = Modifier,
) {
    // Read once so the marker, label and trailing-word branches below all draw from the same
    // palette.
    val colors = VelnoTraTheme.colors
    // Each state has its own string resource, and each is given step and text as format arguments,
    // so the spoken sentence carries position, label and status. For example, step 2 in Next
    // formats control_setup_step_next with 2 and the label.
    val status = when (state) {
        StepState.Done -> uiText(R.string.control_setup_step_done, step, text)
        StepState.Next -> uiText(R.string.control_setup_step_next, step, text)
        StepState.Todo -> uiText(R.string.control_setup_step_todo, step, text)
    }
    // Resolved to a plain String here because contentDescription in the semantics block below
    // takes a String.
    val description = status.resolve()
    // defaultMinSize keeps the row at least 48dp tall even for one short line. mergeDescendants
    // with the resolved description makes the row one node announced with the status sentence. The
    // padding comes after the min-size and semantics modifiers, so it is applied inside that 48dp
    // bound.
    Row(
        modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 48.dp)
            .semantics(mergeDescendants = true) { contentDescription = description }
            .padding(vertical = VelnoTraTheme.spacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Marker: filled accent disc for Done, accent ring around a dot for Next,
        // numbered outlined circle for Todo.
        when (state) {
            // All three markers share the same 26dp circle, so the label starts at the same
            // horizontal position whatever the state.
            StepState.Done -> Box(
                Modifier
                    .size(26.dp)
                    .velnoTraSurface(colors.accent, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The check has a null description because the row's merged description already
                // says the step is done.
                VelnoTraIcon(
                    VelnoTraIcons.check,
                    null,
                    tint = colors.onAccent,
                    size = 14.dp,
                    strokeWidth = 2.4f,
                )
            }
            // An accent ring 2dp wide around a surface fill, with a 10dp accent dot centered
            // inside.
            StepState.Next -> Box(
                Modifier
                    .size(26.dp)
                    .velnoTraSurface(colors.surface, CircleShape, borderColor = colors.accent, borderWidth = 2.dp),
                contentAlignment = Alignment.Center,
            ) { Box(Modifier.size(10.dp).velnoTraSurface(colors.accent, CircleShape)) }
            // A thinner 1.5dp border in backgroundDeep. This is the only state that draws the step
            // number visibly.
            StepState.Todo -> Box(
                Modifier
                    .size(26.dp)
                    .velnoTraSurface(colors.surface, CircleShape, borderColor = colors.backgroundDeep, borderWidth = 1.5.dp),
                contentAlignment = Alignment.Center,
            ) { Text(step.toString(), color = colors.textSecondary, style = VelnoTraTheme.typography.fine) }
        }
        // The gap is md spacing plus 2dp.
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 2.dp))
        Text(
            text,
            modifier = Modifier.weight(1f),
            color = if (state == StepState.Todo) colors.textSecondary else colors.textPrimary,
            style = (if (state == StepState.Next) VelnoTraTheme.typography.cardTitle else VelnoTraTheme.typography.body).copy(
                // Done steps are struck through.
                textDecoration = if (state == StepState.Done) TextDecoration.LineThrough else null,
            ),
        )
        when (state) {
            StepState.Done -> Text(
                stringResource(R.string.control_setup_done),
                color = colors.textTertiary,
                style = VelnoTraTheme.typography.eyebrow,
            )
            StepState.Next -> Text(
                stringResource(R.string.control_setup_next),
                color = colors.accentText,
                style = VelnoTraTheme.typography.eyebrow,
            )
            StepState.Todo -> Unit
        }
    }
}

/**
 * A comment: a [MonogramAvatar], then "author · time" over the comment text.
 */
@Composable
fun CommentRow(
    author: String,
    /** Time label shown after the author. */
    time: String,
    text: String,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The whole row is read as a single accessibility node.
    Row(
        modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // The avatar is derived from the author string at 30dp and sits top-aligned beside the
        // header line.
        MonogramAvatar(name = author, size = 30.dp)
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The weighted column lets the comment body wrap within the width left beside the avatar.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.Top) {
                Text(author, color = colors.textPrimary, style = VelnoTraTheme.typography.captionStrong)
                // The separator and time form one Text, so the " · " prefix shows even when time
                // is empty.
                Text(
                    " · $time",
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            Text(
                text,
                color = colors.textPrimary,
                // The comment body keeps its own text direction.
                style = VelnoTraTheme.typography.body.ownDirection(),
            )
        }
    }
}

/**
 * A pull-quote on a live [VelnoTraPanel], set in the dish display face at dish-name size with body line height.
 */
@Composable
fun QuoteCard(
    text: String,
    modifier: Modifier = Modifier,
) {
    // A Live-tone panel with the row shape. The padding sits on the Text, so the panel's size
    // follows the quote plus that padding.
    VelnoTraPanel(modifier, tone = PanelTone.Live, shape = VelnoTraTheme.shapes.row) {
        // The text is wrapped in curly quotation marks by interpolation. The style keeps the
        // dishDisplay face but takes its font size from dishName and its line height from body.
        Text(
            "“$text”",
            modifier = Modifier.padding(
                horizontal = VelnoTraTheme.spacing.lg + 2.dp,
                vertical = VelnoTraTheme.spacing.lg,
            ),
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.dishDisplay.copy(
                fontSize = VelnoTraTheme.typography.dishName.fontSize,
                lineHeight = VelnoTraTheme.typography.body.lineHeight,
            ),
        )
    }
}

/**
 * Preview stacks one step row for each StepState in order, then a comment row and a quote card,
 * spaced md apart.
 */
@VelnoTraPreviews
@Composable
private fun StepsPreview() {
    PreviewSurface {
        Column(
            Modifier.padding(vertical = VelnoTraTheme.spacing.md),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            SetupStepRow(1, "Dnešní seznam jídel", StepState.Done)
            SetupStepRow(2, "Kdo správa hlasování", StepState.Next)
            SetupStepRow(3, "Změny receptů na vyžádání", StepState.Todo)
            CommentRow("Venca", "5 m", "Párek s kysaným zelím bez octa — to moc dobrý byl. A chleba taky.")
            QuoteCard("Já chci nejdřív ochutnat, pak teprve řešit, kdo co platí — a to, co nechci jíst, se nevypisuje.")
        }
    }
}
