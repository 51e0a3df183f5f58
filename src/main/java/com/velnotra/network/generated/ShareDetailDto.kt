package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Detailed admin view of one share: share record + resolved preview.
 */
@Serializable
data class ShareDetailDto(
    val share: ShareAdminDto,
    val preview: SharedContent
)
