/*
 * Enumerates the four states a recipe's cooking can be in.
 */
package com.velnotra.designsystem.component.recipe

enum class RecipeCookingState {
    Starting,
    Cooking,
    ReadyToCheck,
    Failed,
}
