/*
 * Immutable display data for one contact, flagged as picked or taken.
 */
package com.velnotra.feature.profile.ui

data class InvitePersonUi(
    val id: Long,
    val name: String,
    val detail: String,
    val picked: Boolean,
    val taken: Boolean,
)
