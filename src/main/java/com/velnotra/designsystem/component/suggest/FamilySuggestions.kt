/*
 * Builds the Compose pieces for family dish suggestions: a pill of stacked faces whose label folds
 * away, a pair of filter tab chips with a count badge, a suggestion strip with keep and accept
 * buttons, and emoji reaction chips with a popup picker. Reaction data comes in as
 * SuggestionReactionTotal lists, made from a PlanSuggestion by reactionChips, and is ordered by
 * stackOrder, yoursFirst or trayOrder before it is drawn. In SuggestionStrip and
 * SuggestionReactionsRow, an AddReactionButton flips a local trayOpen flag, and that flag shows a
 * ReactionTray. The public ReactionTray fixes the emoji order once and hands off to the internal
 * overload, which runs its exit animation before calling onDismiss and then any deferred callback.
 * A reduced-motion flag turns every animation here into an instant change, and popIn staggers chip
 * entrances by their position.
 */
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
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlinx.coroutines.delay
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.text.font.FontWeight
import com.velnotra.model.text.pluralTextResource
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.model.text.textResource
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.runtime.key
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.selection.toggleable
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.selection.selectable
import kotlinx.coroutines.launch
import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanSuggestion

/**
 * Length in milliseconds of the tween that folds the pill label from open to closed; with reduced
 * motion the label snaps shut instead.
 */
private const val LABEL_FOLD_MS = 450

/**
 * Time in milliseconds that a pill which starts open keeps its label fully shown before folding;
 * it is a Long because it goes straight into delay.
 */
private const val LABEL_HOLD_MS = 2600L

private const val MAX_FACES = 3

private const val MAX_STACK = 4

/**
 * Padding on every side of the tray inside its Popup, so the tray sits 24 dp in from the popup's
 * origin and its elevated surface has room inside the popup bounds.
 */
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
    // The negative spacing makes each avatar start `overlap` before the previous one ends: with
    // size 22 dp and overlap 8 dp, three avatars start at 0, 14 and 28 dp, for a total width of 50
    // dp.
    Row(
        modifier = modifier.clearAndSetSemantics { },
        horizontalArrangement = Arrangement.spacedBy(-overlap),
        verticalAlignment = Alignment.Top,
    ) {
        // Every face in the list is drawn; callers limit the count (SuggestionsPill passes at most
        // three).
        faces.forEach { face ->
            MonogramAvatar(
                name = face.name,
                size = size,
                elevation = 2.dp,
                painter = personPhoto(face.photoUrl),
            )
        }
    }
}

// Pill with a stack of suggestion faces; when it starts open, its label
// collapses after a delay (instantly when reduced motion is on).
@Composable
fun SuggestionsPill(
    faces: List<SuggestionFace>,
    label: String,
    description: String,
    initiallyOpen: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val suggest = VelnoTraTheme.colors.suggest
    // The effect below is keyed only on startOpen, so it sees the reduceMotion value from the
    // composition that launched it; a change during the hold does not switch between animating and
    // snapping.
    val reduceMotion = rememberReducedMotion()
    // Only the first value is used; later changes don't reopen the label.
    val startOpen = remember { initiallyOpen }
    // Open progress, where 1 is a fully shown label and 0 is folded; the end padding, spacer
    // width, label width cap and label alpha below all scale with it.
    val open = remember { Animatable(if (startOpen) 1f else 0f) }
    // Because startOpen is remembered, this runs once per entry into composition; a pill that
    // starts closed returns at once and stays at 0.
    LaunchedEffect(startOpen) {
        if (!startOpen) {
            return@LaunchedEffect
        }
        delay(LABEL_HOLD_MS)
        if (!reduceMotion) {
            open.animateTo(0f, tween(LABEL_FOLD_MS))
        } else {
            open.snapTo(0f)
        }
    }

    // The end padding shrinks from 3 + 7 = 10 dp when open to 3 dp when folded, so halfway through
    // the fold it is 6.5 dp. The merged description stands in for the label text, whose own
    // semantics are cleared.
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .height(28.dp)
            .velnoTraSurface(
                color = suggest.pill,
                shape = VelnoTraTheme.shapes.pill,
                borderColor = suggest.pillLine,
            )
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { this.contentDescription = description }
            .padding(start = 3.dp, end = 3.dp + 7.dp * open.value),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With the default 8 dp overlap, up to three 22 dp faces take at most 50 dp of width.
        FaceStack(faces = faces.take(3), size = 22.dp)
        // At exactly 0 the spacer and text leave composition, so a folded pill measures only its
        // faces; until then the text is clipped by a shrinking width cap while it fades.
        if (open.value > 0f) {
            Spacer(Modifier.width(6.dp * open.value))
            // Here the width cap is 110 dp times the progress, so at 0.5 the label gets at most 55
            // dp; Clip cuts the text hard instead of adding an ellipsis.
            Text(
                text = label,
                modifier = Modifier
                    .widthIn(max = 110.dp * open.value)
                    .graphicsLayer { alpha = open.value }
                    .clearAndSetSemantics { },
                color = VelnoTraTheme.colors.accentText,
                style = VelnoTraTheme.typography.captionStrong,
                maxLines = 1,
                overflow = TextOverflow.Clip,
            )
        }
    }
}

