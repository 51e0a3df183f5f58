package com.velnotra.model.discover

/** A creator's platform. */
enum class CreatorPlatform { YouTube, Instagram, Web, VelnoTra }
