package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import kotlin.math.max

/**
 * Renders [text] with [style], shrinking the sp font size in steps until every whitespace-separated
 * word of [words] and [text] fits on one line within the available width.
 *
 * The size never drops below the floor computed by [leastSize] from [fontSize].
 */
@Composable
fun WholeWordsText(
  text: String,
  style: TextStyle,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  maxLines: Int = Int.MAX_VALUE,
  align: TextAlign? = null,
  fontSize: TextUnit = MinWholeWordSize,
  words: List<String> = emptyList(),
) {
  val measurer = rememberTextMeasurer()
  val minSp = style.fontSize.leastSize(fontSize)

  // BoxWithConstraints provides the available width for measuring the words.
  BoxWithConstraints(modifier) {
    val widthPx = constraints.maxWidth
    val resolved =
      remember(text, words, style, widthPx, minSp) {
        // The text is appended as one more entry, then every entry is split on whitespace runs.
        // Empty pieces from leading or trailing whitespace are dropped, and duplicates are removed
        // so no word is measured twice.
        val wholeWords = (words + text).flatMap { it.split(Whitespace) }.filter { it.isNotEmpty() }.distinct()
        // Only sp sizes can be stepped down. An unbounded width lets any word fit, and with no
        // words there is nothing to fit, so all three keep the style size.
        if (!style.fontSize.isSp || widthPx == Int.MAX_VALUE || wholeWords.isEmpty()) {
          style.fontSize
        } else {
          shrinkToFit(style.fontSize.value, minSp.value) { size ->
            wholeWords.all {
              // Measuring as one unwrapped line gives the word's full width.
              measurer.measure(it, style.copy(fontSize = size.sp), softWrap = false, maxLines = 1).size.width <= widthPx
            }
          }.sp
        }
      }
    Text(
      text = text,
      color = color,
      style = style.copy(fontSize = resolved),
      maxLines = maxLines,
      overflow = TextOverflow.Ellipsis,
      textAlign = align,
      modifier = if (align != null && widthPx != Int.MAX_VALUE) Modifier.fillMaxWidth() else Modifier,
    )
  }
}

/** Search begins at the configured size so wider horizontal space never requests a larger font. */
fun shrinkToFit(start: Float, min: Float, fits: (Float) -> Boolean): Float {
  var size = start
  // Steps of 0.5 sp are clamped at min. Starting at 16 with min 8, fits runs at most 17 times.
  // When start is at or below min, fits is never called and start is returned unchanged.
  while (size > min && !fits(size)) size = max(min, size - WholeWordStep)
  return size
}

private val WholeWordStep = 0.5f
private val MinWholeWordSize = 8.sp
private val Whitespace = "\\s+".toRegex()

/**
 * For sp units, the smaller of [minSize] and this size divided by the current font scale;
 * otherwise [minSize].
 */
@Composable
fun TextUnit.leastSize(minSize: TextUnit = MinWholeWordSize): TextUnit {
  if (!isSp || !minSize.isSp) return minSize
  // Dividing by fontScale keeps the floor from going above the style's own size in sp. For
  // example, 12 sp at scale 1.5 gives 8, and 6 sp at scale 1 gives 6, so text that is already
  // small never shrinks.
  return minOf(minSize.value, value / LocalDensity.current.fontScale).sp
}

/** Small all-caps supporting label. */
@Composable
fun Eyebrow(text: String, modifier: Modifier = Modifier, color: Color = VelnoTraTheme.colors.textTertiary) {
  Text(
    text = text.uppercase(),
    color = color,
    style = VelnoTraTheme.typography.eyebrow,
    maxLines = 2,
    overflow = TextOverflow.Ellipsis,
    modifier = modifier,
  )
}

/**
 * Section heading with an optional leading icon; shows a link action when both [actionLabel] and
 * [onAction] are given, otherwise the [subtitle] if present.
 */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier, subtitle: String? = null, actionLabel: String? = null, onAction: (() -> Unit)? = null, spec: VelnoTraIconSpec? = null) {
  Row(modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.xs), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
    // Without fill, this row takes only the width it needs, so the trailing item keeps its space.
    Row(Modifier.weight(1f, fill = false), verticalAlignment = Alignment.CenterVertically) {
      spec?.let { IconBadge(it, size = SectionBadgeSize, tone = IconBadgeTone.Tint); Spacer(Modifier.width(VelnoTraTheme.spacing.sm)) }
      Text(title, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.sectionHeading, modifier = Modifier.semantics { heading() })
    }
    when {
      // The action wins over the subtitle. When neither applies, nothing is shown.
      actionLabel != null && onAction != null -> TextLinkButton(actionLabel, onAction)
      subtitle != null -> Text(subtitle, color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.caption)
    }
  }
}

private val SectionBadgeSize = 28.dp

@VelnoTraPreviews
@Composable
private fun TextPreview() = PreviewSurface {}
