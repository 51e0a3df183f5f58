package com.velnotra.designsystem.component.profile

/** One stat in the card's row ("399 kcal avg", "5 gave a rating"). */
data class PersonStat(val value: String, val unit: String, val label: String)
