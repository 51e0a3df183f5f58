package com.velnotra.model.meal

/** The kind of source a recipe import reads from. */
enum class ImportKind { VideoLink, PhotoScan, PastedText, WebPage }
