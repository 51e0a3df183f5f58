package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/** Состояние листа проверки: строка ингредиента или шага с выделенным фрагментом и полями правки. */
data class CheckSheetUi(
    val kind: Kind,
    val index: Int,
    val before: String,
    val highlight: String,
    val after: String,
    val note: UiText?,
    val amount: String = "",
    val unit: String = "",
    val name: String = "",
    val stepText: String = "",
    val saving: Boolean = false,
) { enum class Kind { Ingredient, Step } }
