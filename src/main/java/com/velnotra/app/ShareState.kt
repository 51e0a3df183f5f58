package com.velnotra.app

import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** Where a share stands, as the share card shows it. */
internal sealed interface ShareState {
    data object Saving : ShareState

    data object Saved : ShareState

    /** The source was unavailable; the link was kept as a bookmark. */
    data object Bookmarked : ShareState

    /** The link was judged not to be a recipe. */
    data object NotRecipe : ShareState

    /** The pasted text was judged not to be a recipe. */
    data object NoRecipeText : ShareState

    /** The server turned the share away. */
    data class Failed(val problem: RecipeTracker.Problem) : ShareState
}

/** A title and a line below it. */
internal data class Words(val title: UiText, val text: UiText)

/** The card's title and body for [state]; [spoken] is set when recipe text was shared. */
internal fun words(state: ShareState, spoken: Boolean): Words = when (state) {
    ShareState.Saving -> Words(
        uiText(if (spoken) R.string.share_saving_text else R.string.share_saving_link),
        uiText(R.string.share_saving_body),
    )
    ShareState.Saved -> Words(uiText(R.string.share_saved_title), uiText(R.string.share_saved_body))
    ShareState.Bookmarked -> Words(uiText(R.string.share_bookmarked_title), uiText(R.string.share_bookmarked_body))
    ShareState.NotRecipe -> Words(uiText(R.string.share_not_recipe_title), uiText(R.string.share_not_recipe_body))
    ShareState.NoRecipeText -> Words(uiText(R.string.share_no_recipe_text_title), uiText(R.string.share_no_recipe_text_body))
    is ShareState.Failed -> Words(state.problem.title, state.problem.body)
}

/** The card button's label: a saved recipe is viewed, otherwise the app is opened. */
internal fun buttonText(state: ShareState): UiText =
    uiText(if (state is ShareState.Saved) R.string.share_view else R.string.share_open)
