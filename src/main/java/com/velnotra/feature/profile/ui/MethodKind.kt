package com.velnotra.feature.profile.ui

/** The identifier a sign-in method hangs off. */
enum class MethodKind {
    /**
     * Entry order fixes ordinal and compareTo; reordering changes both.
     */
    Google,
    Phone,
    Email,
}
