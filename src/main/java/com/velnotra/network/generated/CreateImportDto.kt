/*
 * Serializable request payload for creating an import.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * All properties default to null, so callers may set any subset.
 */
@Serializable
public data class CreateImportDto(
  public val sourceUrl: String? = null,
  public val uploadId: String? = null,
  public val text: String? = null,
  public val autoSave: Boolean? = null,
  public val submissionId: String? = null,
)
