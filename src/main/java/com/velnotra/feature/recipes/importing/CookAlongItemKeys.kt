package com.velnotra.feature.recipes.importing

/** Ключ элемента по индексу: `key` от шага в этой позиции. */
fun CookAlongItemKeys(key: (CookStep) -> Any, items: List<CookStep>): (Int) -> Any = { index -> key(items[index]) }
