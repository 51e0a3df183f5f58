/*
 * Decodes a JSON object whose items array holds person summaries, in order.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PersonListDto(
    val items: List<PersonSummaryDto>,
)
