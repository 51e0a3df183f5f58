package com.velnotra.feature.plan.day

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.meal.CollapsedSummaryCard
import com.velnotra.designsystem.component.meal.PastMealUi
import com.velnotra.designsystem.component.meal.PastMealsCard
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.feature.plan.R
import com.velnotra.model.PlannedMeal
import com.velnotra.model.painter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.textResource
import com.velnotra.model.text.resolve

// ── Notices ────────────────────────────────────────────────────────────────────

/** An inline notice for [n], with an optional action button when it has an action label. */
@Composable
fun NoticeFor(
    n: PlanNotice,
    onAction: () -> Unit,
    onDismiss: () -> Unit,
) = InlineNotice(
    title = n.title.resolve(),
    body = n.body.resolve(),
    modifier = Modifier.gutter(),
    icon = VelnoTraIcons.Refresh,
    action = n.actionLabel?.let { NoticeAction.Button(it.resolve(), onAction) },
    onDismiss = onDismiss,
)

// ── Earlier meals ──────────────────────────────────────────────────────────────

/** Whether this meal is already done — eaten, or the day itself (or now, if today) has moved past it. */
private fun PlannedMeal.isDone(s: DayPlanUiState): Boolean =
    dish != null && (eaten || s.isPast || (s.day.isToday && s.nowSlot != null && slot < s.nowSlot))

/**
 * Whether this meal can currently be edited: never on a past day; otherwise only by
 * an admin, or when the meal is yours.
 */
private fun PlannedMeal.canEdit(s: DayPlanUiState): Boolean =
    !s.isPast && (s.isAdmin || plannedBy?.isYou() == true)

/** What tapping this meal's card does (pure — see [CardTap]). */
fun PlannedMeal.cardTap(state: DayPlanUiState): CardTap = when {
    // Checked before isPast. canEdit is already false on past days, so a past day always falls
    // through to None.
    canEdit(state) -> CardTap.Edit
    // Other people's meals on today or a later day can't be edited, so the tap offers a suggestion
    // instead.
    state.isPast -> CardTap.None
    else -> CardTap.Suggest
}

/**
 * Today's meals, or a past day's eaten meals, shown either as one collapsed summary or as the full
 * list.
 */
@Composable
private fun EarlierCard(s: DayPlanUiState, earlier: List<PlannedMeal>, actions: DayPlanActions) {
    val today = stringResource(if (s.day.isToday) R.string.plan_earlier_today else R.string.plan_earlier_eaten)
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    // Same state drives this and onCollapse below: a past day never collapses, so it always shows
    // the full list.
    AnimatedContent(
        targetState = s.collapseEarlier && !s.isPast,
        transitionSpec = {
            if (reducedMotion) {
                // With reduced motion, there is no fade and the size change snaps at once.
                EnterTransition.None togetherWith ExitTransition.None using
                    SizeTransform(clip = false) { _, _ -> snap() }
            } else {
                // The incoming fade waits half of the quick duration, so the outgoing card has
                // partly faded before the new one appears.
                fadeIn(
                    animationSpec = tween(
                        durationMillis = motion.standard,
                        delayMillis = motion.quick / 2,
                        easing = motion.easeEnter,
                    ),
                    initialAlpha = 0f,
                ) togetherWith fadeOut(
                    animationSpec = tween(
                        durationMillis = motion.quick,
                        easing = motion.easeExit,
                    ),
                    targetAlpha = 0f,
                ) using
                    // clip = false keeps content from being cut off while the card's size animates
                    // between its two forms.
                    SizeTransform(clip = false) { _, _ ->
                        tween(durationMillis = motion.standard, easing = motion.easeStandard)
                    }
            }
        },
        label = "earlier today",
    ) { collapsed ->
        if (collapsed) {
            // Collapsed needs at least one earlier meal, because first() throws on an empty list.
            // With three earlier meals, the summary names the first and passes 2 as the count of
            // the rest.
            val first = earlier.first()
            CollapsedSummaryCard(
                overline = today,
                summary = mealAndDish(first.slot, first.dish?.name.orEmpty(), earlier.size - 1).resolve(),
                expandLabel = stringResource(R.string.plan_show),
                onClick = actions.onToggleEarlier,
                modifier = Modifier.gutter(),
                icon = first.dish?.painter(),
                iconDescription = first.dish?.name,
            )
        } else {
            PastMealsCard(
                title = today,
                meals = earlier.map { meal ->
                    val dish = meal.dish!!
                    PastMealUi(
                        slotName = meal.slot.labelText.resolve(),
                        dishName = dish.name,
                        painter = dish.painter(),
                        sideDish = meal.sidesLine?.resolve(),
                        editable = if (meal.canEdit(s)) {
                            // A null label marks the meal as not editable.
                            textResource(R.string.plan_edit_meal, meal.slot.inSentenceText.resolve())
                        } else {
                            null
                        },
                    )
                },
                modifier = Modifier.gutter(),
                // A past day's card can't be collapsed.
                onCollapse = if (s.isPast) null else actions.onToggleEarlier,
                onOpenMeal = { actions.onOpenMeal(earlier[it].slot) },
                onAddSideDish = { actions.onAddToSlot(earlier[it].slot) },
            )
        }
    }
}
