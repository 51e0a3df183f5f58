package com.velnotra.model.family

import java.time.LocalDate

/** One day of a shared plan the VIEWER is allowed to see. */
data class SharedDay(
  val date: LocalDate,
  val isToday: Boolean,
  val slots: List<SharedSlot>,
)
