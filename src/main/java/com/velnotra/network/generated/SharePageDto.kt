/*
 * Serializable page of admin share records paired with paging metadata.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharePageDto(
    val items: List<ShareAdminDto>,
    val pageInfo: PageInfoDto
)
