package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/** A person a recipe can be sent to. */
data class SendPerson(
    val id: String,
    val name: String,
    val avatarUrl: String?,
    val detail: UiText,
    val picked: Boolean,
    /** Whether it has already been sent to this person. */
    val sent: Boolean = false,
)
