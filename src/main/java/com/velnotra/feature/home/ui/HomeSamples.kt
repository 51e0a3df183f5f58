/*
 * Builds fixed Home screen states and a trending-creators section for previews or tests, with
 * every value hard-coded rather than loaded. The admin state is the base: member and firstTime are
 * made by copying it, so any field they don't override (menu, greeting, up-next) follows admin.
 * Only firstTime derives values, building its week strip from real dates.
 */
package com.velnotra.feature.home.ui

import com.velnotra.feature.home.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.discover.CreatorPlatform
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.sample.SampleFamily
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.time.LocalDate

/**
 * Sample [HomeUiState] values: [admin] (full menu, suggestions waiting), [member] (the same day
 * for a non-admin, "like or comment"), and [firstTime] (this-week strip, no suggestions), plus
 * sample trending [creators].
 */
object HomeSamples {

    /**
     * Every sample creator reuses its slug as handle and has no avatar and no featured
     * recipes, so only the name and recipe count vary.
     */
    private fun creator(slug: String, name: String, recipes: Int) = FeaturedCreator(
        slug = slug,
        displayName = name,
        handle = slug,
        platform = CreatorPlatform.VelnoTra,
        url = null,
        avatarUrl = null,
        recipeCount = recipes,
        recipes = emptyList(),
    )

    /**
     * Four creators, all built by the helper above, so each shows only its name and recipe count;
     * the list order is the display order.
     */
    val creators: DiscoverSection.Creators = DiscoverSection.Creators(
        id = "trending_creators",
        title = "Trending creators",
        subtitle = null,
        creators = listOf(
            creator(slug = "anitas_kitchen", name = "Anita\u2019s kitchen", recipes = 42),
            creator(slug = "the_menons", name = "The Menons", recipes = 28),
            creator(slug = "sunday_thali", name = "Sunday Thali", recipes = 19),
            creator(slug = "the_iyers", name = "The Iyers", recipes = 31),
        ),
    )

    /**
     * The up-next slot is Lunch, the same slot as the menu row flagged now, and the raw date label
     * names Tuesday 15 September, the day firstTime marks as today. Fields not set here, such as
     * isAdmin and firstTime, keep their HomeUiState defaults.
     */
    val admin = HomeUiState(
        dateLabel = "Tuesday, 15 September".rawText(),
        greeting = uiText(R.string.home_greeting_afternoon_named, SampleFamily.priya.firstName),
        upNext = HomeUiState.UpNext(
            slot = MealSlot.Lunch,
            dish = Dish("Rajma chawal"),
            sides = listOf("Paneer tikka", "Raita"),
        ),
        suggestionsWaiting = HomeUiState.SuggestionsWaiting(
            count = 2,
            detail = "Thursday dinner · from Meera and Arjun".rawText(),
        ),
        todaysMenu = listOf(
            HomeUiState.MenuItem(
                slot = MealSlot.Breakfast,
                dish = Dish("Poha with peanuts"),
                sides = emptyList(),
                eatenAt = "8:15 am".rawText(),
            ),
            HomeUiState.MenuItem(
                slot = MealSlot.Lunch,
                dish = Dish("Rajma chawal"),
                sides = listOf("Cucumber raita"),
                now = true,
            ),
            HomeUiState.MenuItem(
                slot = MealSlot.Dinner,
                dish = Dish("Paneer tikka"),
                sides = listOf("Roti"),
            ),
        ),
    )

    /**
     * Inherits everything else from admin, so only the suggestion detail text and the admin flag
     * differ.
     */
    val member = admin.copy(
        suggestionsWaiting = HomeUiState.SuggestionsWaiting(
            count = 2,
            detail = "Thursday dinner · like or comment".rawText(),
        ),
        isAdmin = false,
    )

    /** A household with no plan yet: the this-week strip leads and there is no suggestion card. */
    val firstTime = admin.copy(
        greeting = uiText(R.string.home_welcome_title, SampleFamily.priya.firstName),
        dateLabel = uiText(R.string.home_welcome_eyebrow),
        upNext = null,
        suggestionsWaiting = null,
        todaysMenu = emptyList(),
        firstTime = true,
        week = (14..20).map { day ->
            val date = LocalDate.of(2026, 9, day)
            // One entry per day from 14 to 20 September 2026, seven in all, none planned. Day 15
            // is today, only day 14 is past, and days 16 to 20 are neither. Each name wraps the
            // weekday-and-day text in the kitchen-open string.
            HomeUiState.WeekDay(
                weekday = dateText(date, DateStyle.ShortWeekday),
                day = dateText(date, DateStyle.Day),
                name = uiText(R.string.home_kitchen_day_open, dateText(date, DateStyle.WeekdayDay)),
                planned = false,
                today = day == 15,
                past = day < 15,
            )
        },
    )
}
