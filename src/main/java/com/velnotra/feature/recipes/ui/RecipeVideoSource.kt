package com.velnotra.feature.recipes.ui

/**
 * Where a recipe's video comes from: a YouTube [YouTube.videoId] or an Instagram
 * post [Instagram.shortcode].
 */
sealed interface RecipeVideoSource {
    /**
     * Each subtype holds just the id its own platform uses to find the video.
     */
    data class YouTube(val videoId: String) : RecipeVideoSource
    data class Instagram(
        val shortcode: String,
    ) : RecipeVideoSource
}
