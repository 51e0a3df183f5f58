package com.velnotra.data.repository

import com.velnotra.model.meal.CatalogDish
import com.velnotra.model.meal.DishQuery
import com.velnotra.model.result.Outcome

/** Dishes in the catalogue. */
interface DishCatalogRepository {
  /** The catalogue dishes matching [query]. */
  suspend fun search(query: DishQuery): Outcome<List<CatalogDish>>
}
