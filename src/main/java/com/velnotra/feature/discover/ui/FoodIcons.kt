/*
 * Resolves a display glyph from food-related search data. Every public entry point returns a
 * VelnoTraIconSpec and never null. choice and idea dispatch to the narrower resolvers: meal, diet,
 * dietTag, cuisine and ingredient. Free text goes through the keyword table, with fixed fallbacks
 * where text or slugs are not recognised. The only state is the read-only keyword table, so calls
 * can come in any order.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.data.mapper.with
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.model.MealSlot
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.RecipeDiet
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchIdea

/**
 * Food-aware icon mapping. Resolves a glyph from the underlying food/meaning.
 * Pure mapping — every entry points at an existing [VelnoTraIcons] spec;
 * nothing here renders.
 *
 * Keyword lookups are **word-token matched** (not raw substring), so
 * "potato" can't match "tomato" and a short token can't hit inside another
 * word. Unknown → the neutral basket/leaf.
 */
object FoodIcons {

    /** keywords (any matches) → glyph. Ordered by priority; the first match wins. */
    private val byWord: List<Pair<List<String>, VelnoTraIconSpec>> = listOf(
        listOf("egg") to VelnoTraIcons.egg,
        listOf("chicken", "mutton", "lamb", "beef", "pork", "meat", "keema", "bacon") to VelnoTraIcons.meat,
        listOf("fish", "prawn", "shrimp", "salmon", "tuna", "crab", "seafood") to VelnoTraIcons.fish,
        listOf("paneer", "cheese", "mozzarella", "parmesan") to VelnoTraIcons.cheese,
        listOf("milk", "curd", "yogurt", "yoghurt", "cream", "ghee", "butter", "dairy") to VelnoTraIcons.milk,
        listOf("rice", "wheat", "flour", "atta", "maida", "oats", "semolina", "rava", "sooji", "ragi", "millet", "grain") to VelnoTraIcons.grain,
        listOf("bread", "bun", "pav", "toast", "roti", "naan", "paratha") to VelnoTraIcons.bread,
        listOf("lemon", "lime") to VelnoTraIcons.lemon,
        listOf("chilli", "chili", "pepper", "capsicum", "spicy") to VelnoTraIcons.pepper,
        listOf("mushroom") to VelnoTraIcons.mushroom,
        listOf("tomato", "cherry") to VelnoTraIcons.cherry,
        listOf("apple", "mango", "banana", "berry", "fruit", "orange", "pineapple") to VelnoTraIcons.apple,
        listOf("cashew", "almond", "peanut", "walnut", "pistachio", "nut", "seed", "sesame") to VelnoTraIcons.nut,
        listOf("coriander", "mint", "basil", "dill", "methi", "spinach", "palak", "herb") to VelnoTraIcons.leaf,
        listOf("dal", "lentil", "chana", "chickpea", "rajma", "bean", "peas", "moong", "urad") to VelnoTraIcons.seedling,
        listOf("oil", "water") to VelnoTraIcons.droplet,
        listOf("sugar", "jaggery", "honey", "sweet", "dessert", "halwa", "kheer") to VelnoTraIcons.candy,
        listOf("salt") to VelnoTraIcons.salt,
        listOf("soup", "rasam", "shorba") to VelnoTraIcons.soup,
        listOf("salad") to VelnoTraIcons.salad,
        listOf("pizza", "pasta") to VelnoTraIcons.pizza,
        listOf("noodle", "ramen", "sushi", "chinese") to VelnoTraIcons.bowlChopsticks,
        listOf("burger") to VelnoTraIcons.burger,
        listOf("coffee", "tea", "chai") to VelnoTraIcons.coffee,
        listOf("breakfast") to VelnoTraIcons.coffee,
        listOf("snack", "street", "chaat") to VelnoTraIcons.cookie,
        listOf("lunch") to VelnoTraIcons.bowl,
        listOf("dinner", "supper") to VelnoTraIcons.forkSpoon,
        listOf("vegetarian", "veg") to VelnoTraIcons.carrot,
        listOf("vegan", "plant") to VelnoTraIcons.plant,
        listOf("quick", "minute", "min") to VelnoTraIcons.clock,
        listOf("onion", "garlic", "ginger", "potato", "carrot", "cabbage", "cauliflower", "brinjal", "eggplant", "okra", "bhindi", "vegetable") to VelnoTraIcons.carrot,
    )

    /**
     * Returns the glyph of the first row in byWord where any keyword appears as a whole lowercase
     * word. The keyword may carry an optional "s" or "es" plural suffix, so "Potatoes" matches
     * "potato". "eggplant" does not match "egg", because no word boundary follows "egg" there.
     * Returns null when no row matches, and callers supply their own fallback.
     */
    private fun byWords(text: String): VelnoTraIconSpec? {
        val t = text.lowercase()
        // Row order decides ties. For "Tomato Soup", the tomato row comes before the soup row, so
        // the result is cherry rather than soup. "Chicken rice" gives meat because the meat row
        // precedes the grain row.
        return byWord.firstOrNull { (keys, _) ->
            keys.any { k -> Regex("\\b${Regex.escape(k)}(e?s)?\\b").containsMatchIn(t) }
        }?.second
    }

