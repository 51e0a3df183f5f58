/*
 * Composables for a full-screen story viewer, all drawn with the theme's story colors. They hold
 * no state of their own: each value they show, such as the active bar, save state, checked flags
 * and reply text, comes in as a parameter, and user actions go back out through callbacks. The
 * caller then passes the new values in on the next recomposition. A typical screen stacks a card
 * surface with progress bars and a byline, a dish or recipe area, a reply field and an action bar.
 * A wrapper can keep a story composed while it is hidden, and a closing view lets the user go home
 * or replay.
 */
package com.velnotra.designsystem.component.story

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.ownDirection
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.model.text.textResource
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import com.velnotra.designsystem.component.foundation.Eyebrow
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.layout
import com.velnotra.designsystem.theme.rememberReducedMotion
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.border
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.preview.VelnoTraPreviews

/**
 * 스토리 카드. 주어진 색과 테마의 카드 모양으로 된 표면 위에 내용을 세로로 배치한다.
 */
@Composable
fun StoryCard(
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier is applied before the surface, so padding or size set by the caller
    // sits outside the colored card shape; content runs in ColumnScope so children can use weight.
    Column(
        modifier = modifier.velnoTraSurface(color = color, shape = VelnoTraTheme.shapes.card),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * 스토리 진행 막대. `count`개의 막대 중 `current` 이전 막대는 꽉 차고, `current` 막대는
 * `progress`만큼 차며, 나머지는 비어 있다. 접근성에는 막대 대신 한 줄 설명만 노출한다.
 */
@Composable
fun StoryProgress(
    count: Int,
    current: Int,
    progress: Float,
    modifier: Modifier = Modifier,
) {
    val story = VelnoTraTheme.colors.story
    // The index is zero-based and the spoken text is one-based, so current 0 with count 5 passes 1
    // and 5 to the string.
    val spoken = stringResource(R.string.story_progress_spoken, current + 1, count)
    // clearAndSetSemantics drops the bars' own semantics so a screen reader hears only the single
    // progress sentence.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = spoken },
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // A count of zero or less draws no bars; each bar has weight 1f, so the bars split the
        // width equally after the xs gaps.
        repeat(count) { index ->
            val fill = when {
                index < current -> 1f
                index == current -> progress.coerceIn(0f, 1f)
                else -> 0f
            }
            // Clipping before the background gives the 3 dp track rounded ends; the fill box is
            // clipped the same way so its leading edge is rounded too.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(3.dp)
                    .clip(CircleShape)
                    .background(story.track),
                contentAlignment = Alignment.TopStart,
            ) {
                // A zero fill skips the inner box; otherwise fillMaxWidth(fill) sizes it as that
                // fraction of the bar's width.
                if (fill > 0f) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(fill)
                            .fillMaxHeight()
                            .clip(CircleShape)
                            .background(story.onGround),
                    )
                }
            }
        }
    }
}

/**
 * Story byline with avatar, title, time, audience and close button.
 */
@Composable
fun StoryByline(
    initial: String,
    avatarColor: Color,
    title: String,
    time: String,
    audience: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    typeGlyph: VelnoTraIconSpec? = VelnoTraIcons.Home,
    closeDescription: String = stringResource(R.string.story_close),
) {
    val c = VelnoTraTheme.colors.story
    val t = VelnoTraTheme.typography
    // The end padding is only 6 dp, against md at the start, because the close button at the end
    // is itself a padded touch target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = VelnoTraTheme.spacing.md, top = 10.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        StoryAvatar(initial, avatarColor, edge = true)
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all the space between avatar and close button; merging
        // descendants makes title, time and audience one focus stop for accessibility.
        Column(Modifier.weight(1f).semantics(mergeDescendants = true) {}) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long title shrink and ellipsize so the time
                // stays visible, without stretching a short title, so the time sits right after
                // it; line height is 1.35 times the font size.
                Text(
                    title,
                    color = c.onGround,
                    style = ownDirection(t.cardTitle.copy(lineHeight = t.cardTitle.fontSize * 1.35f)),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false).semantics { heading() },
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    time,
                    color = c.onGroundMuted,
                    style = t.caption,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                // A null typeGlyph shows no icon; the icon has no description because the audience
                // text beside it carries the meaning.
                typeGlyph?.let { VelnoTraIcon(it, null, tint = c.onGroundMuted, size = VelnoTraTheme.iconSizes.tiny, strokeWidth = 2f) }
                Text(audience, color = c.onGroundMuted, style = t.fine.copy(lineHeight = t.fine.fontSize * 1.36f))
            }
        }
        // Passed positionally: the default modifier, glass = false for a transparent background,
        // and a 22 dp icon.
        StoryIconButton(VelnoTraIcons.Close, closeDescription, onClose, Modifier, false, 22.dp)
    }
}

