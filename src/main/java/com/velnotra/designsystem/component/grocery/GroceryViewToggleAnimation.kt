package com.velnotra.designsystem.component.grocery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 보기 모드 전환 — 두 pill 의 위치([x])와 너비([w])를 **동일한 [TweenSpec]** 로 애니.
 *
 * 한 [TweenSpec] 인스턴스를 두 [Animatable.animateTo] 가 **공유** → 두 트랙이 항상 같은
 * 시간·이징을 쓴다. 두 애니를 각각 launch 하고 **완료를 기다리지 않고** 두 번째 [Job] 을 반환한다.
 */
internal fun CoroutineScope.animateGroceryViewToggle(
    x: Animatable<Float, AnimationVector1D>,
    tx: Float,
    glide: TweenSpec<Float>,
    w: Animatable<Float, AnimationVector1D>,
    tw: Float,
): Job {
    // This Job is not returned, so cancelling the result leaves the x track running.
    launch { x.animateTo(tx, glide) }
    // The shared glide gives both tracks the same duration, so this Job ends about when x does.
    return launch { w.animateTo(tw, glide) }
}
