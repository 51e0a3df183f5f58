/*
 * Holds one picked image Uri with a Context and reads it into a ScanPhoto via readProfilePhoto.
 */
package com.velnotra.feature.profile.navigation

import android.content.Context
import android.net.Uri
import com.velnotra.model.meal.ScanPhoto

internal class ReadPickedPhoto(private val context: Context, private val uri: Uri) : suspend () -> ScanPhoto {
    override suspend fun invoke(): ScanPhoto {
        return readProfilePhoto(context, uri)
    }
}
