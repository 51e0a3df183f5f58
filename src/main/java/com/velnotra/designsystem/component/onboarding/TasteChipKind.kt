package com.velnotra.designsystem.component.onboarding

/** "One of these" vs "Any of these" preference group. */
enum class TasteChipKind { OneOf, AnyOf }
