package com.velnotra.feature.recipes.live

/**
 * De donde se está leyendo.
 */
enum class ReadSource { Video, Text, Page }
