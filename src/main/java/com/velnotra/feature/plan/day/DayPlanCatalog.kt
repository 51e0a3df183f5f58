package com.velnotra.feature.plan.day

import com.velnotra.designsystem.catalog.CatalogEntry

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
            content = { ContentPreview(role = Role.Member) },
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
            content = { AddDishPreview(role = Role.Member, justAdded = true) },
        ),
    )
