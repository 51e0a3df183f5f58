package com.velnotra.feature.stories.ui

/** Обработчики действий экрана создания истории. */
data class StoryCreateActions(
    val onClose: () -> Unit = {},
    val onPickDish: (String) -> Unit = {},
    val onPickPhoto: () -> Unit = {},
    val onPhotoPicked: (String) -> Unit = {},
    val onRetake: () -> Unit = {},
    val onCaption: (String) -> Unit = {},
    val onToggleRecipe: (Boolean) -> Unit = {},
    val onAudience: (StoryAudience) -> Unit = {},
    val onPost: () -> Unit = {},
)
