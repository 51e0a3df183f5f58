package com.velnotra.feature.grocery.live

import com.velnotra.domain.plan.MealPlanner

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * 오픈 주 — 기본 페이지. 일요일엔 다음 주를 연다.
 */
internal fun openingWeek(today: LocalDate): LocalDate =
    if (today.dayOfWeek == DayOfWeek.SUNDAY) MealPlanner.weekStart(today).plusWeeks(1)
    else MealPlanner.weekStart(today)
