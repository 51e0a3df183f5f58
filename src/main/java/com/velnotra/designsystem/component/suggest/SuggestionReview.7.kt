package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlin.math.floor
import kotlin.random.Random

private val BURST_ANCHOR = 52.dp

@Composable
fun ReactionBurst(
    people: List<BurstPerson>,
    key: Any,
    modifier: Modifier = Modifier,
    onStarted: () -> Unit = {},
    onFinished: () -> Unit = {},
) {
    val reduced = rememberReducedMotion()
    val pieces = remember(key, people) { burstPieces(people) }
    // The value stays -1 until the first frame is measured.
    val clock = remember(key) { mutableLongStateOf(-1L) }
    val done = remember(key) { mutableStateOf(false) }
    // 조각이 없거나 모션 축소 상태면 애니메이션 없이 즉시 완료한다.
    LaunchedEffect(key, reduced) {
        onStarted()
        // This check runs before maxOf, which throws on an empty list.
        if (reduced || pieces.isEmpty()) {
            done.value = true
            onFinished()
            return@LaunchedEffect
        }
        val total = pieces.maxOf { it.delayMs + it.riseMs }
        // Elapsed time counts from the first frame, not from launch.
        val startedAt = withFrameMillis { it }
        while (true) {
            val since = withFrameMillis { it } - startedAt
            clock.longValue = since
            if (since >= total) {
                done.value = true
                onFinished()
                break
            }
        }
    }
    // 끝난 버스트는 컴포지션과 레이아웃에서 통째로 빠진다.
    if (done.value || reduced) return
    // 장식용 오버레이이므로 접근성 의미 정보를 모두 지운다.
    Box(
        modifier
            .fillMaxWidth()
            .height(BURST_ANCHOR)
            .clearAndSetSemantics { },
    ) {
        // The clock is read only inside the lambda, so this composable never reads it during
        // composition.
        pieces.forEach { piece -> BurstPiece(piece, Modifier.align(Alignment.BottomStart), { clock.longValue }) }
    }
}

private val SCALES = listOf(0.75f, 0.9f, 1.05f, 1.25f, 1.4f)

private val Sway = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)

internal fun burstPieces(people: List<BurstPerson>): List<BurstPiece> = buildList {
    people.take(5).forEachIndexed { idx, person ->
        val base = idx * 1900
        // The seed comes from the face, the emoji and the index, so a rebuild gives each person
        // the same layout again.
        val rng = Random(person.face.name.hashCode() * 31 + person.emoji.hashCode() + idx)
        add(
            BurstPiece(
                person.face,
                person.emoji,
                46.dp,
                base + 400,
                2800,
                175.dp,
                5.dp,
                4f,
                1300,
                1f,
            )
        )
        // Each person gets four or five extra pieces. With five scales, k % size never repeats a
        // scale within one person.
        val count = 4 + rng.nextInt(2)
        val scales = SCALES.shuffled(rng)
        repeat(count) { k ->
            add(
                BurstPiece(
                    null,
                    person.emoji,
                    (34 + rng.nextInt(55)).dp,
                    base + 700 + k * 220 + rng.nextInt(40),
                    2600 + rng.nextInt(600),
                    (180 + rng.nextInt(42)).dp,
                    (5 + rng.nextInt(10)).dp,
                    (4 + rng.nextInt(9)).toFloat(),
                    950 + rng.nextInt(380),
                    scales[k % scales.size],
                )
            )
        }
    }
}

// 주기마다 -1과 1 사이를 이징 곡선으로 왕복하는 좌우 표류 값.
internal fun burstSway(
    sinceStartMs: Long,
    periodMs: Int,
): Float {
    // The half-period offset puts time zero mid-segment. With periodMs 1000, since 0 gives phase
    // 0.5 and sway 0, and since 500 gives sway 1.
    val phase = (sinceStartMs + periodMs / 2f) / periodMs
    val segment = floor(phase).toInt()
    val eased = Sway.transform((phase - segment).coerceIn(0f, 1f))
    // Even segments rise from -1 to 1 and odd ones fall back, so the value never jumps at a
    // segment edge.
    return if (segment % 2 == 0) eased * 2f - 1f else 1f - eased * 2f
}
