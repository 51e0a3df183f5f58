package com.velnotra.feature.recipes.ui

import android.app.Activity
import android.view.OrientationEventListener

// Calls [onUpright] whenever the device is held close to upright.
internal class UprightOrientationListener(
    activity: Activity,
    private val onUpright: () -> Unit,
) : OrientationEventListener(activity) {
    override fun onOrientationChanged(degrees: Int) {
        // ORIENTATION_UNKNOWN (-1, device lying flat) would pass the `< 25` test, so it is dropped
        // first.
        if (degrees == ORIENTATION_UNKNOWN) return
        // Degrees run from 0 to 359, so "upright" means within 25° of 0, for example 10 or 350.
        val nearUpright = degrees < 25 ||
            degrees > 335
        if (nearUpright) onUpright()
    }
}
