package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.icon.VelnoTraIcons

/** Preview surface content for [RecipeHero], its callouts and the action bar. */
@Suppress("unused", "FunctionName")
internal val recipeHeroPreview: @Composable ColumnScope.() -> Unit = @Composable {
    // painter is null here, so the hero previews without an image.
    RecipeHero(
        painter = null,
        title = "Fruit",
        eyebrow = "Snacks",
        subtitle = "Last cooked yesterday",
        description = "Planned 11 times. No recipe details yet — that is enough to plan it.",
        onBack = {},
    )
    RecipeCallout(
        title = "On tonight’s dinner",
        body = "Planned by Meera · last cooked 3 weeks ago",
        icon = VelnoTraIcons.calendarDots,
    )
    // This callout has no leading icon, unlike the one above, so both callout forms appear.
    RecipeCallout(
        title = "Just a name, for now",
        body = "That’s enough to plan it. Add details when your family needs them to cook it.",
    )
    RecipeActionBar(
        primaryLabel = "Add to meal plan",
        onPrimary = {},
        primaryIcon = VelnoTraIcons.calendarDots,
    )
}
