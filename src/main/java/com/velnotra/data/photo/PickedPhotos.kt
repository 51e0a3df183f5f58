package com.velnotra.data.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import com.velnotra.model.meal.ScanPhoto
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads a photo picked through the system picker as scan bytes: accepted
 * JPEG/PNG/WebP within [maxBytes] are passed through as-is; anything else —
 * HEIC, GIF, an oversized file, or a file the platform can't mime-type — is
 * decoded and re-encoded as JPEG. Decoding is scaled down to [MAX_EDGE] on
 * the longest edge, so a large picture never loads at full size. An empty
 * JPEG photo is returned when the uri can't be read or decoded.
 */
suspend fun readPickedPhoto(context: Context, uri: Uri, maxBytes: Int): ScanPhoto =
    withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri)?.lowercase()
        // An unreadable uri or a null stream yields the same empty JPEG as a failed decode.
        val raw = runCatching {
            resolver.openInputStream(uri)?.use { it.readBytes() }
        }.getOrNull() ?: return@withContext ScanPhoto(ByteArray(0), "image/jpeg")

        // mime is non-null here because null is not in ACCEPTED; a file of exactly maxBytes passes
        // through.
        if (mime in ACCEPTED && raw.size <= maxBytes) return@withContext ScanPhoto(raw, mime!!)

        runCatching { decodeScaled(context, uri, raw) }
            .getOrNull()
            ?.let { bitmap ->
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                // The pixels are already encoded into out, so the bitmap is freed before
                // returning.
                bitmap.recycle()
                ScanPhoto(out.toByteArray(), "image/jpeg")
            }
            ?: ScanPhoto(ByteArray(0), "image/jpeg")
    }

private fun decodeScaled(context: Context, uri: Uri, raw: ByteArray): Bitmap? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Reads from the uri again; raw is only decoded on older platforms.
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)) { decoder, info, _ ->
            val edge = MAX_EDGE.toFloat() / maxOf(info.size.width, info.size.height)
            if (edge < 1f) {
                decoder.setTargetSize(
                    (info.size.width * edge).toInt().coerceAtLeast(1),
                    (info.size.height * edge).toInt().coerceAtLeast(1),
                )
            }
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        }
    } else {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
        // Largest power-of-two subsample that keeps the longest edge at or above MAX_EDGE.
        var sample = 1
        // Example: a 5000 px edge gives sample 2, decoding at 2500, because 1250 would fall below
        // MAX_EDGE.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_EDGE) sample *= 2
        BitmapFactory.decodeByteArray(raw, 0, raw.size, BitmapFactory.Options().apply { inSampleSize = sample })
    }

private val ACCEPTED = setOf("image/jpeg", "image/png", "image/webp")

private const val MAX_EDGE = 1600
