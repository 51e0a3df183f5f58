/*
 * Holds a sheet's visibility, an integer session value and its close callback.
 */
package com.velnotra.feature.home.navigation

class InviteSheet(
    val visible: Boolean,
    val session: Int,
    val onClose: () -> Unit,
)
