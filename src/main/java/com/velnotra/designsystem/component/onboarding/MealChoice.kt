package com.velnotra.designsystem.component.onboarding

/** 카드에 올라가는 식사 선택지 하나. */
data class MealChoice(val label: String, val time: String, val selected: Boolean)