/**
 * Circular icon button; minimumInteractiveComponentSize enlarges the touch area to the platform
 * minimum when the control size is smaller, and glass picks the glassStrong fill over transparent.
 */
@Composable
fun StoryIconButton(
    icon: VelnoTraIconSpec,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    glass: Boolean = true,
    iconSize: Dp = VelnoTraTheme.iconSizes.header,
) {
    val colors = VelnoTraTheme.colors.story
    Box(
        modifier = modifier
            .size(VelnoTraTheme.sizes.control)
            .minimumInteractiveComponentSize()
            .velnoTraSurface(if (glass) colors.glassStrong else Color.Transparent, CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The Box has no label of its own, so the icon's contentDescription is what names the
        // button for accessibility.
        VelnoTraIcon(
            icon = icon,
            contentDescription = contentDescription,
            tint = colors.onGround,
            size = iconSize,
            strokeWidth = 2f,
        )
    }
}

/**
 * Centers a dish plate, with an optional caption below it, sized from the space the parent allows.
 */
@Composable
fun StoryDish(
    painter: Painter?,
    dishName: String,
    caption: String?,
    modifier: Modifier = Modifier,
    maxSize: Dp = 300.dp,
    compact: Boolean = false,
    captionColor: Color = VelnoTraTheme.colors.story.onGround,
) {
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The plate fits the width minus the side padding and two thirds of a bounded height, capped at maxSize.
        val availableHeight = if (maxHeight == Dp.Infinity) maxSize else maxHeight * 0.66f
        // The 56 dp is the Column's 28 dp padding on each side; for width 360 and height 500 the
        // candidates are 304 and 330, capped to 300; for width 320 and unbounded height it is
        // min(300, min(264, 300)) = 264.
        val plateSize = min(maxSize, min(maxWidth - 56.dp, availableHeight))
        Column(
            modifier = Modifier.padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A blank dish name gives the plate no description, so nothing empty is announced;
            // otherwise the name is formatted into a resource string.
            DishPlate(
                painter,
                dishName,
                size = plateSize,
                contentDescription = dishName.takeIf { it.isNotBlank() }?.let { textResource(R.string.story_dish_on_plate, it) },
            )
            // Null, empty or whitespace-only captions are skipped, so no spacedBy gap is added
            // under the plate.
            if (!caption.isNullOrBlank()) {
                Text(
                    text = caption,
                    color = captionColor,
                    style = if (compact) VelnoTraTheme.typography.storyCaptionCompact else VelnoTraTheme.typography.storyCaption,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * The save state drives both the meta line and whether and how the save pill is shown.
 */
@Composable
fun StoryRecipeCard(
  name: String,
  meta: String,
  save: StoryRecipeSave,
  onSave: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val story = VelnoTraTheme.colors.story
  val typography = VelnoTraTheme.typography
  Row(
    modifier
      .fillMaxWidth()
      .velnoTraSurface(
        color = story.glass,
        shape = RoundedCornerShape(20.dp),
        borderColor = story.glassLine,
      )
      .padding(start = 14.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
  ) {
    // Eyebrow, name and meta merge into one accessibility node; weight(1f) leaves the save pill
    // its natural width at the end.
    Column(Modifier.weight(1f).semantics(mergeDescendants = true) {}) {
      Eyebrow(
        text = stringResource(R.string.story_recipe_eyebrow),
        color = story.onGroundMuted,
      )
      Text(
        name,
        style = ownDirection(typography.dishName.copy(lineHeight = typography.dishName.fontSize * 1.33f)),
        color = story.onGround,
      )
      // In the Unavailable state the meta line is replaced by the unavailable message.
      Text(
        if (save == StoryRecipeSave.Unavailable) {
          stringResource(R.string.story_recipe_unavailable)
        } else {
          meta
        },
        style = typography.caption.copy(lineHeight = typography.caption.fontSize * 1.33f),
        color = story.onGroundMuted,
      )
    }

    // Unavailable shows no save pill at all, so only the text column remains.
    if (save != StoryRecipeSave.Unavailable) {
      // Saved and InYourRecipes both count as saved: done color plus a check mark.
      val saved = save == StoryRecipeSave.Saved || save == StoryRecipeSave.InYourRecipes
      // The else branch covers InYourRecipes and any state not named above; Unavailable cannot
      // reach here because of the enclosing check.
      val label = when (save) {
        StoryRecipeSave.CanSave -> stringResource(R.string.story_recipe_save)
        StoryRecipeSave.Saving -> stringResource(R.string.story_recipe_saving)
        StoryRecipeSave.Saved -> stringResource(R.string.story_recipe_saved)
        else -> stringResource(R.string.story_recipe_in_yours)
      }
      // The click label includes the recipe name so assistive services announce which recipe the
      // action saves.
      val saveAction = textResource(R.string.story_recipe_save_action, name)
      // Clicks are enabled only in CanSave, so taps during Saving or after saving do nothing;
      // defaultMinSize keeps the pill at least 40 dp tall, inside a minimum touch area.
      Row(
        Modifier
          .minimumInteractiveComponentSize()
          .defaultMinSize(minHeight = 40.dp)
          .velnoTraSurface(
            color = if (saved) story.done else story.onGround,
            shape = VelnoTraTheme.shapes.pill,
          )
          .clickable(
            enabled = save == StoryRecipeSave.CanSave,
            role = Role.Button,
            onClickLabel = saveAction,
            onClick = onSave,
          )
          .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        if (saved) {
          VelnoTraIcon(
            VelnoTraIcons.check,
            contentDescription = null,
            tint = story.onGround,
            size = 15.dp,
            strokeWidth = 2.4f,
          )
        }
        // Text color follows the pill: onGround text on the done fill, textPrimary text on the
        // onGround fill.
        Text(
          label,
          style = typography.label,
          color = if (saved) story.onGround else VelnoTraTheme.colors.textPrimary,
        )
      }
    }
  }
}

@Composable
fun KeepAliveStory(
    active: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier.fillMaxSize().layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            // The reported size is always the measured size, so parents lay out the same whether
            // or not the content is placed.
            layout(placeable.width, placeable.height) { if (active) placeable.place(0, 0) }
        },
    ) {
        // Content stays in composition while inactive, so anything it remembers is kept; it is
        // measured but not placed while active is false (not drawn, touched or read out), and the
        // Box still fills the same space.
        content()
    }
}

@Composable
fun StoryReactionButton(
    emoji: String,
    label: String,
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val story = VelnoTraTheme.colors.story
    // When reduced motion is on, the tween lasts zero milliseconds, so the scale jumps instead of
    // animating.
    val reducedMotion = rememberReducedMotion()
    val scale by animateFloatAsState(
        targetValue = if (checked) 1.12f else 1f,
        animationSpec = tween(if (reducedMotion) 0 else VelnoTraTheme.motion.standard),
        label = "reaction",
    )
    // The scale is applied before the surface, so the whole circle grows to 1.12 when checked;
    // scaling is drawn only and keeps the 46 dp layout size. toggleable passes the negated value
    // to onToggle, and the look changes only once the caller passes the new checked.
    Box(
        modifier
            .size(46.dp)
            .scale(scale)
            .velnoTraSurface(shape = CircleShape, color = if (checked) story.glassSelected else Color.Transparent)
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onToggle)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // The emoji's semantics are cleared so the label is the only text spoken for the button.
        Text(emoji, style = VelnoTraTheme.typography.reaction, modifier = Modifier.clearAndSetSemantics {})
    }
}

@Composable
fun StoryMetadataToggle(
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val story = VelnoTraTheme.colors.story
    // Exposed as a switch; the caller must flip checked for the pill's fill and text to change.
    Box(
        modifier
            .velnoTraSurface(shape = VelnoTraTheme.shapes.pill, color = if (checked) story.glassSelected else Color.Transparent)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onToggle)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The shown text resource is picked by the checked flag.
        Text(
            stringResource(if (checked) R.string.story_metadata_show else R.string.story_metadata_hide),
            style = VelnoTraTheme.typography.label,
        )
    }
}

// Reply input row for stories: a text field with placeholder and focus callback,
// and a send button that shows once the text is not blank.
@Composable
fun StoryReplyField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String = placeholder,
    onFocusChanged: (Boolean) -> Unit = {},
) {
    val colors = VelnoTraTheme.colors.story
    // The pill border is drawn before the padding, so the 18 dp start and 4 dp end insets fall
    // inside the outline.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.field)
            .border(1.dp, colors.fieldLine, VelnoTraTheme.shapes.pill)
            .padding(start = 18.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The field takes the remaining width and reports focus gains and losses through
        // onFocusChanged. The keyboard's Send action is ignored for blank text, matching when the
        // send button is shown.
        VelnoTraBasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = VelnoTraTheme.spacing.md)
                .onFocusChanged { onFocusChanged(it.isFocused) }
                .semantics { this.contentDescription = contentDescription },
            singleLine = true,
            textStyle = VelnoTraTheme.typography.body.copy(color = colors.onGround),
            cursorBrush = SolidColor(colors.onGround),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send,
            ),
            keyboardActions = KeyboardActions(onSend = { if (value.isNotBlank()) onSend() }),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder shows only for truly empty text; whitespace-only text hides
                    // it yet still shows no send button.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = VelnoTraTheme.typography.body,
                            color = colors.onGroundSubtle,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // Drawn after the placeholder so the input text and cursor sit on top of it in
                    // the Box.
                    innerTextField()
                }
            },
        )
        // Blank text replaces the send button with an md-wide spacer, keeping a gap at the pill's
        // end.
        if (value.isNotBlank()) {
            RoundIconButton(
                icon = VelnoTraIcons.send,
                contentDescription = stringResource(R.string.story_send_reply),
                onClick = onSend,
                style = RoundButtonStyle.Accent,
                size = VelnoTraTheme.sizes.controlCompact,
            )
        } else {
            Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.md))
        }
    }
}

