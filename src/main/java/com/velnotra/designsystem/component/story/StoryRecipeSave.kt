package com.velnotra.designsystem.component.story

/** State of a story slide's "Save recipe" affordance. */
enum class StoryRecipeSave {
    /** Not yet saved. */
    CanSave,

    /** In-flight save. */
    Saving,

    /** Saved successfully. */
    Saved,

    /** Already in the viewer's recipes. */
    InYourRecipes,

    /** Nothing to save. */
    Unavailable,
}
