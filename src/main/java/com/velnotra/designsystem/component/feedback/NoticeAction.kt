package com.velnotra.designsystem.component.feedback

/**
 * 알림의 후행 액션.
 */
sealed interface NoticeAction {
    /** 눌렀을 때 실행되는 동작. */
    val onClick: () -> Unit

    /** 화살표 형태의 액션. */
    data class Arrow(
        val label: String,
        override val onClick: () -> Unit,
    ) : NoticeAction

    /** 라벨과 › 표시를 갖는 액션. */
    data class Chevron(
        val label: String,
        override val onClick: () -> Unit,
    ) : NoticeAction

    /** 버튼 하나로 표시되는 액션. */
    data class Button(
        val label: String,
        override val onClick: () -> Unit,
    ) : NoticeAction

    /**
     * 주 선택과 '나중에' 선택, 두 가지로 답이 갈리는 액션.
     */
    data class Choice(
        /** 주 선택의 라벨. */
        val label: String,
        override val onClick: () -> Unit,
        /** '나중에' 쪽 라벨. */
        val laterLabel: String,
        /** '나중에'를 골랐을 때 실행되는 동작. */
        val onLater: () -> Unit,
    ) : NoticeAction
}
