package com.velnotra.data.repository

import com.velnotra.model.discover.CreatorPage
import com.velnotra.model.discover.DiscoverFeed
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.result.Outcome

/**
 * Discover: featured creators, their pages, the feed, and saving a recipe.
 * Failures surface as [Outcome.Failure].
 */
interface DiscoverRepository {
  /** Featured creators. */
  suspend fun creators(familyId: String): Outcome<List<FeaturedCreator>>

  /** One creator's page. */
  suspend fun creator(
    familyId: String,
    slug: String,
  ): Outcome<CreatorPage>

  /** The discover feed. */
  suspend fun feed(familyId: String): Outcome<DiscoverFeed>

  /** Saves a recipe into the caller's kitchen, returning a message to show. */
  suspend fun saveRecipe(
    familyId: String,
    publicId: String,
  ): Outcome<String>
}
