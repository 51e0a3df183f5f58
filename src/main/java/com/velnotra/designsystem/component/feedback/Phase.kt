package com.velnotra.designsystem.component.feedback

/** 당기기 새로고침의 단계. */
private enum class Phase {
    /** 당기는 중. */
    Pulling,

    /**
     * Declaration order fixes ordinal and compareTo; reordering changes both.
     */
    Ready,

    Refreshing,

    Done,
}
