package com.velnotra.feature.recipes.ui

/** Поля редактирования ингредиента. */
data class EditIngredient(val quantity: String, val unit: String, val name: String)
