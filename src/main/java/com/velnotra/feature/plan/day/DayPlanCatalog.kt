package com.velnotra.feature.plan.day

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.catalog.CatalogEntry
import com.velnotra.feature.plan.add.AddDishSamples
import com.velnotra.feature.plan.add.AddDishScreen
import com.velnotra.model.FamilyRole

/** Catalog entries for the day plan screen and the add-a-dish sheet. */
val dayPlanCatalog: List<CatalogEntry> = listOf(
        CatalogEntry(
            name = "HomeWarmMealPlan",
            group = "Meal plan",
            label = "Day · admin",
            content = { ContentPreview() },
        ),
        CatalogEntry(
            name = "HomeWarmMealPlanMember",
            group = "Meal plan",
            label = "Day · member",
            content = { ContentPreview(role = FamilyRole.Member) },
        ),
        CatalogEntry(
            name = "HomeWarmMealPlanReact",
            group = "Meal plan",
            label = "Day · picking a reaction",
            content = { ContentPreview(pressedDish = 2) },
        ),
        CatalogEntry(
            name = "HomeWarmReactions",
            group = "Meal plan",
            label = "Who reacted",
            content = { ReactionsPreview() },
        ),
        CatalogEntry(
            name = "HomeWarmMealPlanWeek",
            group = "Meal plan",
            label = "Week",
            content = { WeekPreview() },
        ),
        CatalogEntry(
            name = "HomeWarmAddPick",
            group = "Add a dish",
            label = "Search and add",
            content = { AddDishPreview() },
        ),
        CatalogEntry(
            name = "HomeWarmAddSearch",
            group = "Add a dish",
            label = "A new dish",
            content = { AddDishPreview(creating = true) },
        ),
        CatalogEntry(
            name = "HomeWarmAddCreate",
            group = "Add a dish",
            label = "Edit dish",
            content = { EditPreview() },
        ),
        CatalogEntry(
            name = "HomeWarmAddDone",
            group = "Add a dish",
            label = "Added, with undo",
            content = { AddDishPreview(justAdded = true) },
        ),
        CatalogEntry(
            name = "HomeWarmAddDoneMember",
            group = "Add a dish",
            label = "Added · member",
            content = { AddDishPreview(role = FamilyRole.Member, justAdded = true) },
        ),
    )

/** The day as an admin or a member sees it; [pressedDish] shows the reaction picker open. */
@Composable
private fun ContentPreview(role: FamilyRole = FamilyRole.Admin, pressedDish: Int? = null) = DayPlanScreen(
    when {
        pressedDish != null -> PlanSamples.todayPickingReaction
        role == FamilyRole.Member -> PlanSamples.todayMember
        else -> PlanSamples.today
    },
)

/** The add-dish sheet over the day, typing a new dish, or the day just after dishes were added. */
@Composable
private fun AddDishPreview(role: FamilyRole = FamilyRole.Admin, creating: Boolean = false, justAdded: Boolean = false) = when {
    justAdded -> DayPlanScreen(if (role == FamilyRole.Member) PlanSamples.todayAfterAddMember else PlanSamples.todayAfterAdd)
    else -> AddDishScreen(PlanSamples.today, if (creating) AddDishSamples.newDish else AddDishSamples.pick)
}

/** The sheet's edit step for one dish. */
@Composable
private fun EditPreview() = AddDishScreen(PlanSamples.today, AddDishSamples.edit)