// 필터 칩 한 줄: "전체" 칩과 개수 배지가 붙은 "수신함" 칩.
@Composable
fun SuggestionsFilterRow(
  count: Int,
  isSelected: Boolean,
  onShowAll: () -> Unit,
  onShowSuggestions: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // Short aliases for the theme colors and the suggestion color group used by both chips.
  val c = VelnoTraTheme.colors
  val s = c.suggest

  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // isSelected는 "수신함" 쪽이 켜졌음을 뜻한다. "전체"는 그 반대일 때 켜진다:
    //   - 켜짐: 배경=filterOn, 글자=onFilterOn
    //   - 꺼짐: 테두리=chipLine, 글자=textSecondary
    val allLabel = stringResource(R.string.suggest_filter_all)
    // The same pill shape is used for the border or surface and for the clip, so the click ripple
    // follows the chip outline.
    val allRadius = VelnoTraTheme.shapes.pill
    val allButtonBase =
      Modifier
        .minimumInteractiveComponentSize()
        .height(32.dp)
    val allButtonMod =
      if (isSelected)
        allButtonBase.border(1.dp, s.chipLine, allRadius)
      else
        allButtonBase.velnoTraSurface(s.filterOn, allRadius)
    // The clip comes before clickable so the ripple is bounded by the pill. Descendants are not
    // merged, so the inner Text stays its own semantics node beside this tab's description.
    val allButton =
      allButtonMod
        .clip(allRadius)
        .clickable(role = Role.Tab, onClick = onShowAll)
        .semantics(mergeDescendants = false) {
          contentDescription = allLabel
          // This chip reports selected as the inverse of isSelected, so exactly one of the two
          // tabs is selected in semantics at any time.
          selected = !isSelected
        }
        .padding(horizontal = 14.dp)
    Box(modifier = allButton, contentAlignment = Alignment.Center) {
      Text(
        text = allLabel,
        color = if (isSelected) c.textSecondary else s.onFilterOn,
        style = VelnoTraTheme.typography.label.copy(
          fontWeight = if (isSelected) FontWeight.Medium else FontWeight.SemiBold,
        ),
      )
    }

    // "수신함"은 라벨과 개수 배지가 한 칩 안에서 함께 선택/해제된다.
    val suggestionsLabel = stringResource(R.string.suggest_filter_suggestions)
    // The plural resource gets count twice: once as the quantity that picks the plural form and
    // once as a value for the text.
    val waitingDescription =
      pluralTextResource(R.plurals.suggest_filter_waiting, count, count)
    val suggestionsRadius = VelnoTraTheme.shapes.pill
    val suggestionsBase =
      Modifier
        .minimumInteractiveComponentSize()
        .height(32.dp)
    // The styles here are the mirror image of the "all" chip: filled when isSelected is true,
    // outlined when it is false.
    val suggestionsMod =
      if (isSelected)
        suggestionsBase.velnoTraSurface(s.filterOn, suggestionsRadius)
      else
        suggestionsBase.border(1.dp, s.chipLine, suggestionsRadius)
    // The label and badge merge into one tab node whose description is the waiting-count phrase
    // and whose selected state follows isSelected directly.
    Row(
      modifier =
        suggestionsMod
          .clip(suggestionsRadius)
          .clickable(role = Role.Tab, onClick = onShowSuggestions)
          .semantics(mergeDescendants = true) {
            contentDescription = waitingDescription
            selected = isSelected
          }
          .padding(start = 12.dp, end = 6.dp),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = suggestionsLabel,
        color = if (isSelected) s.onFilterOn else c.textSecondary,
        style = VelnoTraTheme.typography.label,
      )
      // 개수 배지는 0건일 때도 그대로 보인다.
      val countBadge =
        Modifier
          .defaultMinSize(minWidth = 20.dp)
          .height(20.dp)
          .velnoTraSurface(s.filterCount, CircleShape)
          .padding(horizontal = 6.dp)
      // The count has no upper limit. The badge is at least 20 dp wide and grows with the number
      // of digits, plus 6 dp padding on each side.
      Box(modifier = countBadge, contentAlignment = Alignment.Center) {
        Text(
          text = count.toString(),
          color = s.onFilterOn,
          style = VelnoTraTheme.typography.fine.copy(fontWeight = FontWeight.SemiBold),
        )
      }
    }
  }
}

