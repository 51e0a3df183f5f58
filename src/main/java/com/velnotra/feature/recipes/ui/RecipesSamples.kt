/*
 * Supplies fixed sample UI states for the recipes screens: a library list, its archived view, one
 * full detail, one name-only dish, a new-recipe form and a plan sheet. The object's properties are
 * initialized top to bottom, so a property that reads another, as archived reads library, has to
 * be declared after it. detailFor and isNameOnly look names up in library.recipes with
 * firstOrNull, so the first match wins. An unknown name falls back to level Easy with no tags in
 * detailFor, and to false in isNameOnly. editing turns a detail state into a form state by copying
 * newRecipe and filling it from the detail.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.feature.recipes.R
import com.velnotra.model.Difficulty
import com.velnotra.model.Dish
import com.velnotra.model.Ingredient
import com.velnotra.model.Recipe
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/**
 * Sample recipe data, with "Paneer tikka" as its lead dish. Detail is looked up by dish name, so any
 * dish shows up with its own name.
 */
internal object RecipesSamples {

    /**
     * Eight filters in a fixed order: all, favourites, five category filters that pass each name
     * as both arguments, then archived.
     */
    private val filters = listOf(LibraryFilters.all, LibraryFilters.favourites) +
        listOf("Breakfast", "Indian", "Snacks", "Quick meals", "Kids").map { LibraryFilters.category(it, it) } +
        LibraryFilters.archived

    /**
     * Of the eight recipes, only Fruit has hasDetails = false and a null minutes, so it is the one
     * name isNameOnly reports true for. detailFor reads difficulty and categories from these
     * entries, so Masala dosa gets level Medium and tags Breakfast and Indian.
     */
    val library = RecipeLibraryUiState(
        42,
        sortLabel = "Recently added".rawText(),
        filters = filters,
        selectedFilter = "ALL",
        recipes = listOf(
            Recipe(Dish("Ragi dosa"), 30, listOf("Breakfast", "Kids"), isNew = true),
            Recipe(Dish("Paneer tikka"), 35, listOf("Indian", "Quick meals"), Difficulty.Medium, favourite = true),
            Recipe(Dish("Masala dosa"), 40, listOf("Breakfast", "Indian"), Difficulty.Medium, isPublic = true, isNew = true),
            Recipe(Dish("Rajma chawal"), 50, listOf("Indian")),
            Recipe(Dish("Fruit"), minutes = null, categories = listOf("Snacks"), hasDetails = false),
            Recipe(Dish("Vegetable pulao"), 45, listOf("Indian")),
            Recipe(Dish("Bhel puri"), 15, listOf("Snacks", "Quick meals"), favourite = true),
            Recipe(Dish("Lemon rice"), 25, listOf("Quick meals")),
        ),
        archived = listOf(
            ArchivedRecipe(Dish("Aloo paratha"), "Breakfast, Indian".rawText(), "By Meera, 3 weeks ago".rawText()),
            ArchivedRecipe(Dish("Egg curry"), "Indian".rawText(), "By you in August".rawText()),
            ArchivedRecipe(Dish("Sabudana khichdi"), "Breakfast".rawText(), "By Arjun in July".rawText()),
        ),
        archiveNotice = "Archived dishes can’t be planned or suggested. They still show in past meal plans. Restoring keeps them private.".rawText(),
        clipboard = ClipboardLink("Paneer butter masala, restaurant style", "YouTube · Sunday Kitchen · 12:08"),
    )

    /**
     * The same state with only selectedFilter changed to ARCHIVED; it must stay below library,
     * which has to be initialized first.
     */
    val archived = library.copy(selectedFilter = "ARCHIVED")

