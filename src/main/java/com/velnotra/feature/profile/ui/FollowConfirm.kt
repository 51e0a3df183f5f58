package com.velnotra.feature.profile.ui

// Which person a confirm sheet is asking about, and which confirm it is.
data class FollowConfirm(val id: String, val name: String, val removing: Boolean)
