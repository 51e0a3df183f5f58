package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Send targets: recently-sent-to people, all people, and who has already been
 * sent to.
 */
@Serializable
data class SendTargetsDto(
  val recent: List<PersonSummaryDto>,
  val people: List<PersonSummaryDto>,
  /**
   * People already sent to.
   */
  val sentTo: List<String> = emptyList(),
)
