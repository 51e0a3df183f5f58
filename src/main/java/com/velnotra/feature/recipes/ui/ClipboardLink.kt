package com.velnotra.feature.recipes.ui

/** Ссылка из буфера обмена: заголовок и пояснение. */
data class ClipboardLink(val title: String, val meta: String)
