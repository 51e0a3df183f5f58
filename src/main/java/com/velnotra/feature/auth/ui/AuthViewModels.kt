package com.velnotra.feature.auth.ui

// Error codes that mean the invitation is gone for good.
internal val GONE = setOf(
    "INVITATION_NOT_FOUND", "INVITATION_CANCELLED",
    "INVITATION_EXPIRED",
)
