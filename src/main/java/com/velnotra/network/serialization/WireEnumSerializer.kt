package com.velnotra.network.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Base serializer for backend enums that have a fixed set of known values plus the possibility
 * of values this build doesn't recognize.
 *
 * Unknown strings deserialize to [unknown] instead of throwing; [unknown] itself can't be sent.
 */
public open class WireEnumSerializer<E>(
    serialName: String,
    private val values: Array<E>,
    private val unknown: E,
) : KSerializer<E> where E : Enum<E>, E : WireEnum {

    /**
     * Built once; the unknown constant is excluded, so its string also falls back to unknown.
     */
    private val byWire: Map<String, E> = values.filter { it != unknown }.associateBy { it.wire }

    /**
     * Serial names are prefixed with PACKAGE, so each enum needs a distinct serialName.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("${PACKAGE}.$serialName", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: E) {
        // Throws IllegalArgumentException, not SerializationException.
        require(value != unknown) { "$value cannot be sent to the server" }
        encoder.encodeString(value.wire)
    }

    // Unknown wire values fall back to [unknown] rather than throw.
    override fun deserialize(decoder: Decoder): E = byWire[decoder.decodeString()] ?: unknown

    private companion object {
        const val PACKAGE = "com.velnotra.network"
    }
}
