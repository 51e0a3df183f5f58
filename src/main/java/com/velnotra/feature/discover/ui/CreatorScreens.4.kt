package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CreatorLink
import com.velnotra.model.text.textResource

/**
 * Circular button that opens one creator link. Only the Box carries a spoken label, so screen
 * readers announce the button once.
 */
@Composable
private fun LinkButton(link: CreatorLink, name: String, onClick: () -> Unit) {
    // The platform string is formatted with the creator's name and becomes the button's content
    // description, since the icon itself has none.
    val platform = stringResource(id = link.kind.spoken(), name)
    val openLink = stringResource(id = R.string.creator_link_open)
    // Clip comes before background and clickable, so both the fill and the touch ripple follow the
    // circle.
    Box(
        modifier = Modifier
            .size(52.dp)
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.accentTint)
            .clickable(onClick = onClick, onClickLabel = openLink, role = Role.Button)
            .semantics { contentDescription = platform },
        contentAlignment = Alignment.Center,
    ) {
        // Null description keeps the icon from being announced a second time after the Box's
        // label.
        VelnoTraIcon(
            icon = link.kind.icon(),
            contentDescription = null,
            size = 22.dp,
            tint = VelnoTraTheme.colors.accentText,
        )
    }
}

/** A search entry point shaped as a pill; tapping it calls [onClick]. */
@Composable
private fun CreatorSearchPill(placeholder: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val search = stringResource(id = R.string.creator_search_action)
    // Padding is applied after clickable, so the whole pill, padding included, responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = CircleShape,
                elevation = VelnoTraTheme.elevation.soft,
            )
            .clickable(onClick = onClick, onClickLabel = search, role = Role.Button)
            .padding(
                horizontal = VelnoTraTheme.spacing.lg,
                vertical = VelnoTraTheme.spacing.md + 2.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(
            icon = VelnoTraIcons.search,
            contentDescription = null,
            size = 20.dp,
            tint = VelnoTraTheme.colors.textSecondary,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // One line with an ellipsis keeps the pill's height fixed when the placeholder is long.
        Text(
            text = textResource(id = R.string.creator_search_hint, placeholder),
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textPlaceholder,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