// This file holds part of the story card code: the seen-by pill and the action bar
// row that hosts the story actions.

/**
 * "Seen by N" pill with an eye and an upward chevron. Text-only (no avatar stack).
 * [count] drives the localized pluralization; zero shows the "nobody" text.
 */
@Composable
fun StorySeenPill(
    count: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val cs = VelnoTraTheme.colors
    val sizes = VelnoTraTheme.sizes
    val story = cs.story
    // Used as the click label so assistive services announce what tapping the pill does.
    val action = stringResource(R.string.story_seen_action)
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = sizes.field)
            .velnoTraSurface(
                color = Color.Transparent,
                shape = VelnoTraTheme.shapes.pill,
                border = story.fieldLine,
            )
            .clickable(
                onClickLabel = action,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 18.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(VelnoTraIcons.Eye, contentDescription = null, size = VelnoTraTheme.iconSizes.row, tint = story.onGround)
        // Zero picks the separate nobody string; any other count, for example 3, selects the
        // plural form for 3 and passes 3 as its format argument.
        val text = if (count == 0) {
            stringResource(R.string.story_seen_nobody)
        } else {
            pluralStringResource(R.plurals.story_seen_by, count, count)
        }
        // weight(1f) lets the label take the free space, pushing the chevron to the row's end.
        Text(
            text = text,
            style = VelnoTraTheme.typography.label,
            color = story.onGround,
            modifier = Modifier.weight(1f),
        )
        VelnoTraIcon(
            VelnoTraIcons.ChevronUp,
            contentDescription = null,
            size = VelnoTraTheme.iconSizes.inline,
            tint = story.onGroundMuted,
            strokeWidth = 2f,
        )
    }
}

