/*
 * Kotlinx-serializable data holder pairing an upload ID with optional step and caption.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Step number and caption default to null, so decoding accepts input without them.
 */
@Serializable data class NewMealPhotoDto(val uploadId: String, val stepNumber: Int? = null, val caption: String? = null)
