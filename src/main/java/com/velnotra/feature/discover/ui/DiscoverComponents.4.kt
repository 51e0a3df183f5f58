package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.discover.CuratedMenu
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverSection

// Section header above a horizontally scrolling row of items.
@Composable
internal fun Shelf(
    title: String,
    subtitle: String?,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        SectionHeader(title = title, modifier = Modifier.gutter(), subtitle = subtitle)
        // Gutter padding goes on the content rather than the row, so the first item lines up with
        // the header yet items scroll to the screen edge.
        LazyRow(
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            content = content,
        )
    }
}

@Composable
internal fun RecipeShelf(
    section: DiscoverSection.Recipes,
    onOpen: (CuratedRecipeCard) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content lambda is remembered per section and onOpen, so LazyRow only gets a new one when
    // either changes; an onOpen recreated on every recomposition defeats this.
    Shelf(
        title = section.title,
        subtitle = section.subtitle,
        modifier = modifier,
        content = remember(section, onOpen) {
            {
                // publicId keys tie each item's state to its recipe across reorders; LazyRow
                // rejects duplicate keys, so publicId must be unique within a section.
                items(
                    section.recipes,
                    key = { it.publicId },
                ) { recipe ->
                    RecipeShelfItem(
                        recipe = recipe,
                        onOpen = onOpen,
                    )
                }
            }
        },
    )
}

@Composable
internal fun MenuShelf(
    section: DiscoverSection.Menus,
    onOpen: (CuratedMenu) -> Unit,
    modifier: Modifier = Modifier,
) {
    Shelf(
        title = section.title,
        subtitle = section.subtitle,
        modifier = modifier,
        content = remember(section, onOpen) {
            {
                // slug must be unique among a section's menus, as LazyRow rejects duplicate keys.
                items(
                    section.menus,
                    key = { it.slug },
                ) { menu ->
                    MenuShelfItem(
                        menu = menu,
                        onOpen = onOpen,
                    )
                }
            }
        },
    )
}
