package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.model.personPhoto
import com.velnotra.model.text.textResource

@Composable
fun SuggestionStrip(
    face: SuggestionFace,
    who: String,
    text: String,
    dishName: String,
    totals: List<SuggestionReactionTotal>,
    onReact: (String) -> Unit,
    modifier: Modifier = Modifier,
    windowOpen: Boolean = false,
    onKeep: (() -> Unit)? = null,
    onAccept: (() -> Unit)? = null,
    onOpenDish: (() -> Unit)? = null,
    onAddReaction: (() -> Unit)? = null,
    onShowReactions: ((String) -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    val tokens = colors.suggest
    val shape = RoundedCornerShape(18.dp)
    // Tray visibility is local UI state and resets whenever this strip leaves composition.
    var trayOpen by remember { mutableStateOf(false) }
    val reducedMotion = rememberReducedMotion()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(container = tokens.strip, shape = shape)
            .clip(shape)
            .then(if (onOpenDish != null) Modifier.clickable(onClick = onOpenDish) else Modifier)
            .padding(all = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MonogramAvatar(
                face.name,
                size = 26.dp,
                ringWidth = 2.dp,
                painter = personPhoto(face.photoUrl),
            )
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(who) }
                    append(" · ")
                    append(text)
                },
                style = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal, lineHeight = 17.sp),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
        }

        // Starts 34dp in, which is the 26dp avatar plus the 8dp row spacing, so reactions line up
        // under the text rather than under the avatar.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(start = 34.dp)
                .height(32.dp - 2.dp)
                .then(if (reducedMotion) Modifier else Modifier.animateContentSize(spring(dampingRatio = 0.85f, stiffness = 380f))),
        ) {
            if (totals.isNotEmpty()) {
                ReactionStack(totals, onShowReactions)
            }
            // When there is no reaction stack, the add button shifts 11dp left to sit at the row's
            // start edge.
            Box(modifier = Modifier.offset(x = if (totals.isEmpty()) -11.dp else 0.dp)) {
                // Toggles the reaction tray shown next to the button.
                AddReactionButton(
                    {
                        trayOpen = !trayOpen
                    },
                )
                if (trayOpen) {
                    // The tray gets the emoji of the first total marked mine, or null when the
                    // user has not reacted. Dismissing the tray closes it.
                    ReactionTray(
                        totals.firstOrNull { it.mine }?.emoji,
                        onReact,
                        { trayOpen = false },
                        onAddReaction,
                    )
                }
            }
            Spacer(Modifier.weight(1f))
            // Keep and accept appear only as a pair; if either callback is null, neither button is
            // shown.
            if (onKeep != null && onAccept != null) {
                // The -10dp spacing makes the two buttons overlap, and the 9dp offset pulls the
                // pair toward the strip's right edge.
                Row(
                    horizontalArrangement = Arrangement.spacedBy((-10).dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.offset(x = 9.dp),
                ) {
                    StripButton(
                        VelnoTraIcons.x,
                        textResource(R.string.suggest_keep_action, dishName),
                        onKeep,
                        windowOpen,
                        colors.surface,
                        colors.textTertiary,
                        Color(colors.hairline.value),
                    )
                    StripButton(
                        VelnoTraIcons.check,
                        textResource(R.string.suggest_accept_action, dishName),
                        onAccept,
                        windowOpen,
                        tokens.accept,
                        tokens.onAccept,
                    )
                }
            }
        }
    }
}
