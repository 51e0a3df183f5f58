package com.velnotra.network.serialization

import kotlinx.serialization.json.Json

/**
 * Shared [Json] configuration for the network layer.
 *
 * `explicitNulls = true` makes [Patch.Set] fields holding a null go out as `null` instead of
 * being dropped.
 */
public val VelnoTraJson: Json = Json {
    ignoreUnknownKeys = true
    // Properties left at their defaults are omitted, so defaulted fields stay out of the body.
    encodeDefaults = false
    explicitNulls = true
}
