/*
 * Builds fixed sample states for each step of the recipe import flow: reading a source, reviewing
 * the draft, scanning a note, editing, saving and cooking along. One video and one handwritten
 * note are defined once and reused. The video's ingredient groups and timed steps feed the review,
 * edit, saved and cook-along states, so changing them changes all four. Each derived state
 * reshapes that shared data by copying it: the edit state trims quantities and the saved state
 * drops flags. Counts inside the display texts are typed by hand, so they only agree with the
 * lists while both are kept in step.
 */
package com.velnotra.feature.recipes.importing

import com.velnotra.designsystem.component.importing.CookStepState
import com.velnotra.designsystem.component.importing.ImportStage
import com.velnotra.designsystem.component.importing.NoteText
import com.velnotra.model.text.rawText

/**
 * Plain, hand-written sample states for the recipe import screens —
 * pure data, no Compose, no Android.
 */
internal object ImportSamples {
    /**
     * Shared by the video review, edit and saved states, so all three show the same description.
     */
    private const val PBM_DESCRIPTION =
        "Soft paneer in a smooth tomato, cashew and butter gravy, finished with cream and kasuri methi."

    /**
     * Duration and minutes give the same length in two forms. 12:08 is 728 seconds, the total the
     * cook-along progress is measured against, and the whole minutes match the "12-minute video"
     * wording in the review text.
     */
    val video = SourceVideo(
        title = rawText("Paneer butter masala, restaurant style"),
        channel = "Sunday Kitchen",
        duration = "12:08",
        minutes = 12,
    )

    /**
     * Each list entry is one line of the handwritten note, nine in all, which is the "9-line note"
     * in the review text. The note's review steps quote pieces of these lines as their sources.
     */
    val note = NoteText(
        title = "Rava Kesari",
        titleAside = "(Amma)",
        lines = listOf(
            "1 cup rava",
            "1½ cup sugar",
            "2 cup water",
            "ghee – ½ cup",
            "kesari colour pinch",
            "cashew, raisin, elachi",
            "– fry rava in ghee",
            "– boil water + sugar + colour",
            "– add rava, stir till thick",
        ),
    )

    /**
     * Stages are listed in the order they run: one Done, then the single Working stage, then the
     * Waiting ones. Here only started stages carry a detail. The 11 in the working detail matches
     * the ingredient count the review later shows.
     */
    val reading = ImportReadingUiState(
        video = video,
        message = rawText(
            "Usually under a minute. You don’t need to wait here — " +
                "we’ll tell you when it’s ready.",
        ),
        stages = listOf(
            ReadingStage(
                label = rawText("Watched the video"),
                stage = ImportStage.Done,
                detail = rawText("Speech, on-screen text and the description"),
            ),
            ReadingStage(
                label = rawText("Picking out ingredients and amounts"),
                stage = ImportStage.Working,
                detail = rawText("11 found so far"),
            ),
            ReadingStage(
                label = rawText("Writing every step in order"),
                stage = ImportStage.Waiting,
            ),
            ReadingStage(
                label = rawText("Adding time, servings and categories"),
                stage = ImportStage.Waiting,
            ),
        ),
    )

    /**
     * Ingredients whose quantity ends in a unit repeat that unit in the unit field, while bare
     * counts such as "1" or "12" have none. A flag marks an amount worked out rather than stated.
     * Cashews here and cream in the finish list are the two flagged items behind "2 things to
     * check" in the review.
     */
    private val gravy = listOf(
        DraftIngredient(quantity = "2 tbsp", name = "Butter", unit = "tbsp"),
        DraftIngredient(quantity = "1", name = "Onion, roughly chopped"),
        DraftIngredient(quantity = "4", name = "Tomatoes, roughly chopped"),
        DraftIngredient(
            quantity = "12",
            name = "Cashews",
            flag = rawText("Estimated from the video — “a handful”"),
        ),
        DraftIngredient(quantity = "1 tbsp", name = "Ginger-garlic paste", unit = "tbsp"),
        DraftIngredient(quantity = "1½ tsp", name = "Kashmiri chilli powder", unit = "tsp"),
    )

    /**
     * With the gravy list this makes 11 ingredients, the figure in the review text and the
     * cook-along count. Adding or removing one here means updating those numbers too.
     */
    private val finish = listOf(
        DraftIngredient(quantity = "250 g", name = "Paneer, in cubes", unit = "g"),
        DraftIngredient(
            quantity = "3 tbsp",
            name = "Fresh cream",
            flag = rawText("Estimated — poured without measuring"),
            unit = "tbsp",
        ),
        DraftIngredient(quantity = "1 tsp", name = "Kasuri methi, crushed", unit = "tsp"),
        DraftIngredient(quantity = "½ tsp", name = "Garam masala", unit = "tsp"),
        DraftIngredient(quantity = "1 tsp", name = "Salt, or to taste", unit = "tsp"),
    )

