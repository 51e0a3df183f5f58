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

/**
 * 스토리 카드. 주어진 색과 테마의 카드 모양으로 된 표면 위에 내용을 세로로 배치한다.
 */
@Composable
fun StoryCard(
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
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
    // current is zero-based, so the spoken position is current + 1; current 2 with count 5 passes
    // 3 and 5.
    val spoken = stringResource(R.string.story_progress_spoken, current + 1, count)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = spoken },
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // A count of zero or less draws no bars. With current at or past count every bar is full;
        // with a negative current every bar is empty.
        repeat(count) { index ->
            val fill = when {
                index < current -> 1f
                // Clamping keeps out-of-range progress inside the bar: 1.4 draws full and -0.2
                // draws empty.
                index == current -> progress.coerceIn(0f, 1f)
                else -> 0f
            }
            // Equal weights split the row width evenly among the bars after the xs gaps.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(3.dp)
                    .clip(CircleShape)
                    .background(story.track),
                contentAlignment = Alignment.TopStart,
            ) {
                // An empty bar only shows the track, so no fill box is composed.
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
