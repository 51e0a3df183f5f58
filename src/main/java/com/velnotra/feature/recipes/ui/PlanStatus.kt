/*
 * Pairs a title and a detail UiText into one immutable status value.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class PlanStatus(val title: UiText, val detail: UiText)
