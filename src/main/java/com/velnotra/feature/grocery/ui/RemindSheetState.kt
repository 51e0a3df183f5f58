/*
 * Holds the sheet's display values as read-only properties; setBy defaults to null and who, being
 * a Set, holds no duplicates.
 */
package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText

data class RemindSheetState(
    val name: String,
    val why: UiText?,
    val times: List<UiText>,
    val time: Int,
    val people: List<Person>,
    val who: Set<String>,
    val isSet: Boolean,
    val setBy: String? = null,
) {
    /**
     * Person pairs an id and name with an isMe flag and a nullable photoUrl.
     */
    data class Person(
        val id: String,
        val name: String,
        val photoUrl: String?,
        val isMe: Boolean,
    )
}
