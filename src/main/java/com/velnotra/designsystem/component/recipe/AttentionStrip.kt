package com.velnotra.designsystem.component.recipe

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlinx.coroutines.delay

/**
 * 상단에 붙는 주황(`attention` 단색) 알림 스트립.
 *
 * - 스트립 하단에서 [notchInset] 만큼 오른쪽 끝에서 떨어진 위치에 삼각형 notch 가 아래로 튀어나온다.
 * - z-index 1 로 주변 요소보다 위에 그려진다.
 * - 진입 시 위에서부터 펼쳐지며(expandVertically) 페이드인한다.
 * - [notchProgress] 가 주어지면 그 값(0→1)에 따라 notch 꼭짓점이 아래로 더 내려간다.
 */
@Composable
fun AttentionStrip(
    text: String,
    modifier: Modifier = Modifier,
    notchInset: Dp = VelnoTraTheme.spacing.md + VelnoTraTheme.sizes.control / 2,
    notchProgress: State<Float>? = null,
) {
    // 모션 축소 설정 시 펼치는 애니메이션 없이 처음부터 노출된 상태로 시작한다.
    val reduceMotion = rememberReducedMotion()
    // The initial state is taken only on first composition, so reduced motion starts the strip
    // already visible and no enter animation runs. Changing the setting later does not reset it.
    val settled = remember { MutableTransitionState(reduceMotion) }
    // Assigned on every composition; the target is always true, so the strip never animates out.
    settled.targetState = true

    AnimatedVisibility(
        visibleState = settled,
        modifier = modifier.zIndex(1f),
        enter = expandVertically(
            animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
            expandFrom = Alignment.Top,
        ) + fadeIn(animationSpec = tween(durationMillis = 220), initialAlpha = 0f),
    ) {
        StripBody(text, notchInset, notchProgress)
    }
}

@Composable
private fun StripBody(text: String, notchInset: Dp, notchProgress: State<Float>?) {
    val colors = VelnoTraTheme.colors
    // 배경과 하단 notch 삼각형을 같은 attention 단색으로 채워 하나의 도형으로 보이게 한다.
    // [notchProgress] 가 0→1 로 흐르면 꼭짓점이 아래로 내려간다. 배경을 먼저 그린 뒤
    // drawContent 를 호출하므로 텍스트는 그 위에 그려진다.
    val drawNotch: ContentDrawScope.() -> Unit = remember(notchInset, colors, notchProgress) {
        {
            drawRect(color = colors.attention)
            // The notch centre is measured from the right edge. With an inset of 24dp, the apex
            // sits 24dp left of that edge.
            val cx = size.width - notchInset.toPx()
            val halfW = NotchWidth.toPx() / 2f
            // The apex lies below the box's bounds, so it depends on this draw not being clipped.
            // Example at density 1: progress 0.5 puts the apex 8 + 5 × 0.5 = 10.5 px below the
            // bottom edge.
            val apexY = size.height + NotchHeight.toPx() + NotchDip.toPx() * (notchProgress?.value ?: 0f)
            val notch = Path().apply {
                moveTo(cx - halfW, size.height)
                lineTo(cx + halfW, size.height)
                lineTo(cx, apexY)
                close()
            }
            drawPath(notch, colors.attention)
            drawContent()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            // 스트립 높이보다 아래로 삐져나오는 notch 까지 포함해 배경을 그린다.
            .drawWithContent(drawNotch)
            // 배경은 상태바 영역까지 칠하고, 내용만 상태바 아래로 내린다.
            .statusBarsPadding()
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md)
            // 문구가 바뀌면 접근성 서비스가 방해하지 않는 방식으로 읽어 준다.
            .semantics(mergeDescendants = false) { liveRegion = LiveRegionMode.Polite },
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = text,
            color = colors.onAttention,
            style = VelnoTraTheme.typography.captionStrong,
        )
    }
}

/** notch 가 스트립 하단에서 튀어나온 높이(삼각형 길이). */
private val NotchHeight = 8.dp

/** notch 삼각형 밑변의 폭. */
private val NotchWidth = 16.dp

/** 펄스 시 notch 꼭짓점이 기본 돌출에서 아래로 더 빠지는 깊이. */
private val NotchDip = 5.dp

/**
 * 화면 안착 후 세 번 부풀었다 가라앉고 멈추는 펄스 구동값(0→1→0).
 *
 * 모션 축소 설정 시 애니메이션 없이 0 에 머문다. 소비처는 [attentionPulse] 로
 * 스케일을 입히거나 [AttentionStrip] 의 notchProgress 로 넘긴다.
 */
@Composable
fun rememberAttentionBeat(): State<Float> {
    val reduceMotion = rememberReducedMotion()
    val beat = remember { Animatable(0f) }
    // Keyed on the setting, so turning reduced motion off restarts the full three beats.
    LaunchedEffect(reduceMotion) {
        if (reduceMotion) return@LaunchedEffect
        delay(450) // 화면 안착 후 첫 누름
        repeat(3) { // 3번 누르고 멈춘다
            // One beat lasts 260 + 320 + 120 = 700 ms. The whole sequence ends at 450 + 3 × 700 =
            // 2550 ms.
            beat.animateTo(1f, tween(260, easing = FastOutSlowInEasing))
            beat.animateTo(0f, tween(320, easing = FastOutSlowInEasing))
            delay(120) // 누름 사이 휴식
        }
    }
    return beat.asState()
}

/** [rememberAttentionBeat] 값으로 요소를 아주 살짝(최대 12%) 부풀려 펄스를 입힌다. */
fun Modifier.attentionPulse(beat: State<Float>): Modifier = graphicsLayer {
    // The beat stays within 0..1, so the scale ranges from 1.0 to 1.12.
    val amount = 1f + beat.value * 0.12f
    scaleX = amount
    scaleY = amount
}

@Composable
@VelnoTraPreviews
private fun AttentionStripPreview() {
    PreviewSurface {
        AttentionStrip("방금 당신 냉장고를 본 지표가 도착했어요")
    }
}