    /** What open-by-name shows when the dish has full details to show. */
    val paneerTikka = RecipeDetailUiState(
        dish = Dish("Paneer tikka"),
        level = "Medium".rawText(),
        servings = "4 servings".rawText(),
        description = "Paneer and peppers in a spiced yoghurt marinade, grilled until charred at the edges. Marinate in the morning for the best flavour.",
        stats = listOf(
            RecipeStat("20", "min".rawText(), "Prep time".rawText()),
            RecipeStat("15", "min".rawText(), "Cook time".rawText()),
            RecipeStat("35", "min".rawText(), "Total time".rawText()),
        ),
        tags = listOf("Indian", "Quick meals"),
        hasVideo = false,
        planStatus = PlanStatus("On tonight’s dinner".rawText(), "Planned by Meera · last cooked 3 weeks ago".rawText()),
        attribution = "Added by Meera on 12 March · last changed by Arjun, 2 days ago".rawText(),
        ingredients = listOf(
            Ingredient("250 g", "Paneer, in 3 cm cubes"),
            Ingredient("1", "Capsicum, in squares"),
            Ingredient("1", "Onion, petals separated"),
            Ingredient("½ cup", "Thick curd"),
            Ingredient("1 tbsp", "Kashmiri chilli powder"),
            Ingredient("1 tsp", "Garam masala"),
            Ingredient("1 tbsp", "Lemon juice"),
            Ingredient("1 tsp", "Salt"),
        ),
        steps = listOf(
            "Whisk the curd with chilli powder, garam masala, lemon juice and salt.",
            "Fold in the paneer, capsicum and onion. Cover and chill for at least 30 minutes.",
            "Thread onto skewers, alternating paneer and vegetables.",
            "Grill on high for 12–15 minutes, turning once, until charred at the edges.",
            "Squeeze over a little more lemon and serve hot.",
        ),
        notes = "Soak wooden skewers for 20 minutes so they don’t burn. Leave the chilli out of one skewer for the kids.",
    )

    /** A name-only dish: it lists the details it is still missing. */
    val fruit = SimpleRecipeUiState(
        dish = Dish("Fruit"),
        category = "Snacks".rawText(),
        lastCooked = "Last cooked yesterday".rawText(),
        summary = "Planned 11 times. No recipe details yet — that is enough to plan it.".rawText(),
        missing = listOf(
            MissingDetail(
                "Ingredients".rawText(),
                "Quantity, unit and name, in order".rawText(),
                uiText(R.string.recipes_missing_add_ingredients),
            ),
            MissingDetail(
                "Steps".rawText(),
                "Numbered, one at a time".rawText(),
                uiText(R.string.recipes_missing_add_steps),
            ),
            MissingDetail(
                "Time and servings".rawText(),
                "Prep, cook, serves".rawText(),
                uiText(R.string.recipes_simple_add_time),
            ),
            MissingDetail(
                "Description and notes".rawText(),
                "What it is, tips, swaps".rawText(),
                uiText(R.string.recipes_simple_add_notes),
            ),
        ),
        attribution = "Added by Ravi on 2 September".rawText(),
    )

    /**
     * Builds the edit form from a detail: the title becomes Edit recipe, and every other field is
     * taken from the detail. The detail needs at least two stats, read as prep then cook, so a
     * stat value of 20 becomes 20 min. Its servings must be a UiText.Raw whose text starts with
     * the number, so 4 servings gives serves 4, and null notes become an empty string. Categories
     * keep newRecipe's five in order and append any tag not already there, so Paneer tikka adds
     * nothing; only the detail's tags are selected.
     */
    fun editing(recipe: RecipeDetailUiState): RecipeEditUiState {
        return newRecipe.copy(
            title = "Edit recipe".rawText(),
            name = recipe.dish.name,
            description = recipe.description,
            categories = (newRecipe.categories + recipe.tags).distinct(),
            selectedCategories = recipe.tags.toSet(),
            prep = "${recipe.stats[0].value} min",
            cook = "${recipe.stats[1].value} min",
            // "4 servings" → "4"
            serves = (recipe.servings as UiText.Raw).value.substringBefore(' '),
            ingredients = recipe.ingredients.map {
                // Splits each quantity at its first space: 250 g gives 250 and g, and ½ cup gives
                // ½ and cup. A bare 1 gives quantity 1 with an empty unit, since substringAfter
                // returns the given empty default when there is no space. Everything after the
                // first space, however many words, becomes the unit.
                EditIngredient(
                    quantity = it.quantity.substringBefore(' '),
                    unit = it.quantity.substringAfter(' ', ""),
                    name = it.name,
                )
            },
            steps = recipe.steps,
            notes = recipe.notes.orEmpty(),
        )
    }

