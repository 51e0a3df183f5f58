package com.velnotra.feature.stories.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R

/**
 * Translucent grey at 72% alpha lets the story content show through pills and actions.
 */
private val GLASS = Color(0xFF5A6064).copy(alpha = 0.72f)

@Composable
private fun GlassPill(
  modifier: Modifier = Modifier,
  content: @Composable RowScope.() -> Unit,
) {
  // RoundedCornerShape(50) is 50 percent of the height, so both ends are full semicircles at any
  // height of 44dp or more.
  Row(
    modifier = modifier
      .heightIn(min = 44.dp)
      .clip(RoundedCornerShape(50))
      .background(GLASS)
      .padding(start = 18.dp, end = 6.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = content,
  )
}

@Composable
private fun ReplyInput(
  text: String,
  placeholder: String,
  label: String,
  onValueChange: (String) -> Unit,
  onSend: () -> Unit,
  onFocusChange: (focused: Boolean) -> Unit,
  modifier: Modifier = Modifier,
) {
  val sendDesc = stringResource(R.string.stories_viewer_send)
  val focusManager = LocalFocusManager.current
  val keyboard = LocalSoftwareKeyboardController.current
  // IME Send and the send button share this path. Clearing focus reports onFocusChange(false)
  // through onFocusChanged, and the keyboard is hidden whether or not onSend changes the text.
  val send = {
    onSend()
    keyboard?.hide()
    focusManager.clearFocus()
  }
  VelnoTraBasicTextField(
    value = text,
    onValueChange = onValueChange,
    textStyle = VelnoTraTheme.typography.label.copy(color = Color.White),
    cursorBrush = SolidColor(Color.White),
    keyboardOptions = KeyboardOptions(
      capitalization = KeyboardCapitalization.Sentences,
      imeAction = ImeAction.Send,
    ),
    keyboardActions = KeyboardActions(onSend = { send() }),
    modifier = modifier
      .onFocusChanged { onFocusChange(it.isFocused) }
      .semantics { contentDescription = label },
    singleLine = true,
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // Weight 1f lets the text area take the leftover width, so the 32dp send button always keeps
      // its size at the end.
      Box(modifier = Modifier.weight(1f)) {
        // The placeholder shows only while the value is empty. It is drawn before it() in the same
        // Box, so the live text field sits over it.
        if (text.isEmpty()) {
          BasicText(
            text = placeholder,
            style = VelnoTraTheme.typography.label.copy(color = Color.White),
          )
        }
        it()
      }
      Box(
        modifier = Modifier
          .semantics { contentDescription = sendDesc }
          .size(32.dp)
          .clip(CircleShape)
          .background(SendColor)
          .clickable(
            indication = null,
            interactionSource = remember { MutableInteractionSource() },
          ) { send() },
        contentAlignment = Alignment.Center,
      ) {
        // The icon has no description because the enclosing Box already announces sendDesc, which
        // avoids a second spoken label.
        VelnoTraIcon(
          imageVector = VelnoTraIcons.Send,
          contentDescription = null,
          tint = Color.White,
          size = 16.dp,
        )
      }
    }
  }
}

@Composable
private fun LiquidAction(
  icon: VelnoTraIcon,
  contentDescription: String,
  tint: Color,
  onClick: () -> Unit,
) {
  // minimumInteractiveComponentSize comes after clip and background, so the glass circle is drawn
  // over the full enforced touch size. It is not limited to the 22dp icon.
  Box(
    modifier = Modifier
      .clip(CircleShape)
      .background(GLASS)
      .minimumInteractiveComponentSize()
      .semantics { role = Role.Button }
      .semantics { this.contentDescription = contentDescription }
      .clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        onClick = onClick,
      ),
    contentAlignment = Alignment.Center,
  ) {
    VelnoTraIcon(
      imageVector = icon,
      contentDescription = null,
      tint = tint,
      size = 22.dp,
    )
  }
}

private val SendColor = Color(0xFFFF6A24)
