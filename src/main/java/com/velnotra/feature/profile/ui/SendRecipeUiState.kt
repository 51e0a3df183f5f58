/*
 * Form state for sending a recipe to people chosen from a list.
 */
package com.velnotra.feature.profile.ui

data class SendRecipeUiState(
    val recipe: String,
    val query: String = "",
    val people: List<SendPersonUi> = emptyList(),
    val note: String = "",
) {
    /**
     * Recounted from people on every read, so it is zero when people is empty.
     */
    val picked: Int get() = people.count { it.picked }
}
