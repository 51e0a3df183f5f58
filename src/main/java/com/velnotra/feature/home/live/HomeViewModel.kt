package com.velnotra.feature.home.live

/**
 * In milliseconds: 300 is three tenths of a second.
 */
private const val CHANGE_SETTLE_MS = 300L
