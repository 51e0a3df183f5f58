package com.velnotra.feature.profile.ui

/** One step of the invite flow. */
enum class InviteStep { Start, Ask, Pick, Type, Sent }
