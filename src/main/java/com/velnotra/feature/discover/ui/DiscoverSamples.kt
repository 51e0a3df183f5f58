/*
 * Builds fixed, in-memory discover content from five recipe cards, all credited to one creator and
 * reused across the home sections, a curated menu, search suggestions and search results. The home
 * state, typing suggestions, results page and recipe detail all draw on these shared cards, so
 * editing one card changes every screen that shows it. The groups returned by typing and results
 * do not depend on the query or request. The recipe detail takes only the id and name from the
 * preview it is given.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.MealSlot
import com.velnotra.model.discover.CreatorPlatform
import com.velnotra.model.discover.CuratedCreator
import com.velnotra.model.discover.CuratedMenu
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.FacetValue
import com.velnotra.model.discover.MenuRecipe
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.discover.RecipeDiet
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchGroup
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchIdea
import com.velnotra.model.discover.SearchMatch
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.discover.SearchType
import com.velnotra.model.meal.RecipeIngredient

/** Fixed in-memory sample content for the discover screens. */
internal object DiscoverSamples {

    /**
     * Every card built through card gets this one creator, so all samples show the same author.
     */
    private val kitchen = CuratedCreator("VelnoTra Kitchen", CreatorPlatform.VelnoTra)

    /**
     * Builds a card with no image. When cuisine is omitted it falls back to South Indian, as it
     * does for sambar and dosa.
     */
    private fun card(
        id: String,
        name: String,
        minutes: Int,
        diet: RecipeDiet,
        cuisine: String = "South Indian",
    ) = CuratedRecipeCard(
        publicId = id,
        name = name,
        imageUrl = null,
        totalMinutes = minutes,
        diet = diet,
        cuisine = cuisine,
        creator = kitchen,
    )

    /**
     * The ids s1 to s5 are distinct. The same card objects appear in the sections, the menu, the
     * suggestions and the results, so they are shared rather than copied per screen.
     */
    private val poha = card("s1", "Kanda poha", 20, RecipeDiet.Vegan, "Maharashtrian")
    private val sambar = card("s2", "Sambar", 50, RecipeDiet.Vegan)
    private val paneer = card("s3", "Paneer butter masala", 40, RecipeDiet.Vegetarian, "North Indian")
    private val dosa = card("s4", "Masala dosa", 70, RecipeDiet.Vegan)
    private val pancakes = card("s5", "Buttermilk pancakes", 20, RecipeDiet.Eggetarian, "American")

    /**
     * Each idea pairs a label with a ready-made request. Quick breakfast and Eggplant recipes
     * carry no query text, only filters; for example, Quick breakfast asks for at most 20 minutes
     * at breakfast.
     */
    val ideas = listOf(
        SearchIdea("Quick breakfast", SearchRequest(filters = SearchFilters(maxMinutes = 20, mealType = MealSlot.Breakfast))),
        SearchIdea("Paneer dinner", SearchRequest("paneer", SearchFilters(mealType = MealSlot.Dinner))),
        SearchIdea("Eggplant recipes", SearchRequest(filters = SearchFilters(ingredient = "eggplant"))),
    )

    /**
     * Ready status with four sections in this order: two recipe rows, one menu section and the
     * search ideas. The menu's breakfast, lunch and dinner are the same three cards as the latest
     * row.
     */
    val state = DiscoverUiState(
        status = PageStatus.Ready,
        sections = listOf(
            DiscoverSection.Recipes("latest", "Latest recipes", null, recipes = listOf(poha, sambar, paneer)),
            DiscoverSection.Recipes("recipes_to_try", "Recipes to try", null, recipes = listOf(dosa, pancakes)),
            DiscoverSection.Menus(
                "curated_menus",
                "Menus to try",
                null,
                menus = listOf(
                    CuratedMenu(
                        slug = "everyday",
                        isTheme = false,
                        title = "An everyday Indian day",
                        description = null,
                        recipes = listOf(
                            MenuRecipe(MealSlot.Breakfast, poha),
                            MenuRecipe(MealSlot.Lunch, sambar),
                            MenuRecipe(MealSlot.Dinner, paneer),
                        ),
                    ),
                ),
            ),
            DiscoverSection.SearchIdeas("search_ideas", "Ideas to search", null, ideas = ideas),
        ),
    )

    /**
     * Any query with two or more characters after trimming gets the same fixed groups. The query
     * keeps the text as typed, while shownFor holds the trimmed form.
     */
    fun typing(query: String): SuggestUiState = when {
        // For example, " a " trims to "a", which has length 1, so only the raw query is set. The
        // phase, shownFor and groups then keep whatever defaults SuggestUiState declares.
        query.trim().length < 2 -> SuggestUiState(query = query)   // no suggestions below 2 chars
        else -> SuggestUiState(
            query = query,
            phase = SuggestPhase.Suggestions,
            shownFor = query.trim(),
            groups = listOf(
                SearchGroup(
                    SearchType.CuratedRecipe, "Recipes",
                    listOf(SearchHit.CuratedRecipe(sambar, SearchMatch(byOtherName = false, text = "Sambhar"))),
                    false,
                ),
                SearchGroup(
                    SearchType.Dish, "Dishes",
                    listOf(
                        SearchHit.Dish("sambar", "Sambar", recipeCount = 1, null),
                        SearchHit.Dish("samosa", "Samosa", recipeCount = 0, null),
                    ),
                    false,
                ),
                SearchGroup(
                    SearchType.Ingredient, "Ingredients",
                    listOf(SearchHit.Ingredient("sambar-powder", "Sambar powder", recipeCount = 1, null)),
                    false,
                ),
            ),
        )
    }

    /**
     * The request and heading are echoed back unchanged, while the hits and facets are fixed. Only
     * the recipe group sets hasMore, and its three hits carry no match text.
     */
    fun results(request: SearchRequest, heading: SearchHeading) = ResultsUiState(
        request = request,
        heading = heading,
        status = PageStatus.Ready,
        groups = listOf(
            SearchGroup(
                SearchType.CuratedRecipe, "Recipes",
                hits = listOf(sambar, dosa, poha).map { SearchHit.CuratedRecipe(it, null) },
                hasMore = true,
            ),
            SearchGroup(SearchType.Dish, "Dishes", listOf(SearchHit.Dish("sambar", "Sambar", recipeCount = 1, null)), false),
        ),
        facets = listOf(
            Facet(
                FacetFilter.Diet,
                listOf(FacetValue("VEGAN", "vegan", 3), FacetValue("VEGETARIAN", "vegetarian", 3)),
            ),
            Facet(
                FacetFilter.MaxMinutes,
                listOf(FacetValue("30", "30 min or less", 1), FacetValue("60", "60 min or less", 3)),
            ),
        ),
    )

    /**
     * Copies publicId and name from the preview, and every other field is fixed. Prep 15 plus cook
     * 35 gives 50 minutes whatever the card's totalMinutes; sambar's card shows 50, but poha's
     * shows 20. The instructions hold three steps separated by newlines.
     */
    fun recipe(preview: CuratedPreview) = PublicRecipe(
        publicId = preview.publicId,
        name = preview.name,
        description = "A sample recipe, as the catalogue shows it.",
        imageUrl = null,
        ingredients = listOf(
            RecipeIngredient("Toor dal", quantity = "0.75", unit = "cup"),
            RecipeIngredient("Salt", quantity = null, unit = null),
        ),
        instructions = "Cook the dal.\nSimmer the vegetables.\nTemper and serve.",
        notes = null,
        prepMinutes = 15,
        cookMinutes = 35,
        servings = 4,
    )
}
