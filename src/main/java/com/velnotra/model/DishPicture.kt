package com.velnotra.model

/**
 * What the dish picture slot shows.
 */
enum class DishPicture {
    /** A remote dish photo. */
    Photo,

    /** A bundled plate illustration resolved from the dish name. */
    Plate,

    /** The generic food placeholder. */
    Placeholder,
}
