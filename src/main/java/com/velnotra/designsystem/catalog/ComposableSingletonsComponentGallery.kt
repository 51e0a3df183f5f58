/*
 * Supplies sample composable content for a component gallery, with every callback a no-op. Most
 * sections come as a pair: a receiver-less content lambda that draws one set of samples, and a
 * LazyItemScope lambda that passes a section title and that content to Group, so a lazy list can
 * use the pair as one item. The other members supply ColumnScope, FlowRowScope or indexed bodies
 * for panels inside those sections; iconPanel, for example, lays out iconFlowItems in a FlowRow.
 * Members written as `= { }` hold one stored lambda, while members with a getter evaluate their
 * lambda expression on each read.
 */
package com.velnotra.designsystem.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velnotra.designsystem.R
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.RingLabel
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.meal.AddDishButton
import com.velnotra.designsystem.component.meal.MealTime
import com.velnotra.designsystem.component.meal.PlannedDish
import com.velnotra.designsystem.component.meal.ReactionBar
import com.velnotra.designsystem.component.meal.ReactionUi
import com.velnotra.designsystem.component.meal.SuggestionRow
import com.velnotra.designsystem.component.meal.TodayMenuRow
import com.velnotra.designsystem.component.meal.icon
import com.velnotra.designsystem.component.planner.RuleRow
import com.velnotra.designsystem.component.planner.RuleState
import com.velnotra.designsystem.component.profile.FamilyMemberRow
import com.velnotra.designsystem.component.profile.FamilyShareRow
import com.velnotra.designsystem.component.profile.PendingInviteRow
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.component.recipe.RecipeRow
import com.velnotra.designsystem.component.recipe.RecipeRowAction
import com.velnotra.designsystem.component.recipe.StepRow
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraTabBar
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.MealSlot

    /**
     * Three recipe rows contrast the Added action with two Add actions, each with null as the
     * third argument, so one sheet shows both action states.
     */
    internal val recipesSheet: @Composable ColumnScope.() -> Unit
        get() = {
            RecipeRow("Bhel puri", "Added to Snacks", null, RecipeRowAction.Added { })
            RecipeRow("Masala chai", "Prepared last week, on Tuesday", null, RecipeRowAction.Add({ }))
            RecipeRow("Sundal", "Prepared 3 weeks ago", null, RecipeRowAction.Add({ }))
        }


    /**
     * Header for the top of the gallery list, built with eyebrow and subtitle text around the
     * title.
     */
    internal val galleryHeader: @Composable LazyItemScope.() -> Unit
        get() = {
            ScreenHeader("Component gallery", eyebrow = "VelnoTra design system", subtitle = "Warm editorial \u00b7 V1 tokens")
        }


    /**
     * Kept in a backing field, so every read returns the same lambda; colourGroup reads it each
     * time its own getter runs.
     */
    internal val colourTokens: @Composable () -> Unit = { ColourTokens() }


    internal val colourGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Colour", colourTokens)
        }


    internal val typeTokens: @Composable () -> Unit = { TypeTokens() }


    internal val typeGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Type", typeTokens)
        }


    internal val shapeTokens: @Composable () -> Unit = { ShapeTokens() }


    /**
     * One section covers three token families, so the title names spacing, radius and elevation
     * together.
     */
    internal val shapeGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Spacing \u00b7 radius \u00b7 elevation", shapeTokens)
        }


    internal val iconGrid: @Composable () -> Unit = { IconGrid() }


    /**
     * The count in the title is read from VelnoTraIcons.all, the same list iconFlowItems draws, so
     * the title always matches the number of cells shown.
     */
    internal val iconsGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Icons (" + VelnoTraIcons.all.size + ")", iconGrid)
        }


    internal val chips: @Composable () -> Unit = { Chips() }


    internal val chipsGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Chips, tags and toggles", chips)
        }


    internal val forms: @Composable () -> Unit = { Forms() }


    internal val formsGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Forms", forms)
        }


    internal val feedback: @Composable () -> Unit = { Feedback() }


    internal val feedbackGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Notices and empty states", feedback)
        }


    internal val meals: @Composable () -> Unit = { Meals() }


    internal val mealsGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Meal plan", meals)
        }


    internal val recipes: @Composable () -> Unit = { Recipes() }


    internal val recipesGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Recipes", recipes)
        }


    internal val grocery: @Composable () -> Unit = { Grocery() }


    internal val groceryGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Grocery", grocery)
        }


    internal val profile: @Composable () -> Unit = { Profile() }


    internal val profileGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Profile and family", profile)
        }


    internal val proposals: @Composable () -> Unit = { Proposals() }


    internal val proposalsGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Suggest a plan (olive = VelnoTra's draft)", proposals)
        }


    /**
     * Renders the bar with MainTab.Recipes as its tab argument and an empty callback for tab
     * changes.
     */
    internal val tabBar: @Composable () -> Unit
        get() = {
            VelnoTraTabBar(MainTab.Recipes, { })
        }


    internal val tabBarGroup: @Composable LazyItemScope.() -> Unit
        get() = {
            Group("Tab bar", tabBar)
        }


    /**
     * Emits one cell per entry in VelnoTraIcons.all, so the grid grows or shrinks with the icon set
     * without edits here.
     */
    internal val iconFlowItems: @Composable FlowRowScope.() -> Unit
        get() = {
            for (spec in VelnoTraIcons.all) {
                // Each cell is a fixed 38 dp square that centres its icon, so a 20 dp icon leaves
                // (38 - 20) / 2 = 9 dp on every side and the cells line up as a grid.
                Box(Modifier.size(38.dp), contentAlignment = Alignment.Center) {
                    // The spec's own name serves as the content description, so each cell is
                    // labelled with no separate table of strings.
                    VelnoTraIcon(spec, spec.name, tint = VelnoTraTheme.colors.textPrimary, size = 20.dp)
                }
            }
        }


    /**
     * The outer padding comes from the theme's md spacing, and the two spacedBy arguments give a 4
     * dp gap both between cells in a row and between rows.
     */
    internal val iconPanel: @Composable ColumnScope.() -> Unit
        get() = {
            val modifier = Modifier.padding(VelnoTraTheme.spacing.md)
            FlowRow(modifier, Arrangement.spacedBy(4.dp), Arrangement.spacedBy(4.dp), content = iconFlowItems)
        }


    internal val buttonFlowItems: @Composable FlowRowScope.() -> Unit
        get() = {
            for (style in ButtonStyle.entries) {
                // The enum constant's name becomes the button label, so each ButtonStyle entry
                // shows up as one labelled button and a new entry appears without edits here.
                val s = style.name
                // All buttons use the Compact size so the row shows differences of style only.
                VelnoTraButton(s, { }, style = style, size = ButtonSize.Compact)
            }
        }


    /**
     * Empty state with one primary action that carries its own icon, showing the layout when there
     * is something to do next.
     */
    internal val emptyRecipes: @Composable ColumnScope.() -> Unit
        get() = {
            EmptyState(
                VelnoTraIcons.book, "No recipes yet",
                "Save the dishes your family already cooks, then plan a week out of them.",
                primaryAction = EmptyAction("Add a recipe", { }, VelnoTraIcons.plus)
            )
        }


    /**
     * Two ring labels pair a value with a caption: a bare count here and a done/total fraction in
     * ringMeals.
     */
    internal val ringNine: @Composable () -> Unit
        get() = {
            RingLabel("9", "left")
        }


    internal val ringMeals: @Composable () -> Unit
        get() = {
            RingLabel("11/28", "meals")
        }


    /**
     * A list with a single reaction is enough to render the bar; both of its callbacks are empty.
     */
    internal val reactionBar: @Composable ColumnScope.() -> Unit
        get() = {
            val list = listOf(ReactionUi("\ud83d\ude0b", "Yum", 3, true))
            ReactionBar(list, { }, { })
        }


    /**
     * painterResource is itself composable, so the drawable is loaded inside the lambda while it
     * composes.
     */
    internal val plannedDish: @Composable ColumnScope.() -> Unit
        get() = {
            PlannedDish("Rajma chawal", painterResource(R.drawable.plate_empty))
        }


    /**
     * The add-dish button is drawn above a suggestion row, so both parts appear in one column.
     */
    internal val suggestionRow: @Composable ColumnScope.() -> Unit
        get() = {
            AddDishButton({ })
            SuggestionRow("Arjun", "Bhel puri", "Suggested by Arjun \u00b7 2 likes")
        }


    /**
     * The first argument picks the row and the second is ignored. Index 0 gives the Breakfast row;
     * every other value, such as 1, 5 or -1, gives the Lunch row.
     */
    internal val todayMenuRows: @Composable (Int, Int) -> Unit
        get() = { i: Int, _: Int ->
            if (i == 0) {
                // A finished meal passes a MealTime.Done with its time and no onOpen argument.
                TodayMenuRow("Breakfast", MealSlot.Breakfast.icon, listOf("Poha"), MealTime.Done("8:15 am"))
            } else {
                // The current meal uses MealTime.Now, lists two dishes, and passes an onOpen
                // callback.
                TodayMenuRow("Lunch", MealSlot.Lunch.icon, listOf("Rajma chawal", "Raita"), MealTime.Now, onOpen = { })
            }
        }


    /**
     * Dividers go only between the three rows, never before the first or after the last, and the
     * recipe row here shows the Restore action.
     */
    internal val ingredientPanel: @Composable ColumnScope.() -> Unit
        get() = {
            IngredientRow("250 g", "Paneer, in 3 cm cubes")
            VelnoTraDivider()
            StepRow(1, "Whisk the curd with chilli powder and salt.")
            VelnoTraDivider()
            RecipeRow("Egg curry", "Archived by Meera in July", null, RecipeRowAction.Restore({ }))
        }


    /**
     * The two pending invites use a phone-number form and an email form, so both invite layouts
     * are shown next to each other.
     */
    internal val familyPanel: @Composable ColumnScope.() -> Unit
        get() = {
            FamilyMemberRow("Alex Rowan", true, "You \u00b7 started the family in March", { })
            VelnoTraDivider()
            PendingInviteRow("+00 00000 00000", false, "Invited Sunday \u00b7 expires Friday", { })
            VelnoTraDivider()
            PendingInviteRow("member@family.example", false, "Invited Sunday \u00b7 expires Friday", { })
            VelnoTraDivider()
            FamilyShareRow("The Menons", "Plan and recipes", "since 12 March", { })
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.logout, "Sign out", { }, emphasis = RowEmphasis.Accent)
        }


    /**
     * One rule in the Done state and one in the Underway state, so both states are shown.
     */
    internal val rulesPanel: @Composable ColumnScope.() -> Unit
        get() = {
            RuleRow("4 archived dishes left out", RuleState.Done)
            RuleRow("Sides that go with each main", RuleState.Underway)
        }
