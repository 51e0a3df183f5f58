package com.velnotra.network.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encodes a [Patch.Set] as its bare value; a [Patch.Keep] has to be left out of the body and
 * fails if it gets here. Decoding always yields a [Patch.Set].
 */
public class PatchSerializer<T>(
    private val value: KSerializer<T>,
) : KSerializer<Patch<T>> {

    /**
     * Reuses the element descriptor, so a Patch field looks to the format like the bare value.
     */
    override val descriptor: SerialDescriptor = value.descriptor

    override fun serialize(encoder: Encoder, value: Patch<T>) = when (value) {
        // By now the field's key is being written, so Keep can no longer be left out.
        Patch.Keep -> throw SerializationException(
            "Patch.Keep must be left out of the body, not encoded",
        )
        is Patch.Set -> this.value.serialize(encoder, value.value)
    }

    /**
     * An absent key never reaches here, so Keep is never decoded.
     */
    override fun deserialize(decoder: Decoder): Patch<T> = Patch.Set(this.value.deserialize(decoder))
}
