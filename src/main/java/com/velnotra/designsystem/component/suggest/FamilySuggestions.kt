package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.model.personPhoto

private const val LABEL_FOLD_MS = 450

private const val LABEL_HOLD_MS = 2600L

private const val MAX_FACES = 3

private const val MAX_STACK = 4

private val TRAY_SHADOW_ROOM = 24.dp

/** Reaction emoji the family can tap to respond to a suggestion, each with its name resource. */
val SuggestionEmojiOptions = listOf(
    SuggestionEmoji("😋", R.string.reaction_name_yum),
    SuggestionEmoji("👍", R.string.reaction_name_thumbs_up),
    SuggestionEmoji("❤️", R.string.reaction_name_love),
    SuggestionEmoji("🤤", R.string.reaction_name_drool),
    SuggestionEmoji("🔥", R.string.reaction_name_fire),
)

/** Resolved display name for a known reaction [emoji]; the raw emoji if it isn't one of ours. */
@Composable
fun emojiName(emoji: String): String =
    SuggestionEmojiOptions.firstOrNull { it.emoji == emoji }?.let { stringResource(it.label) } ?: emoji

/** One monogram per face, slightly overlapped into an avatar stack. The stack itself stays
 *  decorative for assistive tech. */
@Composable
fun FaceStack(
    faces: List<SuggestionFace>,
    size: Dp,
    modifier: Modifier = Modifier,
    overlap: Dp = 8.dp,
) {
    // Negative spacing pulls each avatar left over the previous one by overlap. Three 40dp faces
    // with 8dp overlap give a row 40*3 - 8*2 = 104dp wide. Clearing semantics also hides the
    // children, so face names are not announced.
    Row(
        modifier = modifier.clearAndSetSemantics { },
        horizontalArrangement = Arrangement.spacedBy(-overlap),
        verticalAlignment = Alignment.Top,
    ) {
        // Later faces draw on top of earlier ones. Every face in the list is drawn, and an empty
        // list yields an empty row.
        faces.forEach { face ->
            MonogramAvatar(
                name = face.name,
                size = size,
                borderWidth = 2.dp,
                photoUrl = personPhoto(face.photoUrl),
            )
        }
    }
}
