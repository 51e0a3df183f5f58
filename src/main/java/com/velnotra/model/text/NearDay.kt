package com.velnotra.model.text

/** A date that is [Today] or [Tomorrow]. */
enum class NearDay { Today, Tomorrow }
