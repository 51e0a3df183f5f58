package com.velnotra.feature.auth.ui

/** The successive stages of the onboarding share demo. */
internal enum class ShareDemoStage {
    /**
     * The demo starts here; the later stages follow in declaration order.
     */
    Intro,

    Video,

    Sheet,

    Adding,

    Added,
}
