package com.velnotra.model.follow

/**
 * The shared model every People surface renders. `id` is the user id,
 * `name`/`avatarUrl`/`kitchen` what the rows show.
 */
data class Person(
    val id: String,
    val name: String?,
    val avatarUrl: String?,
    val kitchen: String?,
    val iFollow: IFollow,
    val followsMe: Boolean,
    /** They've asked to follow you. */
    val askedMe: Boolean,
)
