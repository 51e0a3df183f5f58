package com.velnotra.model.discover

/** Kinds of source links. */
enum class LinkKind { YouTube, Instagram, TikTok, Facebook, Web }
