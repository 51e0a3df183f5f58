/*
 * Turns camera captures and gallery picks into ScanPhoto values for upload and hands them to the
 * caller's callbacks. Each Compose helper registers activity-result launchers and returns plain
 * lambdas that start them. Results are decoded off the main thread by readForUpload on
 * Dispatchers.IO, then passed on from the composition's coroutine scope. Camera captures are
 * written to a cache file exposed through FileProvider. Any read failure becomes a null photo,
 * which the callers report through onProblem.
 */
package com.velnotra.feature.recipes.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.velnotra.feature.recipes.R
import com.velnotra.model.meal.ScanPhoto
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launchers for taking a photo with the camera or picking one from the
 * gallery. Each delivers a [ScanPhoto] ready for upload.
 */
data class RecipePhotoLaunchers(
    val takePhoto: () -> Unit,
    val pickFromGallery: () -> Unit,
)

/**
 * Returns camera and gallery launchers that each deliver one photo plus its source Uri string. An
 * unreadable image or a missing camera app goes to onProblem instead.
 */
@Composable
fun rememberRecipePhotoLaunchers(
    onPhoto: (ScanPhoto, String?) -> Unit,
    onProblem: (title: String, detail: String) -> Unit,
): RecipePhotoLaunchers {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    /**
     * Kept in rememberSaveable so the target Uri survives activity recreation while the camera app
     * is open; otherwise the TakePicture callback would find null and drop the capture.
     */
    val pendingCameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }

    /**
     * The string given to onPhoto is the original content Uri, not a location of the re-encoded
     * bytes.
     */
    fun deliver(uri: Uri) {
        scope.launch {
            val photo =
                withContext(Dispatchers.IO) { readForUpload(context, uri) }
            if (photo == null) {
                onProblem(
                    context.getString(R.string.recipes_photo_unreadable_title),
                    context.getString(R.string.recipes_photo_unreadable_body),
                )
            } else {
                onPhoto(photo, uri.toString())
            }
        }
    }

    val galleryLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.PickVisualMedia(),
        ) { uri -> if (uri != null) deliver(uri) }
    /**
     * TakePicture only reports whether the image was written, so the Uri comes from
     * pendingCameraUri; a cancelled capture (false) delivers nothing.
     */
    val cameraLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicture(),
        ) { saved -> if (saved) pendingCameraUri.value?.let(::deliver) }

    /**
     * Each tap creates a new timestamped file and stores its Uri before launching, so the callback
     * reads the Uri of this capture.
     */
    val takePhoto = {
        val uri = newCameraFile(context)
        pendingCameraUri.value = uri
        try {
            cameraLauncher.launch(uri)
        } catch (_: ActivityNotFoundException) {
            onProblem(
                context.getString(R.string.recipes_photo_no_camera_title),
                context.getString(R.string.recipes_photo_no_camera_body),
            )
        }
    }
    val pickFromGallery = {
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }
    return RecipePhotoLaunchers(takePhoto, pickFromGallery)
}

/**
 * Gallery picker for up to [MAX_PAGES] images. Images that can't be read are
 * dropped and reported through [onProblem].
 */
@Composable
fun rememberMultiPhotoPicker(
    onPhotos: (List<ScanPhoto>) -> Unit,
    onProblem: (title: String, detail: String) -> Unit,
): () -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val launcher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(maxItems = MAX_PAGES),
        ) { uris ->
            if (uris.isEmpty()) return@rememberLauncherForActivityResult
            scope.launch {
                val photos =
                    withContext(Dispatchers.IO) {
                        uris.mapNotNull { readForUpload(context, it) }
                    }
                // mapNotNull drops unreadable items, so a shorter list means some failed. onPhotos
                // still receives the readable ones, which is an empty list if all of them failed.
                if (photos.size < uris.size) {
                    onProblem(
                        context.getString(R.string.recipes_photo_some_unreadable_title),
                        context.getString(R.string.recipes_photo_some_unreadable_body),
                    )
                }
                onPhotos(photos)
            }
        }
    return {
        launcher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }
}

private fun newCameraFile(context: Context): Uri {
    // The authority and folder must match the app's FileProvider paths, or getUriForFile throws,
    // which would escape takePhoto because only ActivityNotFoundException is caught.
    val dir = File(context.cacheDir, "photos").apply { mkdirs() }
    val file = File(dir, "recipe-${System.currentTimeMillis()}.jpg")
    return FileProvider.getUriForFile(
        context,
        context.packageName + ".photos",
        file,
    )
}

/** Reads a picked/taken image for upload. Returns null on any failure. */
fun readForUpload(
    context: Context,
    uri: Uri,
): ScanPhoto? =
    runCatching {
        // From API 28 the image is decoded, downscaled if needed and re-encoded as JPEG. Older
        // devices send the raw bytes with their reported type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            val bitmap =
                ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                    val longEdge = maxOf(info.size.width, info.size.height)
                    if (longEdge > MAX_EDGE) {
                        // Example: 4000x3000 has long edge 4000, scale 0.512, target 2048x1536.
                        // Images whose long edge is at most 2048 keep their size.
                        val scale = MAX_EDGE.toFloat() / longEdge
                        decoder.setTargetSize(
                            (info.size.width * scale).toInt(),
                            (info.size.height * scale).toInt(),
                        )
                    }
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                }
            val buffer = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, buffer)
            bitmap.recycle()
            ScanPhoto(bytes = buffer.toByteArray(), mimeType = "image/jpeg")
        } else {
            // A missing type is treated as JPEG. Only JPEG, PNG and WebP pass; the return exits
            // readForUpload with null because runCatching is inline.
            val mediaType = context.contentResolver.getType(uri) ?: "image/jpeg"
            if (mediaType !in
                setOf("image/jpeg", "image/png", "image/webp")
            ) {
                return null
            }
            val bytes = context.contentResolver.openInputStream(uri)
                ?.use { it.readBytes() }
                ?: return null
            // Empty byte arrays from either branch become null through the takeIf after getOrNull.
            ScanPhoto(bytes = bytes, mimeType = mediaType)
        }
    }.getOrNull()?.takeIf { it.bytes.isNotEmpty() }

/**
 * Longest side in pixels after downscaling, applied only on API 28 and up.
 */
private const val MAX_EDGE = 2048

/**
 * JPEG quality on compress's 0 to 100 scale.
 */
private const val JPEG_QUALITY = 88

/**
 * Passed as maxItems, so the system picker limits how many images can be chosen.
 */
private const val MAX_PAGES = 20
