/*
 * Shows the result of a share as a floating card made of an icon badge, an animated title and
 * body, and an optional open button, all driven by one ShareState. The icon switches to an alert
 * for Failed, NotRecipe and NoRecipeText. The title and body come from words(s, spoken). The
 * button's label comes from buttonText(state), and its clicks go to the caller's onOpen.
 */
package com.velnotra.app

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.resolve

/**
 * The spoken flag only reaches words, so it changes which text is shown but not the layout.
 */
@Composable
private fun SavedCard(state: ShareState, spoken: Boolean, onOpen: () -> Unit) {
    val tokens = VelnoTraTheme.colors
    // navigationBarsPadding lifts the card above the system navigation bar, and the extra 32dp
    // bottom padding adds a gap on top of that.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The shadow comes before the background so both share the 18dp rounded outline, and the
        // padding comes after it so it insets the content rather than the surface.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(12.dp, RoundedCornerShape(18.dp))
                .background(tokens.surface, RoundedCornerShape(18.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp)
                // Theo dõi đổi trạng thái để TalkBack đọc kết quả.
                .semantics { liveRegion = LiveRegionMode.Polite },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(44.dp).background(tokens.accentTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Failed is tested with is because it is a type, while NotRecipe and NoRecipeText
                // are compared as single values with ==.
                VelnoTraIcon(
                    icon = if (state is ShareState.Failed || state == ShareState.NotRecipe || state == ShareState.NoRecipeText) VelnoTraIcons.Alert else VelnoTraIcons.Bowl,
                    size = 24.dp,
                    strokeWidth = 1.6f,
                    contentDescription = null,
                    tint = tokens.accentText,
                )
            }
            // Keying on state makes every state change animate. weight(1f) gives the text whatever
            // width the badge and button leave free.
            AnimatedContent(state, modifier = Modifier.weight(1f), label = "share") { s ->
                val content = words(s, spoken)
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                    Text(content.title.resolve(), color = tokens.textPrimary, style = VelnoTraTheme.typography.captionStrong)
                    // The body stops at two lines, so longer text is cut off.
                    Text(content.text.resolve(), color = tokens.textSecondary, maxLines = 2, style = VelnoTraTheme.typography.caption)
                }
            }
            // The button is hidden while saving and for the two non-recipe outcomes, but a Failed
            // state still shows it.
            if (state !is ShareState.Saving && state != ShareState.NotRecipe && state != ShareState.NoRecipeText) {
                VelnoTraButton(
                    text = buttonText(state).resolve(),
                    onClick = onOpen,
                    size = ButtonSize.Medium,
                    style = ButtonStyle.Soft,
                    spokenText = stringResource(R.string.share_open_spoken),
                )
            }
        }
    }
}
