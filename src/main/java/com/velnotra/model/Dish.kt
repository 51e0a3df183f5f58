package com.velnotra.model

/**
 * A dish inside a meal block: its name and optional photo.
 */
data class Dish(
    val name: String,
    val photoUrl: String? = null,
) {
    /** The bundled plate illustration for this dish, or null when it has no match. */
    val plate: Int? get() = DishPhotos.forName(name)

    /** A real photo URL trimmed, or null when blank/absent. */
    val remotePhoto: String? get() = photoUrl?.trim()?.takeIf { it.isNotEmpty() }
}
