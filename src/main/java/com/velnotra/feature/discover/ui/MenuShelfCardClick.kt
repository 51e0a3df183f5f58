/*
 * Wraps one menu and an open callback into a no-argument click handler.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.CuratedMenu

internal class MenuShelfCardClick(
    private val onOpen: (CuratedMenu) -> Unit,
    private val menu: CuratedMenu,
) : () -> Unit {
    override fun invoke() = onOpen(menu)
}
