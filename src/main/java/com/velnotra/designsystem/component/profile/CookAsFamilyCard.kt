/*
 * Renders a themed panel that invites family members to cook together, and picks one of two
 * layouts depending on whether `people` is empty. Both layouts draw three decorative circles
 * clipped to the panel shape, a heading title and an invite button wired to `onInvite`. With no
 * people, the card shows the body text beside full-size family faces. Otherwise it shows shrunken
 * faces, an optional caption and one tappable row per person, built by `PersonLine`. Colours,
 * spacing, shapes and type all come from `VelnoTraTheme`, and `CardText` supplies the secondary
 * text style.
 */
package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

import kotlin.collections.emptyList

/**
 * The `body` text appears only in the empty layout and `caption` only in the populated one, so
 * each is ignored in the other case. `onPersonClick` takes no arguments and is handed unchanged to
 * every person row, so the caller is not told which person was tapped.
 */
@Composable
public fun CookAsFamilyCard(
    title: String,
    body: String,
    inviteLabel: String,
    onInvite: () -> Unit,
    modifier: Modifier = Modifier,
    people: List<FamilyCardPerson> = emptyList(),
    caption: String? = null,
    onPersonClick: () -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    // The blobs below read indices 0, 1 and 2 of `family.blobs`, so that list must hold at least
    // three colours or the indexing throws.
    val family = colors.family

    VelnoTraPanel(
        modifier = modifier.gutter(),
    ) {
        // Clipping to the panel shape is what cuts the offset circles off at the edges; without it
        // the circles would spill outside the rounded panel.
        Box(
            modifier = Modifier.fillMaxWidth().clip(VelnoTraTheme.shapes.panel),
        ) {
            // Decorative blobs peeking in from the panel edges.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .offset((-44).dp, (-26).dp)
                    .size(46.dp)
                    .background(family.blobs[0], CircleShape),
            )
            // The positive x offset pushes this larger circle past the right edge, so only part of
            // it shows.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .offset(30.dp, (-22).dp)
                    .size(66.dp)
                    .background(family.blobs[1], CircleShape),
            )
            Box(
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset((-30).dp, 30.dp)
                    .size(58.dp)
                    .background(family.blobs[2], CircleShape),
            )

            // The empty branch puts text on the left and faces on the right in one row, while the
            // populated branch stacks a header, the list and the button vertically.
            if (people.isEmpty()) {
                Row(
                    modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                    ) {
                        Text(
                            text = title,
                            style = VelnoTraTheme.typography.sectionHeading,
                            color = colors.textPrimary,
                            modifier = Modifier.semantics { heading() },
                        )
                        Text(
                            text = body,
                            style = CardText,
                            color = colors.textSecondary,
                        )
                        // Both branches pass the same trailing positional `true` to the invite
                        // button, after the named arguments.
                        FamilyInviteButton(
                            label = inviteLabel,
                            onClick = onInvite,
                            modifier = Modifier.padding(top = VelnoTraTheme.spacing.sm),
                            true,
                        )
                    }
                    // Here the faces draw at full size, taking whatever width the weighted text
                    // column leaves.
                    FamilyFaces()
                }
            } else {
                Column(modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    ) {
                        // graphicsLayer scales only the drawing, not the measured size, so this
                        // fixed 64 by 54 dp box sets how much room the row gives the faces. The
                        // top-left transform origin keeps the 60 percent drawing pinned to the box
                        // corner instead of shrinking toward its centre.
                        Box(modifier = Modifier.size(64.dp, 54.dp)) {
                            FamilyFaces(
                                modifier = Modifier.graphicsLayer(
                                    scaleX = 0.6f,
                                    scaleY = 0.6f,
                                    transformOrigin = TransformOrigin(0f, 0f),
                                ),
                            )
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            Text(
                                text = title,
                                style = VelnoTraTheme.typography.sectionHeading,
                                color = colors.textPrimary,
                                modifier = Modifier.semantics { heading() },
                            )
                            // When caption is null no text is emitted, leaving the title alone in
                            // the column.
                            caption?.let {
                                Text(
                                    text = it,
                                    style = CardText,
                                    color = colors.textSecondary,
                                )
                            }
                        }
                    }
                    Column(modifier = Modifier.padding(top = VelnoTraTheme.spacing.sm)) {
                        // A divider is drawn only before rows after the first, so n people give n
                        // minus 1 dividers; for three people, two dividers sit between the three
                        // rows and none above or below.
                        people.forEachIndexed { index, person ->
                            if (index > 0) {
                                VelnoTraDivider(inset = 52.dp)
                            }
                            PersonLine(person = person, onClick = onPersonClick)
                        }
                    }
                    FamilyInviteButton(
                        label = inviteLabel,
                        onClick = onInvite,
                        modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
                        true,
                    )
                }
            }
        }
    }
}

/**
 * Draws one person row: a 40 dp monogram avatar, the name, a role label and a trailing chevron,
 * with the whole row clickable and at least 56 dp tall.
 */
@Suppress("LongMethod")
@Composable
private fun PersonLine(person: FamilyCardPerson, onClick: () -> Unit) {
    val colors = VelnoTraTheme.colors

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        Box {
            MonogramAvatar(
                name = person.name,
                contentDescription = person.name,
                size = 40.dp,
            )
            // Members who have not joined get a small clock badge over the avatar's bottom-right
            // corner, and their name is drawn in the secondary colour.
            if (!person.joined) {
                // The background, padding, background chain gives a 2 dp ring in the surface
                // colour around a surfaceSoft disc, which separates the 18 dp badge from the
                // avatar; the 2 dp offset moves it slightly past the avatar's corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .offset(2.dp, 2.dp)
                        .size(18.dp)
                        .background(colors.surface, CircleShape)
                        .padding(2.dp)
                        .background(colors.surfaceSoft, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The clock is decorative with no content description, so the pending state is
                    // shown only visually here.
                    VelnoTraIcon(
                        icon = VelnoTraIcons.clock,
                        contentDescription = null,
                        size = 10.dp,
                        tint = colors.textSecondary,
                    )
                }
            }
        }
        // Weight 1 lets the name take the leftover width and ellipsize on one line, so a long name
        // never pushes the role or chevron out of the row.
        Text(
            text = person.name,
            style = VelnoTraTheme.typography.dishName,
            color = if (person.joined) colors.textPrimary else colors.textSecondary,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Admins get a crown and the accent colour on the role label; everyone else shows the
            // role in the secondary colour without an icon.
            if (person.admin) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.crown,
                    contentDescription = null,
                    size = 14.dp,
                    tint = colors.accentText,
                )
            }
            Text(
                text = person.role,
                style = VelnoTraTheme.typography.captionStrong,
                color = if (person.admin) colors.accentText else colors.textSecondary,
            )
        }
        VelnoTraIcon(
            icon = VelnoTraIcons.chevron,
            contentDescription = null,
            size = 16.dp,
            tint = colors.textTertiary,
        )
    }
}

/**
 * A composable getter is needed because the typography lookup reads the theme from composition;
 * the style is the theme's label with its weight forced to normal.
 */
private val CardText: TextStyle
    @Composable get() = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal)
