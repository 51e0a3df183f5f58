package com.velnotra.designsystem.component.recipe

// The optional left spine of a recipe row. `Copper` is the accent color;
// `Muted` is the quiet outline color.
enum class RecipeSpine { Copper, Muted }
