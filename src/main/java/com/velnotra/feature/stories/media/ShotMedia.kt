/*
 * Reads and converts story shot media: probing type and duration, grabbing still frames and
 * scrub-strip thumbnails, and exporting a trimmed, size-bounded MP4. The metadata work goes
 * through `read`, which opens a `MediaMetadataRetriever` per call, turns any failure into null and
 * always releases it. `frame` and `strip` do this on the IO dispatcher. `shareable` bridges Media3
 * `Transformer` listener callbacks into one suspending call that writes to a cache file from
 * `newFile`; an error or cancellation deletes that file.
 */
package com.velnotra.feature.stories.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import com.velnotra.model.meal.ScanPhoto
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.min

/**
 * Media helpers for story shots: cache files, video detection, frames, thumbnails and trimmed exports.
 */
object ShotMedia {
    /** Longest range a shareable export keeps. */
    const val MAX_VIDEO_MS = 60_000L

    /**
     * Bound in pixels on the longer side of frames returned by `frame`.
     */
    private const val MAX_EDGE = 1280
    /**
     * Target short side in pixels for `shareable` exports whose source is larger.
     */
    private const val SHORT_SIDE = 720

    /** A fresh cache file with the given extension. */
    fun newFile(context: Context, extension: String): File =
        File(File(context.cacheDir, "photos/shots").apply { mkdirs() }, "shot-${System.currentTimeMillis()}.$extension")

    /**
     * Only a reported `video/` type or a path ending in `.mp4` counts as video, so another video
     * extension with no reported type returns false.
     */
    fun isVideo(context: Context, uri: Uri): Boolean {
        val mime = context.contentResolver.getType(uri)
        if (mime?.startsWith("video/") == true) return true
        // No type or a non-video one; fall back to the file name.
        return uri.path?.endsWith(".mp4", ignoreCase = true) == true
    }

    /**
     * Null when the source cannot be opened or the duration tag is missing or not numeric.
     */
    fun durationMs(context: Context, uri: Uri): Long? = read(context, uri) {
        it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
    }

    /** The frame closest to [atMs], shrunk to [MAX_EDGE] and encoded as JPEG. */
    suspend fun frame(context: Context, uri: Uri, atMs: Long = 0L): ScanPhoto? = withContext(Dispatchers.IO) {
        // The retriever takes microseconds, and `OPTION_CLOSEST_SYNC` picks the nearest sync
        // frame, which may lie some way from `atMs`.
        read(context, uri) { retriever ->
            var bitmap = retriever.getFrameAtTime(atMs * 1_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return@read null
            // A 1920x1080 frame gives 1280/1920 ≈ 0.667 and is scaled to 1280x720; frames already
            // within 1280 give a factor of at least 1 and keep their size.
            val shrink = MAX_EDGE / maxOf(bitmap.width, bitmap.height).toFloat()
            if (shrink < 1f) {
                bitmap = Bitmap.createScaledBitmap(
                    bitmap, (bitmap.width * shrink).toInt(), (bitmap.height * shrink).toInt(), true,
                )
            }
            val bytes = ByteArrayOutputStream().also {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 88, it)
            }.toByteArray()
            ScanPhoto(bytes, "image/jpeg")
        }
    }

    /**
     * Evenly spaced frames for the scrub strip.
     */
    suspend fun strip(context: Context, uri: Uri, durationMs: Long, count: Int): List<Bitmap> =
        withContext(Dispatchers.IO) {
            read(context, uri) { retriever ->
                buildList {
                    repeat(count) { i ->
                        val at = (i * durationMs / count) + durationMs / (count * 2)
                        // From API 27 the frame comes back bounded to 120x120; older devices
                        // return full-size frames.
                        val frame = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            retriever.getScaledFrameAtTime(
                                at * 1_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 120, 120,
                            )
                        } else {
                            retriever.getFrameAtTime(at * 1_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        }
                        // Missing frames are skipped, so the list can be shorter than `count`.
                        frame?.let(::add)
                    }
                }
            } ?: emptyList()
        }

    /**
     * A shareable MP4 copy of the selected range, clipped to [MAX_VIDEO_MS] and scaled down to
     * [SHORT_SIDE] on its short side when the source is larger.
     */
    @OptIn(UnstableApi::class)
    suspend fun shareable(context: Context, uri: Uri, startMs: Long, endMs: Long): File = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { cont ->
            val output = newFile(context, "mp4")
            val clipped = MediaItem.Builder()
                .setUri(uri)
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(startMs)
                        .setEndPositionMs(min(endMs, startMs + MAX_VIDEO_MS))
                        .build(),
                ).build()
            // Null when either dimension tag is missing or the source cannot be read.
            val shortEdge = read(context, uri) { retriever ->
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                if (width == null || height == null) null else min(width, height)
            }
            // A 1920x1080 source has short edge 1080 > 720 and is scaled to 1280x720.
            val effects = if (shortEdge == null || shortEdge <= SHORT_SIDE) {
                Effects.EMPTY // size unknown or already within the bound
            } else {
                Effects(emptyList(), listOf(Presentation.createForShortSide(SHORT_SIDE)))
            }
            val edited = EditedMediaItem.Builder(clipped).setEffects(effects).build()

            val transformer = Transformer.Builder(context)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .setAudioMimeType(MimeTypes.AUDIO_AAC)
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        // The `isActive` check keeps a late callback from resuming an already
                        // cancelled continuation.
                        if (cont.isActive) cont.resume(output)
                    }

                    override fun onError(
                        composition: Composition, exportResult: ExportResult, exportException: ExportException,
                    ) {
                        // A failed export leaves no partial file behind.
                        output.delete()
                        if (cont.isActive) cont.resumeWithException(exportException)
                    }
                })
                .build()
            // Cancelling the caller stops the export and removes its partial output.
            cont.invokeOnCancellation {
                transformer.cancel()
                output.delete()
            }
            // `start` returns at once; the result arrives only through the listener above.
            transformer.start(edited, output.absolutePath)
        }
    }

    /** Opens the uri, runs its block, and releases the retriever whatever the outcome; release failures are ignored. */
    private fun <T> read(context: Context, uri: Uri, block: (MediaMetadataRetriever) -> T?): T? =
        MediaMetadataRetriever().run {
            try {
                // File uris are opened by path; other schemes go through the context's content
                // resolver.
                if (uri.scheme == "file") setDataSource(uri.path) else setDataSource(context, uri)
                block(this)
            } catch (e: Exception) {
                // Any failure while opening or in the block becomes null, so every caller treats
                // unreadable media as absent.
                null
            } finally {
                runCatching { release() }
            }
        }
}
