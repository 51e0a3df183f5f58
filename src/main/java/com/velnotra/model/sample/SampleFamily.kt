package com.velnotra.model.sample

import com.velnotra.model.Dish
import com.velnotra.model.FamilyRole
import com.velnotra.model.FamilyShare
import com.velnotra.model.Invitation
import com.velnotra.model.MealSlot
import com.velnotra.model.Person
import com.velnotra.model.PlanDay
import com.velnotra.model.PlannedMeal
import com.velnotra.model.Reaction
import com.velnotra.model.Suggestion
import com.velnotra.model.text.rawText
import java.time.LocalDate

/**
 * Hardcoded sample content: one family with its members, a pending invitation, family shares,
 * today's plan and the week's coverage.
 */
object SampleFamily {

    /**
     * Display text only; nothing derives it from the members or shares below.
     */
    const val NAME = "The Kapoors"

    /**
     * Fixed text, not computed from the LocalDate in today or from the week strip, so changing the
     * sample day means editing all three by hand.
     */
    const val TODAY = "Tuesday, 15 September"

    /**
     * The only person marked isYou here, so this one stands for the viewer; this and the next
     * person are the two admins.
     */
    val priya = Person(firstName = "Priya", role = FamilyRole.Admin, isYou = true)
    val meera = Person(firstName = "Meera", role = FamilyRole.Admin)
    /**
     * Relies on the constructor defaults for every field but the name.
     */
    val arjun = Person(firstName = "Arjun")
    val kavya = Person(firstName = "Kavya")
    /**
     * Not included in members, so it is not one of the four shown.
     */
    val ravi = Person("Ravi", "")

    /** The four members shown for the family. */
    val members: List<Person> = listOf(priya, meera, arjun, kavya)

    /** An invitation that has not been answered yet. */
    val pendingInvite = Invitation("invitee@mail.example", false, "Invited Sunday · expires Friday")

    /**
     * Only the first entry passes the final flag; the second takes the constructor default.
     */
    val shares: List<FamilyShare> = listOf(
        FamilyShare("The Menons", "Plan and recipes", "since 12 March", true),
        FamilyShare("The Nairs", "Plan only", "since last week"),
    )

    /**
     * Today's plan: Tuesday 15 September. Breakfast is done, Lunch has reactions, Snacks has only
     * a suggestion, and Dinner has a reaction and a suggestion.
     */
    val today = PlanDay(
        LocalDate.of(2026, 9, 15),
        listOf(
            PlannedMeal(
                slot = MealSlot.Breakfast,
                dish = Dish("Masala dosa"),
                sides = listOf("Coconut chutney", "Sambar"),
                plannedBy = meera,
                eaten = true,
                eatenAt = rawText("8:15 am"),
            ),
            PlannedMeal(
                slot = MealSlot.Lunch,
                dish = Dish("Rajma chawal"),
                sides = listOf("Cucumber raita", "Onion salad"),
                plannedBy = meera,
                reactions = listOf(
                    Reaction("😋", rawText("Yum"), 3, true),
                    Reaction("❤️", rawText("Love"), 1),
                ),
            ),
            PlannedMeal(
                slot = MealSlot.Snacks,
                dish = null,
                suggestions = listOf(Suggestion(arjun, Dish("Bhel puri"), 2)),
            ),
            PlannedMeal(
                slot = MealSlot.Dinner,
                dish = Dish("Paneer tikka"),
                sides = listOf("Laccha paratha", "Dal tadka"),
                plannedBy = meera,
                reactions = listOf(Reaction("👍", rawText("Thumbs up"), 2)),
                suggestions = listOf(
                    Suggestion(meera, Dish("Vegetable biryani"), 1, true),
                ),
            ),
        ),
        true,
    )

    /** The week strip's per-day coverage. */
    val weekCoverage: List<Triple<String, Int, Int>> = listOf(
        // (weekday, day of month, count)
        Triple("Mon", 14, 4),
        Triple("Tue", 15, 3),
        Triple("Wed", 16, 2),
        Triple("Thu", 17, 4),
        Triple("Fri", 18, 4),
        Triple("Sat", 19, 2),
        Triple("Sun", 20, 4),
    )
}