    /**
     * The starting form for a new dish, and also the base that editing copies, so its categories
     * list fixes the order of category choices in both. serves, description and notes start empty,
     * and selectedCategories is a subset of categories.
     */
    val newRecipe = RecipeEditUiState(
        title = "New recipe".rawText(),
        name = "Methi thepla",
        description = "",
        categories = listOf("Breakfast", "Kids", "Indian", "Snacks", "Quick meals"),
        selectedCategories = setOf("Breakfast", "Kids"),
        prep = "15 min",
        cook = "20 min",
        serves = "",
        ingredients = listOf(
            EditIngredient("2", "cups", "Wheat flour"),
            EditIngredient("1", "cup", "Methi leaves, chopped"),
            EditIngredient("½", "tsp", "Turmeric"),
            EditIngredient("3", "tbsp", "Curd"),
        ),
        steps = listOf(
            "Mix the flour, methi, turmeric and a pinch of salt.",
            "Add the curd and knead to a soft dough. Rest for 15 minutes.",
        ),
        notes = "",
    )

    /**
     * Paneer tikka as it is; any other dish reuses its detail under its own name, difficulty and
     * categories, without a plan status.
     */
    fun detailFor(name: String): RecipeDetailUiState =
        if (name == paneerTikka.dish.name) paneerTikka else paneerTikka.copy(
            dish = Dish(name),
            level = library.recipes.firstOrNull { it.name == name }?.difficulty?.label?.rawText()
                ?: "Easy".rawText(),
            hasVideo = false,
            tags = library.recipes.firstOrNull { it.name == name }?.categories ?: emptyList(),
            planStatus = null,
        )

    /** Whether this dish is in the library but has no cooking detail yet. Mirrors hasDetails. */
    fun isNameOnly(name: String): Boolean =
        library.recipes.firstOrNull { it.name == name }?.let { !it.hasDetails } ?: false

    /**
     * Seven days, 14 to 20, with Monday, Friday and Sunday marked full, and four meal slots.
     * selectedDay and selectedSlot are both 3; read as zero-based positions in days and slots,
     * that is Thursday the 17th and Dinner, the one slot with nothing planned yet.
     */
    val planSheet = PlanSheetUiState(
        weekLabel = "14 – 20 September".rawText(),
        month = "September".rawText(),
        days = listOf(
            PlanDayOption("Monday".rawText(), "Mon".rawText(), 14, full = true),
            PlanDayOption("Tuesday".rawText(), "Tue".rawText(), 15, full = false),
            PlanDayOption("Wednesday".rawText(), "Wed".rawText(), 16, full = false),
            PlanDayOption("Thursday".rawText(), "Thu".rawText(), 17, full = false),
            PlanDayOption("Friday".rawText(), "Fri".rawText(), 18, full = true),
            PlanDayOption("Saturday".rawText(), "Sat".rawText(), 19, full = false),
            PlanDayOption("Sunday".rawText(), "Sun".rawText(), 20, full = true),
        ),
        selectedDay = 3,
        slots = listOf(
            PlanSlotOption("Breakfast".rawText(), "Idli · adds alongside it".rawText(), "breakfast".rawText()),
            PlanSlotOption("Lunch".rawText(), "Curd rice · adds alongside it".rawText(), "lunch".rawText()),
            PlanSlotOption("Snacks".rawText(), "Masala chai · adds alongside it".rawText(), "snacks".rawText()),
            PlanSlotOption("Dinner".rawText(), "Nothing planned yet".rawText(), "dinner".rawText()),
        ),
        selectedSlot = 3,
        footnote = "Your family is told when you add it.".rawText(),
    )
}
