package com.velnotra.designsystem.component.importing

/** What is happening to a step. */
enum class ImportStage { Done, Working, Waiting }