/**
 * One suggestion card. A header row shows the sender's avatar and "who · text". An action row
 * shows the reaction stack, the add-reaction button and its tray, and the keep and accept buttons
 * when both callbacks are given.
 */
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
    onShowReactions: ((String?) -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    val tokens = colors.suggest
    val shape = RoundedCornerShape(18.dp)
    // Each strip keeps its own tray flag, which starts closed and survives recomposition while the
    // strip stays composed.
    var trayOpen by remember { mutableStateOf(false) }
    val reducedMotion = rememberReducedMotion()

    // The card is only clickable when onOpenDish is set. The clip comes after the surface and
    // before clickable, so the ripple stays inside the 18 dp corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(color = tokens.strip, shape = shape)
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
                elevation = 2.dp,
                painter = personPhoto(face.photoUrl),
            )
            // The name is bold and the text plain, on one line; anything too long ends in an
            // ellipsis, so the full message only shows when opened elsewhere.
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

        // The 34 dp start padding is the 26 dp avatar plus the header's 8 dp spacing, which lines
        // this row up under the header text. Width changes animate with a spring unless reduced
        // motion is on.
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
            // An offset moves only drawing, not layout: with no totals the button is drawn 11 dp
            // further left than its laid-out slot.
            Box(modifier = Modifier.offset(x = if (totals.isEmpty()) -11.dp else 0.dp)) {
                // Toggles the reaction tray shown next to the button.
                AddReactionButton(
                    {
                        // The same button opens and closes the tray; the tray can also close
                        // itself through the dismiss lambda passed to it.
                        trayOpen = !trayOpen
                    },
                )
                if (trayOpen) {
                    // The arguments are, by position: the user's own emoji (or null when they have
                    // none), the react callback, a dismiss that only clears trayOpen, and
                    // onAddReaction as the tray's "more" action, which appears only when it is
                    // non-null.
                    ReactionTray(
                        totals.firstOrNull { it.mine }?.emoji,
                        onReact,
                        { trayOpen = false },
                        onAddReaction,
                    )
                }
            }
            Spacer(Modifier.weight(1f))
            // Keep and accept appear only as a pair; if either callback is missing, neither button
            // is drawn.
            if (onKeep != null && onAccept != null) {
                // The −10 dp spacing pulls the two buttons together, and the 9 dp offset draws
                // them further toward the trailing edge.
                Row(
                    horizontalArrangement = Arrangement.spacedBy((-10).dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.offset(x = 9.dp),
                ) {
                    // windowOpen goes into each button's disabled parameter, so both buttons
                    // ignore taps while it is true.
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

/** A row of overlapping emoji reaction chips; tapping a chip or the row opens the reactions. */
@Composable
fun ReactionStack(
    totals: List<SuggestionReactionTotal>,
    onShowReactions: ((String?) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Names follow the order of totals, not the stacked order, and include every total, even ones
    // that stackOrder leaves out of the drawn chips.
    val names = totals.map { emojiName(it.emoji) }
    val description = textResource(
        R.string.suggest_review_family_reacted,
        names.joinToString(),
    )
    val hint = stringResource(R.string.suggest_review_see_who)
    // Row taps call onShowReactions with null. Taps on a chip go to that chip's own pointerInput
    // handler, which passes the chip's emoji.
    Row(
        modifier = modifier
            .semantics(mergeDescendants = true) { contentDescription = description }
            .then(
                if (onShowReactions != null) {
                    Modifier
                        .clip(CircleShape)
                        .clickable(role = Role.Button, onClickLabel = hint) { onShowReactions(null) }
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.spacedBy((-7).dp),
        verticalAlignment = Alignment.Top,
    ) {
        // At most four chips are drawn, with the user's own reaction last. Keying by emoji keeps
        // each chip's composition with its emoji when the order changes.
        stackOrder(totals, 4).forEach { total ->
            androidx.compose.runtime.key(total.emoji) {
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .then(
                            if (onShowReactions != null) {
                                // The pointerInput key is the emoji, so the tap handler restarts
                                // if this slot's emoji changes.
                                Modifier.pointerInput(total.emoji) {
                                    detectTapGestures { onShowReactions(total.emoji) }
                                }
                            } else {
                                Modifier
                            },
                        )
                        .velnoTraSurface(
                            color = if (total.mine) colors.suggest.mine else colors.surface,
                            shape = CircleShape,
                            borderColor = if (total.mine) colors.suggest.mineLine else colors.hairline,
                            borderWidth = if (total.mine) 1.5.dp else 1.dp,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(total.emoji, fontSize = 14.sp, lineHeight = 14.sp)
                }
            }
        }
    }
}

/** At most [max] totals; if the user reacted, their own reaction is placed last. */
fun stackOrder(totals: List<SuggestionReactionTotal>, max: Int): List<SuggestionReactionTotal> {
    // For example, with totals [😋, 👍 (mine), ❤️, 🤤, 🔥] and max 4, the others become [😋, ❤️, 🤤] and
    // 👍 is appended. If more than one total is marked mine, only the first is kept. When the user
    // has reacted, max must be at least 1, since take rejects a negative count.
    val own = totals.firstOrNull { it.mine } ?: return totals.take(max)
    return (totals.filter { !it.mine }.take(max - 1) + own)
}

/**
 * A 30 dp circular icon button on a [containerColor] surface; [color], when set, is passed on to that
 * surface. The button does not react to taps while [disabled].
 */
@Composable
private fun StripButton(
  spec: VelnoTraIconSpec,
  contentDescription: String,
  onClick: () -> Unit,
  disabled: Boolean,
  containerColor: Color,
  iconTint: Color,
  color: Color? = null,
) {
  // The clip comes before clickable so the ripple is round. The description is set both as
  // semantics and as the click label, and the icon passes null so it is not read twice.
  val shape = CircleShape
  Box(
    Modifier
      .minimumInteractiveComponentSize()
      .size(30.dp)
      .velnoTraSurface(containerColor, shape, borderColor = color)
      .clip(shape)
      .clickable(
        enabled = !disabled,
        onClickLabel = contentDescription,
        role = Role.Button,
        onClick = onClick,
      )
      .semantics { this.contentDescription = contentDescription },
    contentAlignment = Alignment.Center,
  ) { VelnoTraIcon(spec, contentDescription = null, tint = iconTint, size = 13.dp, strokeWidth = 2.5f) }
}

/**
 * Row of reaction chips, yours first ([yoursFirst]). Tapping a chip fires [onReact] with that chip's
 * emoji. A trailing "+" opens and closes a [ReactionTray], which also gets [onReact] and [onAdd].
 */
@Composable
public fun SuggestionReactionsRow(
  totals: List<SuggestionReactionTotal>,
  onReact: (String) -> Unit,
  modifier: Modifier = Modifier,
  onAdd: (() -> Unit)? = null,
) {
  val suggest = VelnoTraTheme.colors.suggest
  var trayOpen by remember { mutableStateOf(false) }
  val reduceMotion = rememberReducedMotion()
  // The caller's modifier gets animateContentSize, so the row's width animates as chips come and
  // go, unless reduced motion is on.
  val rowMotion =
    if (reduceMotion) modifier
    else modifier.animateContentSize(
      animationSpec = spring(dampingRatio = 0.85f, stiffness = 380f),
    )
  // The "+" follows the last chip.
  Row(
    modifier = rowMotion,
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // yoursFirst is a stable sort, so the user's chip leads and the others keep their incoming
    // order; keying by emoji keeps each chip's animations with its emoji.
    for (reaction in totals.yoursFirst()) key(reaction.emoji) { ReactionChipOf(reaction, onReact) }
    Box(contentAlignment = Alignment.TopStart) {
      AddReactionButton(onClick = { trayOpen = !trayOpen }, size = 26.dp)
      if (trayOpen) {
        // activeEmoji is read from the unsorted totals and is null when nothing is mine. The
        // tray's onDismiss only closes it; the row's onAdd is passed as onAfter.
        ReactionTray(
          mine = totals.firstOrNull { it.mine }?.emoji,
          onReact = onReact,
          onDismiss = { trayOpen = false },
          onAfter = onAdd,
        )
      }
    }
  }
}

/**
 * A single reaction chip that acts as a checkbox for the user's own reaction and animates its
 * colors and count.
 */
@Composable
private fun ReactionChipOf(
    total: SuggestionReactionTotal,
    onToggle: (String) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    val suggest = colors.suggest
    val reducedMotion = rememberReducedMotion()
    val emojiName = emojiName(total.emoji)
    // The resource depends on whether the reaction is the user's own; count picks the plural form
    // and is also passed along with the emoji name.
    val label =
        pluralTextResource(
            if (total.mine) R.plurals.reaction_chip_yours else R.plurals.reaction_chip,
            total.count,
            emojiName,
            total.count,
        )
    // A tween of 0 ms with reduced motion makes the color change take effect immediately, with no
    // fade.
    val fill by animateColorAsState(
        targetValue = if (total.mine) suggest.mine else colors.surface,
        animationSpec = tween(if (reducedMotion) 0 else 220),
        label = "fill",
    )
    val line by animateColorAsState(
        targetValue = if (total.mine) suggest.mineLine else colors.hairline,
        animationSpec = tween(if (reducedMotion) 0 else 220),
        label = "line",
    )
    val shape = VelnoTraTheme.shapes.pill
    // popIn with order 0 gives every chip the base 20 ms entrance delay. onValueChange ignores the
    // new value and reports only the emoji, so the caller decides what a toggle means.
    Row(
        modifier =
            Modifier
                .minimumInteractiveComponentSize()
                .popIn(0, reducedMotion)
                .height(26.dp)
                .velnoTraSurface(color = fill, shape = shape, border = line)
                .clip(shape)
                .toggleable(
                    value = total.mine,
                    role = Role.Checkbox,
                    onValueChange = { onToggle(total.emoji) },
                ).semantics(mergeDescendants = true) { contentDescription = label }
                .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(total.emoji, fontSize = 13.sp, lineHeight = 13.sp)
        // Each count change animates. At the same time, a non-reduced transition runs the outgoing
        // number the opposite way over a shorter 180 ms.
        AnimatedContent(
            targetState = total.count,
            transitionSpec = {
                if (reducedMotion) {
                    EnterTransition.None togetherWith ExitTransition.None
                } else {
                    // Rising counts slide in from below, falling counts from above.
                    val forward = targetState > initialState
                    // For example, going from 2 to 3, the new number starts one full height below
                    // and the old one leaves one full height upward; from 3 to 2 both directions
                    // flip.
                    val slide = { height: Int -> if (forward) height else -height }
                    (slideInVertically(tween(220), slide) + fadeIn(tween(220))) togetherWith
                        (slideOutVertically(tween(180)) { height -> -slide(height) } + fadeOut(tween(180)))
                }
            },
            label = "count",
        ) { count ->
            Text(
                text = count.toString(),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.captionStrong,
            )
        }
    }
}

/** Room left around the tray inside its popup, e.g. for its shadow. */

/**
 * The "add reaction" trigger button.
 */
@Composable
fun AddReactionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 26.dp,
) {
    val colors = VelnoTraTheme.colors
    val addReaction = stringResource(R.string.suggest_add_reaction)
    // The button is round with a hairline border; the box carries the description, so the icon
    // passes null.
    Box(
        modifier =
            modifier
                .minimumInteractiveComponentSize()
                .size(size)
                .velnoTraSurface(colors.surface, CircleShape, border = colors.hairline)
                .clip(CircleShape)
                .clickable(role = Role.Button, onClick = onClick)
                .semantics { contentDescription = addReaction },
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(
            icon = VelnoTraIcons.SmilePlus,
            contentDescription = null,
            tint = colors.accentText,
            size = 14.dp,
            strokeWidth = 2f,
        )
    }
}

/**
 * The reaction picker, shown in a popup anchored at the bottom start of its parent.
 * Dismissing plays the exit animation before [onDismiss] is called.
 */
@Composable
fun ReactionTray(
    mine: String?,
    onReact: (String) -> Unit,
    onDismiss: () -> Unit,
    onAfter: (() -> Unit)? = null,
) {
    // The order is fixed from the first value of mine; later changes to mine do not reorder it.
    val choices = remember { trayOrder(mine) }
    // Reduced motion is read here and passed down, and the fixed order goes in as emojis while the
    // live mine value marks the current choice.
    ReactionTray(
        emojis = choices,
        current = mine,
        reduceMotion = rememberReducedMotion(),
        onPick = onReact,
        onMore = onAfter,
        onDismiss = onDismiss,
    )
}


/**
 * The popup picker itself. Picking, tapping outside or pressing "more" all go through close, which
 * hides the tray with an animation; the dismiss callbacks run only after the exit has finished.
 */
@Composable
internal fun ReactionTray(
    emojis: List<String>,
    current: String?,
    reduceMotion: Boolean,
    onPick: (String) -> Unit,
    onMore: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // The state starts hidden with a target of visible, so AnimatedVisibility plays the enter
    // transition the first time the tray is shown.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    // Holds the callback to run after the exit; it defaults to a no-op, and the latest close call
    // replaces it.
    val afterClose: MutableState<() -> Unit> = remember { mutableStateOf({}) }

    // Starts the exit animation; [after] runs once the tray has fully left.
    fun close(after: () -> Unit = {}) {
        afterClose.value = after
        visibleState.targetState = false
    }

    // The effect restarts on each change to idle or current state. It acts only when the state has
    // settled on hidden, which cannot happen at start because the target there is already visible.
    LaunchedEffect(visibleState.isIdle, visibleState.currentState) {
        if (visibleState.isIdle && !visibleState.currentState) {
            // onDismiss runs before the deferred callback, so the parent clears its tray flag
            // before, for example, onMore opens something else.
            onDismiss()
            afterClose.value()
        }
    }

    // Tapping outside the popup or pressing back closes the tray with no deferred action.
    Popup(onDismissRequest = { close() }) {
        Box(Modifier.padding(TRAY_SHADOW_ROOM)) {
            AnimatedVisibility(
                visibleState = visibleState,
                enter = if (reduceMotion) {
                    EnterTransition.None
                } else {
                    fadeIn(tween(160)) +
                        scaleIn(
                            spring(dampingRatio = 0.72f, stiffness = 420f),
                            initialScale = 0.82f,
                            transformOrigin = TransformOrigin(0.1f, 1f),
                        ) +
                        slideInVertically(spring(dampingRatio = 0.8f, stiffness = 420f)) { it / 5 }
                },
                exit = if (reduceMotion) {
                    ExitTransition.None
                } else {
                    fadeOut(tween(140)) +
                        scaleOut(
                            tween(160),
                            targetScale = 0.9f,
                            transformOrigin = TransformOrigin(0.1f, 1f),
                        )
                },
            ) {
                // selectableGroup groups the radio-role emoji buttons so accessibility services
                // treat them as one set of choices.
                Row(
                    modifier = Modifier
                        .velnoTraSurface(
                            colors.surface,
                            VelnoTraTheme.shapes.pill,
                            VelnoTraTheme.elevation.float,
                            colors.hairline,
                        )
                        .padding(horizontal = 6.dp, vertical = 4.dp)
                        .selectableGroup(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The index sets each emoji's stagger delay, and only the emoji equal to
                    // current is shown as selected.
                    emojis.forEachIndexed { index, emoji ->
                        TrayEmoji(
                            emoji,
                            emojiName(emoji),
                            emoji == current,
                            index,
                            reduceMotion,
                        ) {
                            // The pick is reported right away, before the exit animation starts.
                            onPick(emoji)
                            close()
                        }
                    }
                    // The "more" button pops in after all emojis, using index emojis.size, and
                    // passes onMore to close so it runs only after the tray is gone.
                    if (onMore != null) {
                        val moreLabel = stringResource(R.string.suggest_more_emoji)
                        Box(
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .popIn(emojis.size, reduceMotion)
                                .size(30.dp)
                                .velnoTraSurface(colors.surfaceSoft, CircleShape)
                                .clip(CircleShape)
                                .clickable(role = Role.Button) { close(onMore) }
                                .semantics { contentDescription = moreLabel },
                            contentAlignment = Alignment.Center,
                        ) {
                            VelnoTraIcon(
                                VelnoTraIcons.Plus,
                                contentDescription = null,
                                tint = colors.textTertiary,
                                size = 15.dp,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * For example, a mine of "🔥" gives [🔥, 😋, 👍, ❤️, 🤤]. A mine that is not among the options is put
 * in front of all five, giving six entries.
 */
fun trayOrder(mine: String?): List<String> {
    val all = SuggestionEmojiOptions.map { it.emoji }
    return if (mine == null) all else listOf(mine) + all.filter { it != mine }
}

/**
 * Descending order on a Boolean puts true first, and sortedWith is stable, so non-own totals keep
 * their relative order.
 */
fun List<SuggestionReactionTotal>.yoursFirst(): List<SuggestionReactionTotal> =
    sortedWith(compareByDescending { it.mine })

@Composable
private fun TrayEmoji(
    text: String,
    description: String,
    selected: Boolean,
    order: Int,
    reduced: Boolean,
    onClick: () -> Unit,
) {
    // Pressing shrinks the emoji to 0.86 scale with a bouncy spring unless reduced motion is on.
    // The indication is null, so this scale is the only press feedback.
    val suggest = VelnoTraTheme.colors.suggest
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed && !reduced) 0.86f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 600f),
        label = "press",
    )
    // The selected background fades over 200 ms even with reduced motion, since this tween does
    // not check the flag.
    val bg by animateColorAsState(
        targetValue = if (selected) suggest.mine else Color.Transparent,
        animationSpec = tween(200),
        label = "mine",
    )
    Box(
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .popIn(order, reduced)
            .size(36.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .velnoTraSurface(
                color = bg,
                shape = CircleShape,
                border = if (selected) suggest.mineLine else null,
                borderWidth = 1.5.dp,
            )
            .clip(CircleShape)
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = null,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .semantics(mergeDescendants = false) { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, fontSize = 22.sp, lineHeight = 22.sp)
    }
}

// Staggered entrance: after a delay based on the position, the emoji fades in and springs to full size.
@Composable
private fun Modifier.popIn(order: Int, reduced: Boolean): Modifier {
    // With reduced motion, both values start at their final values and the effect returns at once,
    // so nothing animates.
    val scale = remember { Animatable(if (reduced) 1f else 0.4f) }
    val alpha = remember { Animatable(if (!reduced) 0f else 1f) }
    // Keyed on Unit, the effect runs once per entry into composition; later changes to reduced or
    // order are not seen.
    LaunchedEffect(Unit) {
        if (reduced) return@LaunchedEffect
        // The delay is 20 ms plus 25 ms per position: the fourth emoji (order 3) waits 95 ms, and
        // the "more" button after five emojis waits 145 ms.
        delay(20L + order * 25L)
        // The fade runs in a child coroutine, so it goes at the same time as the scale spring
        // instead of after it.
        launch { alpha.animateTo(1f, tween(120, easing = LinearEasing)) }
        scale.animateTo(
            1f,
            spring(dampingRatio = 0.55f, stiffness = 500f),
        )
    }
    // The values are read inside the graphicsLayer block, so each animation frame only updates the
    // layer rather than recomposing.
    return graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
        this.alpha = alpha.value
    }
}

// Turns the suggestion's reaction totals into chips, marking the one the current user picked.
fun PlanSuggestion.reactionChips(): List<SuggestionReactionTotal> {
    // A null myReaction marks no chip as the user's own; otherwise only totals whose emoji equals
    // it are marked.
    val mine = myReaction
    return reactionTotals.map { (emoji, count) ->
        SuggestionReactionTotal(emoji = emoji, count = count, mine = emoji == mine)
    }
}

// Pairs each reacting person's face with the emoji they reacted with.
fun PlanSuggestion.burstPeople(
    face: (PersonRef) -> SuggestionFace,
): List<BurstPerson> =
    reactions.map { r -> BurstPerson(face = face(r.person), emoji = r.emoji) }