    /**
     * Used unchanged by the review, trimmed by the edit state and stripped of flags by the saved
     * state.
     */
    private val videoGroups = listOf(
        DraftIngredientGroup(title = "For the gravy", items = gravy),
        DraftIngredientGroup(title = "To finish", items = finish),
    )

    /**
     * Each pair maps a step's text to the video time where it starts. Because + binds tighter than
     * the infix to, the whole joined sentence becomes the first value, not just its last piece.
     * Times rise in step order, and a step's list position is its number minus one.
     */
    private val videoSteps = listOf(
        "Melt 1 tbsp butter in a pan on medium heat. Add the onion and cook " +
            "for 3–4 minutes until soft but not brown." to "1:52",
        "Add the tomatoes, cashews and ginger-garlic paste. Cover and cook " +
            "for 10 minutes, stirring now and then, until the tomatoes are " +
            "completely mushy." to "3:10",
        "Turn off the heat and let it cool for 5 minutes. Blend to a very " +
            "smooth paste with ¼ cup water." to "5:05",
        "Strain the paste through a sieve back into the pan, pressing with a " +
            "spoon. This is what makes the gravy silky." to "5:48",
        "Add the remaining butter, chilli powder and salt. Simmer on low for " +
            "8 minutes until the gravy thickens and butter shines on top." to "7:20",
        "Add the paneer and simmer for 2 minutes only, so it stays soft." to "9:02",
        "Stir in the cream, garam masala and kasuri methi rubbed between " +
            "your palms. Turn off the heat and serve." to "10:15",
    )

    /**
     * Steps keep the video order, and each timestamp becomes a watch source, so step 1 points to
     * 1:52. Of the three stats, only serves is marked as guessed.
     */
    val reviewVideo = ImportReviewUiState(
        source = ImportSource.Video(video),
        readyLead = rawText("Ready."),
        readyText = rawText("11 ingredients and 7 steps, from a 12-minute video."),
        name = "Paneer butter masala",
        description = PBM_DESCRIPTION,
        suggestedCategories = listOf("Indian", "Dinner"),
        stats = listOf(
            DraftStat(value = "15", unit = rawText("min"), label = rawText("Prep")),
            DraftStat(value = "30", unit = rawText("min"), label = rawText("Cook")),
            DraftStat(value = "4", unit = rawText("people"), label = rawText("Serves"), guessed = true),
        ),
        checkLead = rawText("2 things to check."),
        checkText = rawText(
            "The video didn’t say these exactly, so we worked them out.",
        ),
        groups = videoGroups,
        steps = videoSteps.map { (text, time) ->
            DraftStep(text = text, source = StepSource.Watch(time))
        },
    )

    /**
     * Unlike the video review, all three stats are guessed and there is a single untitled group.
     * The first four steps quote the note line they expand. The last two are marked as added
     * because no note line covers them.
     */
    val reviewNote = ImportReviewUiState(
        source = ImportSource.Note(note),
        readyLead = rawText("Ready."),
        readyText = rawText("A 9-line note turned into 8 ingredients and 6 full steps."),
        name = "Rava kesari",
        description = "Amma’s semolina sweet with ghee, cashews and raisins.",
        suggestedCategories = listOf("Sweets", "Indian"),
        stats = listOf(
            DraftStat("5", rawText("min"), rawText("Prep"), guessed = true),
            DraftStat("20", rawText("min"), rawText("Cook"), guessed = true),
            DraftStat("4", rawText("people"), rawText("Serves"), guessed = true),
        ),
        checkLead = rawText("1 word was hard to read."),
        checkText = rawText("Check the sugar before you save."),
        groups = listOf(
            DraftIngredientGroup(
                title = null,
                items = listOf(
                    DraftIngredient("1 cup", "Rava (fine semolina)"),
                    DraftIngredient(
                        quantity = "1½ cups",
                        name = "Sugar",
                        flag = rawText(
                            "Could be 1¼ — the handwriting is unclear",
                        ),
                    ),
                    DraftIngredient("2 cups", "Water"),
                    DraftIngredient("½ cup", "Ghee"),
                    DraftIngredient("1 pinch", "Kesari colour"),
                    DraftIngredient("10", "Cashews"),
                    DraftIngredient("1 tbsp", "Raisins"),
                    DraftIngredient("3", "Cardamom (elachi), crushed"),
                ),
            ),
        ),
        ingredientsFootnote = rawText(
            "The note gave no amounts for cashews, raisins or cardamom, so " +
                "these are the usual ones.",
        ),
        steps = listOf(
            DraftStep(
                text = "Heat 2 tbsp of the ghee in a heavy pan on medium heat. " +
                    "Fry the cashews until golden, add the raisins for the last " +
                    "20 seconds until they puff, then lift both out.",
                source = StepSource.NoteSays("cashew, raisin"),
            ),
            DraftStep(
                text = "Add 2 more tbsp ghee and the rava to the same pan. Roast on " +
                    "low heat, stirring all the time, for 6–8 minutes until it " +
                    "smells nutty. Don’t let it brown.",
                source = StepSource.NoteSays("fry rava in ghee"),
            ),
            DraftStep(
                text = "In another pan, bring the water, sugar and kesari colour to a boil. " +
                    "Stir until the sugar dissolves.",
                source = StepSource.NoteSays("boil water + sugar + colour"),
            ),
            DraftStep(
                text = "Turn the heat to low. Pour the hot syrup into the rava slowly, " +
                    "stirring fast so no lumps form. Careful — it splutters.",
                source = StepSource.NoteSays("add rava, stir till thick"),
            ),
            DraftStep(
                text = "Keep stirring for 4–5 minutes until it thickens. Add the rest of " +
                    "the ghee and the crushed cardamom; cook until it leaves the sides of " +
                    "the pan.",
                source = StepSource.Added,
            ),
            DraftStep(
                text = "Fold in the cashews and raisins. Serve warm.",
                source = StepSource.Added,
            ),
        ),
    )

