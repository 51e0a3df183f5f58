package com.velnotra.app.update

import android.content.Context

/**
 * This build delivers its updates itself.
 */
fun buildUpdates(context: Context): AppUpdates = BetaUpdates(context)
