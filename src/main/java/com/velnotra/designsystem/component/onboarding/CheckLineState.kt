package com.velnotra.designsystem.component.onboarding

/** 체크리스트 각 줄의 진행 상태. */
enum class CheckLineState { Done, Doing, Todo }