    /** A ready ingredient by name, with kind→generic fallback. */
    fun ingredient(name: String, kind: String?): VelnoTraIconSpec =
        byWords(name) ?: when (kind) {
            "egg" -> VelnoTraIcons.egg
            "herb" -> VelnoTraIcons.leaf
            "spice" -> VelnoTraIcons.pepper
            "fruit" -> VelnoTraIcons.apple
            "nut-seed" -> VelnoTraIcons.nut
            "meat" -> VelnoTraIcons.meat
            "seafood" -> VelnoTraIcons.fish
            "dairy" -> VelnoTraIcons.milk
            "vegetable" -> VelnoTraIcons.carrot
            "grain" -> VelnoTraIcons.grain
            "legume" -> VelnoTraIcons.seedling
            "oil-fat" -> VelnoTraIcons.droplet
            "sweetener" -> VelnoTraIcons.candy
            "condiment" -> VelnoTraIcons.bottle
            "baking" -> VelnoTraIcons.bread
            else -> VelnoTraIcons.basket
        }

    /**
     * A null slot shares Dinner's forkSpoon. Any slot other than the three named ones falls to
     * cookie.
     */
    fun meal(slot: MealSlot?): VelnoTraIconSpec = when (slot) {
        MealSlot.Breakfast -> VelnoTraIcons.coffee
        MealSlot.Lunch -> VelnoTraIcons.bowl
        MealSlot.Dinner -> VelnoTraIcons.forkSpoon
        null -> VelnoTraIcons.forkSpoon
        else -> VelnoTraIcons.cookie
    }

    /**
     * This when has no else branch, so the compiler requires a case for every RecipeDiet value. A
     * null diet gets leaf.
     */
    fun diet(diet: RecipeDiet?): VelnoTraIconSpec = when (diet) {
        RecipeDiet.Vegan -> VelnoTraIcons.plant
        RecipeDiet.Vegetarian -> VelnoTraIcons.carrot
        RecipeDiet.Eggetarian -> VelnoTraIcons.egg
        RecipeDiet.NonVegetarian -> VelnoTraIcons.meat
        null -> VelnoTraIcons.leaf
    }

    /**
     * The tag must match one of these exact lowercase slugs, and the match is case-sensitive.
     * Anything else gets leaf, the same glyph as a null diet.
     */
    fun dietTag(tag: String): VelnoTraIconSpec = when (tag) {
        "high-protein" -> VelnoTraIcons.bolt
        "gluten-free" -> VelnoTraIcons.grain
        "dairy-free" -> VelnoTraIcons.milk
        "no-onion-garlic" -> VelnoTraIcons.seedling
        else -> VelnoTraIcons.leaf
    }

    /**
     * Matches exact cuisine slugs only, and several regional slugs share one glyph. Any unlisted
     * slug, including an empty one, gets world.
     */
    fun cuisine(slug: String): VelnoTraIconSpec = when (slug) {
        "indo-chinese", "east-asian" -> VelnoTraIcons.bowlChopsticks
        "north-indian", "south-indian", "maharashtrian", "gujarati",
        "punjabi", "bengali", "kerala" -> VelnoTraIcons.bowl
        "italian" -> VelnoTraIcons.pizza
        "mexican", "tex-mex" -> VelnoTraIcons.pepper
        "american", "southern-us" -> VelnoTraIcons.burger
        "mediterranean" -> VelnoTraIcons.lemon
        "continental" -> VelnoTraIcons.cheese
        else -> VelnoTraIcons.world
    }

    /** A glyph for any facet-filter choice. */
    fun choice(filter: FacetFilter, value: String, label: String, kind: String?): VelnoTraIconSpec =
        when (filter) {
            // The raw string value is turned into the typed field by applying it to an empty
            // SearchFilters with with and reading the field back. This reuses the conversion that
            // the filter model itself uses.
            FacetFilter.MealType -> meal(SearchFilters.NONE.with(filter, value).mealType)
            FacetFilter.Diet -> diet(SearchFilters.NONE.with(filter, value).diet)
            FacetFilter.DietTag -> dietTag(value)
            FacetFilter.Cuisine -> cuisine(value)
            // Uses the display label, not the value, because keyword matching works on readable
            // words. kind supplies the category fallback when no keyword hits.
            FacetFilter.Ingredient -> ingredient(label, kind)
            FacetFilter.MaxMinutes -> VelnoTraIcons.clock
            // The when has no else branch, so the compiler requires a case for every FacetFilter.
            FacetFilter.Creator -> VelnoTraIcons.user
        }

    /** A glyph for a zero-state suggestion. */
    fun idea(idea: SearchIdea): VelnoTraIconSpec {
        // Checks the filters in a fixed precedence: ingredient, cuisine, diet, then dietTag. After
        // those come time-only ideas, then keywords in the query and label, then meal type, and
        // finally the search glyph.
        val f = idea.request.filters
        return when {
            // The ingredient name passes null as kind, so an unmatched name falls straight to
            // basket.
            f.ingredient != null -> ingredient(f.ingredient!!, null)
            f.cuisine != null -> cuisine(f.cuisine!!)
            f.diet != null -> diet(f.diet)
            f.dietTag != null -> dietTag(f.dietTag!!)
            // Clock is chosen only when there is no query text. For an idea with maxMinutes 15 and
            // query "paneer", the keyword search runs on "paneer" plus the label and yields
            // cheese.
            f.maxMinutes != null && idea.request.query == null -> VelnoTraIcons.clock
            else -> byWords(listOfNotNull(idea.request.query, idea.label).joinToString(" "))
                ?: f.mealType?.let { meal(it) }
                ?: VelnoTraIcons.search
        }
    }
}
