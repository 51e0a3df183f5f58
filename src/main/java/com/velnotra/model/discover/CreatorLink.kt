package com.velnotra.model.discover

/** A profile link. The kind may be null. */
data class CreatorLink(
    val kind: LinkKind?,
    val url: String,
)
