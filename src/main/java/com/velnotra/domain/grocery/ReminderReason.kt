package com.velnotra.domain.grocery

import java.time.LocalDate

/** The dish behind a reminder and the date it is needed. */
data class ReminderReason(
    val dish: String,
    val needDate: LocalDate,
    /** The local day the reminder fires on. */
    val remindDay: LocalDate,
)
