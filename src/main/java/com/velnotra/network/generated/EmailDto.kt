package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A one-field DTO carrying just the email. */
@Serializable
public data class EmailDto (
        public val email: String
)
