package com.velnotra.feature.plan.day

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.designsystem.component.meal.EmojiPickerSheet
import com.velnotra.designsystem.component.meal.rememberWhileClosing
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.getLabelText
import com.velnotra.model.text.resolve

@Composable
internal fun DayPlanScreenContent(
    state: DayPlanUiState,
    view: DayPlanView,
    actions: DayPlanActions,
    editor: EditorOverlays,
    modifier: Modifier = Modifier,
) {
    val contentModifier =
        Modifier
            .fillMaxSize()
            .padding(VelnoTraTheme.dimens.corner)

    when (view) {
        // Loading draws no chrome, but the overlay and picker are still composed so an open sheet
        // can finish closing.
        DayPlanView.Loading -> Box(modifier, content = withEmojiPicker(state, actions, editor.addPicker))
        DayPlanView.Empty -> FullChrome(state, modifier, actions, editor, contentModifier) { DayPlanEmptyState() }

        DayPlanView.Error -> FullChrome(state, modifier, actions, editor, contentModifier) {
            DayPlanErrorState(onRetry = actions.onRetry)
        }

        is DayPlanView.Filled -> FullChrome(state, modifier, actions, editor, contentModifier) {
            DayPlanFilledContent(view.meals, actions)
            LogoutStartGuard {
                // hasActivity looks at every meal of the day, not just view.meals.
                ActionFab(
                    hasActivity = state.day.meals.any { it.reactions.isNotEmpty() },
                    onLeaveReaction = actions.onOpenAddPicker,
                    modifier = Modifier.align(Alignment.BottomEnd),
                )
            }
        }
    }
}

@Composable
private fun FullChrome(
    state: DayPlanUiState,
    modifier: Modifier,
    actions: DayPlanActions,
    editor: EditorOverlays,
    contentModifier: Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier) {
        DayPlanChrome(
            text = state.text,
            strings = state.strings,
            onGenerate = actions.onGenerate,
            onOpenHealth = actions.onOpenHealth,
            generateState = state.generate,
            modifier = contentModifier,
            content = content,
        )
        // Invoked after the chrome so the overlay and picker sheet stack above the screen content
        // in this Box.
        withEmojiPicker(state, actions, editor.addPicker).invoke(this)
    }
}

@Composable
private fun DayPlanFilledContent(
    meals: List<MealSlotUi>,
    actions: DayPlanActions,
) {
    MealSlotList(meals, actions.plan, actions.detail, actions.lifecycle)
}

// Draws the optional overlay, then the emoji picker sheet for the slot whose picker is open
// (the slot is kept while the sheet animates closed).
@Composable
private fun withEmojiPicker(
    state: DayPlanUiState,
    actions: DayPlanActions,
    overlay: (@Composable BoxScope.() -> Unit)?,
): @Composable BoxScope.() -> Unit =
    {
        overlay?.invoke(this)
        val slot = rememberWhileClosing(state.emojiPickerSlot)
        val meal = slot?.let { slot -> state.day.meals.firstOrNull { it.slot == slot } }
        val currentEmoji = meal?.reactions?.firstOrNull { it.mine }?.emoji
        val onPickEmoji = remember(slot, actions) { { emoji: String -> if (slot != null) actions.onPickReaction(slot, emoji) } }
        val visible = state.emojiPickerSlot != null
        val mealName = slot?.let { meal?.dish?.name?.let { dish -> mealAndDish(it, dish).resolve() } ?: getLabelText(it).resolve() }
        EmojiPickerSheet(
            currentEmoji = currentEmoji,
            onPickEmoji = onPickEmoji,
            onDismiss = actions.onDismissEmojiPicker,
            visible = visible,
            mealName = mealName,
        )
    }

/**
 * The anchor's screen position is refreshed on every layout pass, so the outside-tap check uses
 * current bounds.
 */
private fun Modifier.closesPickerOnTapOutside(
    anchor: PickerAnchor,
    isOpen: () -> Boolean,
    close: () -> Unit,
): Modifier =
    onGloballyPositioned(anchor::setScreen).pointerInput(anchor) {
        // awaitEachGesture rereads isOpen on every new gesture. Keying pointerInput on the anchor
        // restarts the loop when a different anchor is passed.
        awaitEachGesture { closesPickerOnTapOutsideGesture(isOpen, anchor, close) }
    }

@Composable
private fun rememberAddedToast(message: String?): ToastHostState =
    remember(message) {
        // Keyed on the message, so each new text gets a fresh host that shows it once. Recomposing
        // with the same text keeps the existing host and does not show it again, and a null
        // message gives an empty host.
        ToastHostState().also { toastState -> message?.let { toastState.show(ToastMessage(it, null)) } }
    }
