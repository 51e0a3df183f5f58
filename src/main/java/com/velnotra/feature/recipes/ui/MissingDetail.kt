/*
 * Bundles three display texts for the UI: a title, a hint and the label of an add action.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class MissingDetail(val title: UiText, val hint: UiText, val addLabel: UiText)
