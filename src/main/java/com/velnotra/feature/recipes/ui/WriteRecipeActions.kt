package com.velnotra.feature.recipes.ui

import com.velnotra.feature.recipes.live.WriteSheet
import com.velnotra.feature.recipes.live.WriteStep

/** Navigation + edits for the writing screen. */
data class WriteRecipeActions(
    val onBack: () -> Unit = {},
    val onTalk: () -> Unit = {},
    val onCookPhotos: () -> Unit = {},
    val onUsePhotos: () -> Unit = {},
    val onType: () -> Unit = {},
    val onMic: () -> Unit = {},
    val onToggleSpeech: (Boolean) -> Unit = {},
    val onStartOver: () -> Unit = {},
    val onTranscriptChange: (String) -> Unit = {},
    val onEditTalk: () -> Unit = {},
    val onSayInto: (WriteStep) -> Unit = {},
    val onIngredientsChange: (String) -> Unit = {},
    val onStepsChange: (String) -> Unit = {},
    val onNext: () -> Unit = {},
    val onMake: () -> Unit = {},
    val onEditIngredient: (Int) -> Unit = {},
    val onAddIngredient: () -> Unit = {},
    val onEditStep: (Int) -> Unit = {},
    val onAddStep: () -> Unit = {},
    val onEditTime: () -> Unit = {},
    val onSheetChange: (WriteSheet) -> Unit = {},
    val onSheetDone: () -> Unit = {},
    val onSheetRemove: () -> Unit = {},
    val onSheetClose: () -> Unit = {},
    val onMoveStep: (Int) -> Unit = {},
    val onLooksGood: () -> Unit = {},
    val onNameChange: (String) -> Unit = {},
    val onTakePhoto: () -> Unit = {},
    val onChoosePhoto: () -> Unit = {},
    val onSave: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
