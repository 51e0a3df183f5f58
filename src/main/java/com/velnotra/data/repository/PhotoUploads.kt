package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.PresignUploadDto
import com.velnotra.network.generated.PresignUploadMimeTypeDto
import com.velnotra.network.generated.PresignUploadPurposeDto
import com.velnotra.network.generated.PresignedUploadDto
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

// Presign-then-PUT upload flow shared by photo and video uploads.

/** Presign for [photo], PUT its bytes, and return the `uploadId` the API expects. */
suspend fun uploadPhoto(
    network: VelnoTraNetwork,
    purpose: PresignUploadPurposeDto,
    familyId: String,
    photo: ScanPhoto,
): Outcome<String> {
    // Lowercased first, so "IMAGE/PNG" is accepted, and "image/jpg" maps to JPEG. Other types fail
    // before any network call.
    val mime = when (photo.mimeType.lowercase()) {
        "image/jpeg", "image/jpg" -> PresignUploadMimeTypeDto.IMAGE_JPEG
        "image/png" -> PresignUploadMimeTypeDto.IMAGE_PNG
        "image/webp" -> PresignUploadMimeTypeDto.IMAGE_WEBP
        else -> return Outcome.Failure(DataError.Rejected("UPLOAD_TYPE", ""))
    }
    val presigned = request({
        // The declared size is the exact byte count that put sends.
        network.uploads.uploadsPresign(PresignUploadDto(purpose, familyId, mime, photo.bytes.size.toLong()))
    }) { it }
    when (presigned) {
        // PUT the raw bytes to the presigned URL.
        is Outcome.Success -> return network.put(presigned.value, photo)?.let { Outcome.Failure(it) }
            ?: Outcome.Success(presigned.value.uploadId)
        is Outcome.Failure -> return presigned
    }
}

/**
 * 40 MiB, which is 41,943,040 bytes.
 */
private const val MAX_VIDEO_BYTES = 40L * 1024 * 1024

/**
 * Upload a local story video (MP4) via the STORY_VIDEO presign flow.
 * [onProgress] receives upload progress. Returns the `uploadId` the post links.
 */
suspend fun uploadVideo(
    network: VelnoTraNetwork,
    familyId: String,
    file: File,
    onProgress: (Float) -> Unit = {},
): Outcome<String> {
    val size = file.length()
    // File.length() returns 0 for a missing file, so that case is rejected here without
    // presigning.
    if (size <= 0) return Outcome.Failure(DataError.Rejected("UPLOAD_INVALID", ""))
    if (size > MAX_VIDEO_BYTES) return Outcome.Failure(DataError.Rejected("UPLOAD_TOO_BIG", ""))

    val presigned = request({
        network.uploads.uploadsPresign(
            PresignUploadDto(PresignUploadPurposeDto.STORY_VIDEO, familyId, PresignUploadMimeTypeDto.VIDEO_MP4, size),
        )
    }) { it }
    val upload = when (presigned) {
        is Outcome.Failure -> return presigned
        is Outcome.Success -> presigned.value
    }

    // execute() blocks, so the call runs on the IO dispatcher.
    val put = withContext(Dispatchers.IO) {
        // Only primitive header values are kept, and nested objects or arrays are dropped. The
        // same filtering is done in put.
        val headers = upload.headers.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.content?.let { k to it } }.toMap()
        val raw = Request.Builder()
            .url(upload.uploadUrl)
            .put(ProgressBody(file.asRequestBody("video/mp4".toMediaType()), onProgress))
            .apply { headers.forEach { (k, v) -> header(k, v) } }
            .build()
        try {
            network.storage.newCall(raw).execute().use {
                // A non-2xx status is reported as UPLOAD_FAILED, while transport errors become
                // Offline.
                if (it.isSuccessful) null else DataError.Unexpected(code = "UPLOAD_FAILED")
            }
        } catch (e: IOException) {
            DataError.Offline
        }
    }
    // A null error means the PUT succeeded.
    return put?.let { Outcome.Failure(it) } ?: Outcome.Success(upload.uploadId)
}

/** PUT [photo]'s bytes to the presigned [upload] URL with its signed headers. */
private suspend fun VelnoTraNetwork.put(
    upload: PresignedUploadDto,
    photo: ScanPhoto,
): DataError? = withContext(Dispatchers.IO) {
    val headers = upload.headers.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.content?.let { k to it } }.toMap()
    // The body's media type follows the signed Content-Type header when one is present, because
    // OkHttp also sets Content-Type from the body. Without a signed value it falls back to the
    // photo's type as normalized at presign.
    val signedContentType = headers.entries.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value
        ?: photo.mimeType.lowercase().let { if (it == "image/jpg") "image/jpeg" else it }
    val raw = Request.Builder()
        .url(upload.uploadUrl)
        .put(photo.bytes.toRequestBody(signedContentType.toMediaType()))
        .apply { headers.forEach { (k, v) -> header(k, v) } }
        .build()
    try {
        storage.newCall(raw).execute().use {
            if (it.isSuccessful) null else DataError.Unexpected(code = "UPLOAD_FAILED")
        }
    } catch (e: IOException) {
        DataError.Offline
    }
}
