/*
 * Reads a picked photo into a ScanPhoto by handing the Uri to readPickedPhoto.
 */
@file:JvmName("ProfilePhotoReaderKt")

package com.velnotra.feature.profile.navigation

import android.content.Context
import android.net.Uri
import com.velnotra.data.photo.readPickedPhoto
import com.velnotra.model.meal.ScanPhoto

/**
 * Passes 10 * 1024 * 1024, which is 10,485,760, as readPickedPhoto's third argument.
 */
suspend fun readProfilePhoto(context: Context, uri: Uri): ScanPhoto = readPickedPhoto(context, uri, 10 * 1024 * 1024)
