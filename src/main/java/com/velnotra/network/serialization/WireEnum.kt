package com.velnotra.network.serialization

/**
 * For enums whose string on the wire is given by [wire] rather than by the constant name.
 */
public interface WireEnum {
    /**
     * Should be distinct per constant; a repeated string maps to the last constant.
     */
    public val wire: String
}
