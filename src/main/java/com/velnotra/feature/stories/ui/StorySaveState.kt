/*
 * Five singleton save states for a story; because the interface is sealed, a when over them can be
 * exhaustive.
 */
package com.velnotra.feature.stories.ui

sealed interface StorySaveState {
    data object CanSave : StorySaveState
    data object Saved : StorySaveState
    data object Saving : StorySaveState
    data object Unavailable : StorySaveState
    data object InYourRecipes : StorySaveState
}
