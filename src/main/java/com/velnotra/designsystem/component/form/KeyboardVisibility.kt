/*
 * Keeps a focused field visible above the soft keyboard by asking scrollable ancestors to bring
 * the field into view. The modifier chain records the field's measured size and focus state into
 * remembered state, and an effect keyed on focus and the keyboard's bottom inset sends the
 * request.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize

import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * 입력창이 focus 를 가진 상태([onFocusChanged]) 에서 키보드 inset([WindowInsets.ime]) 이 올라와 있으면(bottom > 0),
 * [BringIntoViewRequester.bringIntoView] 로 자신의 영역을 위아래로 margin 만큼 넓혀 요청하여
 * 조상 컨테이너가 입력창을 키보드 위로 보이도록 스크롤하게 한다.
 */
@Composable
fun Modifier.keptAboveKeyboard(): Modifier {
    val requester  = remember { BringIntoViewRequester() }
    var focused    by remember { mutableStateOf(false) }
    var size       by remember { mutableStateOf(IntSize.Zero) }
    val density    = LocalDensity.current
    // Reading the ime inset here recomposes as the keyboard moves, so the effect below sees each
    // new value.
    val imeBottom  = WindowInsets.ime.getBottom(density)
    val margin     = with(density) { VelnoTraTheme.spacing.lg.toPx() }

    // A change to either key cancels the running request and starts a new one.
    LaunchedEffect(focused, imeBottom) {
        if (focused && imeBottom > 0) {
            // For a 300x60 px field with a 16 px margin, the rect is (0, -16, 300, 76).
            requester.bringIntoView(
                Rect(
                    left   = 0f,
                    top    = -margin,
                    right  = size.width.toFloat(),
                    bottom = size.height + margin,
                )
            )
        }
    }

    // hasFocus is also true when a child of this node holds focus.
    return this
        .bringIntoViewRequester(requester)
        .onSizeChanged { size = it }
        .onFocusChanged { focused = it.hasFocus }
}