    /**
     * One page has been captured so far. The hint invites more photos, which would raise the page
     * count.
     */
    val scan = ImportScanUiState(
        note = note,
        status = rawText("Page found — hold still"),
        pageCount = 1,
        hint = rawText("Recipe goes over the page? Take another photo — we join the pages."),
    )

    /**
     * The selected categories are a subset of the offered list. Quantities are cut at the first
     * space, so "2 tbsp" becomes "2" and "250 g" becomes "250". A bare "12" stays whole, because
     * substringBefore returns the full string when there is no space. The step at index 3, the
     * straining step at 5:48, gets an extra tip, and focusedStep points at that same index.
     */
    val edit = ImportEditUiState(
        video = video,
        name = "Paneer butter masala",
        description = PBM_DESCRIPTION,
        categories = listOf("Indian", "Dinner", "Quick meals", "Kids"),
        selectedCategories = setOf("Indian", "Dinner"),
        prep = "15 min",
        cook = "30 min",
        serves = "4",
        servesGuessed = true,
        groups = videoGroups.map { group ->
            group.copy(
                items = group.items.map { item ->
                    // The quantity box holds only the number here; the unit
                    // word sits in its own column.
                    item.copy(quantity = item.quantity.substringBefore(' '))
                },
            )
        },
        steps = videoSteps.mapIndexed { index, (text, time) ->
            DraftStepEdit(
                text = if (index == 3) "$text In a hurry? Skip straining and blend a little longer" else text,
                time = time,
            )
        },
        focusedStep = 3,
        notes = "",
    )

    /**
     * The recipe as saved: the stats lose their guessed mark, and every ingredient is copied with
     * its flag cleared while full quantities and units stay. Steps keep their times as plain edit
     * rows, without the tip added in the edit state.
     */
    val saved = SavedRecipeUiState(
        video = video,
        tags = listOf("Indian", "Dinner"),
        name = "Paneer butter masala",
        description = PBM_DESCRIPTION,
        stats = listOf(
            DraftStat("15", rawText("min"), rawText("Prep")),
            DraftStat("30", rawText("min"), rawText("Cook")),
            DraftStat("4", rawText("people"), rawText("Serves")),
        ),
        groups = videoGroups.map { it.copy(items = it.items.map { item -> item.copy(flag = null) }) },
        steps = videoSteps.map { (text, time) -> DraftStepEdit(text = text, time = time) },
        attribution = rawText(
            "Imported by Priya from YouTube on 16 September · last changed by Priya",
        ),
    )

    /**
     * progress follows the watch position. 5:48 is 348 s of the 12:08 total (728 s), and 348 /
     * 728 ≈ 0.48. Step numbers count from 1, so step 4 is videoSteps[3].
     */
    val cookAlong = CookAlongUiState(
        title = "Paneer butter masala",
        elapsed = "5:48",
        total = "12:08",
        progress = 0.48f,
        ingredientCount = 11,
        stepCount = 7,
        steps = listOf(
            CookStep(3, videoSteps[2].first, "Watch at 5:05", CookStepState.Done),
            CookStep(
                number = 4,
                text = videoSteps[3].first +
                    " In a hurry? Skip straining and blend a little longer.",
                watchLabel = "5:48",
                state = CookStepState.Playing,
            ),
            CookStep(5, videoSteps[4].first, "Watch at 7:20", CookStepState.Next),
            CookStep(6, videoSteps[5].first, "Watch at 9:02", CookStepState.Next),
        ),
        ingredients = gravy + finish,
    )
}