/** The action row beneath the card; [content] supplies the actions. */
@Composable
fun StoryActionBar(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // Horizontal padding is only 4 dp, so actions nearly reach the edges; the 22 dp bottom padding
    // is larger than the md top padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 4.dp, end = 4.dp, top = VelnoTraTheme.spacing.md, bottom = 22.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

// Part of the story card screen: the "caught up" end-of-story view, with its
// check mark, title, line of text and the two buttons that go home or watch again.
@Composable
fun StoryCaughtUp(line: String, onBack: () -> Unit, onWatchAgain: () -> Unit, modifier: Modifier = Modifier) {
    val story = VelnoTraTheme.colors.story
    val colors = VelnoTraTheme.colors
    // spacedBy with CenterVertically spaces the items by lg and centers the whole group vertically
    // in the full-size column.
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = 40.dp),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 64 dp done-colored circle with a 28 dp check mark; the icon has no description, so the
        // title that follows carries the meaning.
        Box(
            modifier =
                Modifier
                    .size(64.dp)
                    .velnoTraSurface(story.done, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(icon = VelnoTraIcons.check, contentDescription = null, tint = story.onGround, size = 28.dp, strokeWidth = 2.4f)
        }
        Text(
            text = stringResource(R.string.story_end_title),
            modifier = Modifier.semantics { heading() },
            color = story.onGround,
            style = VelnoTraTheme.typography.screenTitle,
            textAlign = TextAlign.Center,
        )
        Text(
            text = line,
            color = story.onGroundMuted,
            style = VelnoTraTheme.typography.body,
            textAlign = TextAlign.Center,
        )
        // The primary home button: an onGround pill at least the primary button height, with
        // textPrimary text on it.
        Box(
            modifier =
                Modifier
                    .padding(top = VelnoTraTheme.spacing.sm)
                    .defaultMinSize(minHeight = VelnoTraTheme.sizes.primaryButton)
                    .velnoTraSurface(story.onGround, VelnoTraTheme.shapes.pill)
                    .clickable(role = Role.Button, onClick = onBack)
                    .padding(horizontal = 26.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.story_end_home),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.cardTitle,
            )
        }
        // The secondary watch-again button has no fill; clipping to the pill shape keeps the click
        // ripple inside the pill, and minimumInteractiveComponentSize keeps the touch area at the
        // platform minimum.
        Box(
            modifier =
                Modifier
                    .defaultMinSize(minHeight = VelnoTraTheme.sizes.control)
                    .minimumInteractiveComponentSize()
                    .clip(VelnoTraTheme.shapes.pill)
                    .clickable(role = Role.Button, onClick = onWatchAgain)
                    .padding(horizontal = VelnoTraTheme.spacing.lg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.story_end_again),
                color = story.onGroundMuted,
                style = VelnoTraTheme.typography.label,
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun StoryCardPreview() {
    VelnoTraTheme {
    }
}
