package com.velnotra.model.follow

/** The current user's follow state toward a person. */
enum class IFollow { None, Requested, Following }
