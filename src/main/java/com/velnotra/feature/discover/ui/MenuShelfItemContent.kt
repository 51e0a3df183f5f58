/*
 * Draws the menu at a lazy-list position as a menu card at menu-card width, with a remembered
 * click handler that opens it.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnotra.model.discover.CuratedMenu

/** Zeigt das Menü an der Position [index] als Karte in Menükartenbreite. */
class MenuShelfItemContent(
    private val items: List<Any?>,
    private val onOpen: (CuratedMenu) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the element at index is not a CuratedMenu, and the lookup throws if
        // index is out of range.
        val menu = items[index] as CuratedMenu
        // Keyed on callback and menu, so recompositions reuse one handler until either changes.
        val onClick = remember(onOpen, menu) { MenuShelfCardClick(onOpen, menu) }
        MenuCard(
            menu = menu,
            onClick = onClick,
            modifier = Modifier.width(MenuCardWidth),
        )
    }
}
