package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.model.text.textResource

/**
 * A ruled notebook page. Pale rules and a vertical margin line are painted behind the text,
 * which is set in the `hand` face.
 */
@Composable
fun NotebookPage(note: NoteText, modifier: Modifier = Modifier, width: Dp = 300.dp) {
    // One spoken description for the whole card.
    val spoken = textResource(
        R.string.import_note_spoken, note.title, note.lines.joinToString(". "))
    val c = VelnoTraTheme.colors
    val hand = VelnoTraTheme.typography.hand
    // Text metrics and rule spacing both come from this one style, so scaling it keeps each text
    // row sitting on a rule.
    val style: TextStyle = hand.copy(fontSize = hand.fontSize * 1.25f, lineHeight = hand.lineHeight * 1.42f)
    Column(
        modifier = modifier
            .width(width)
            .velnoTraShadow(VelnoTraTheme.elevation.lift, RoundedCornerShape(4.dp))
            .background(c.accentTint, RoundedCornerShape(4.dp))
            .drawBehind {
                val lineHeightPx = style.lineHeight.toPx()
                // The 22.dp matches the top padding, so the first rule falls at the bottom of the
                // title row. At density 2 with a 40px line height, that is 44 + 40 = 84px.
                val first = 22.dp.toPx() + lineHeightPx
                // Raising the rule by 1dp keeps the 1dp stroke inside its own row.
                var y = first - 1.dp.toPx()
                while (y < size.height) {
                    drawLine(c.backgroundDeep, Offset(0f, y), Offset(size.width, y), strokeWidth = 1.dp.toPx())
                    y += lineHeightPx
                }
                // 32dp sits inside the 44dp start padding, so the margin line never crosses text.
                val m = 32.dp.toPx()
                drawLine(c.accentMarker.copy(alpha = 0.45f), Offset(m, 0f), Offset(m, size.height), strokeWidth = 1.dp.toPx())
            }
            .semantics(mergeDescendants = true) { contentDescription = spoken }
            .padding(start = 44.dp, top = 22.dp, end = 18.dp, bottom = 22.dp),
    ) {
        // Title in the card-title weight and underlined, followed by its aside.
        val title = buildAnnotatedString {
            // Only the weight comes from cardTitle, so the title row keeps the same line height as
            // the other rows.
            withStyle(SpanStyle(fontWeight = VelnoTraTheme.typography.cardTitle.fontWeight, textDecoration = TextDecoration.Underline)) {
                append(note.title)
            }
            append(" " + note.titleAside)
        }
        // Each entry is held to one line, because a wrapped line would drift off the painted
        // rules.
        Text(text = title, color = c.textPrimary, softWrap = false, maxLines = 1, style = style)
        note.lines.forEach { Text(text = it, color = c.textPrimary, softWrap = false, maxLines = 1, style = style) }
    }
}
