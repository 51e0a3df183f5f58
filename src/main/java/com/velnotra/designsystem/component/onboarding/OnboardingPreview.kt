/*
 * Builds a private composable lambda with a ColumnScope receiver that lays out sample onboarding
 * parts from top to bottom. These are a heading, a row holding a back pill and a done badge, a
 * raised panel of taste controls, a notification sample and a benefits panel. Every handler is an
 * empty lambda and every value is fixed. Selection flags are set by hand so that each chip and
 * tile pair shows one selected and one unselected state.
 */
package com.velnotra.designsystem.component.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

/** Preview content for the onboarding parts. */
private val previewContent: @Composable ColumnScope.() -> Unit = {
    OnboardingHeading(eyebrow = "Step 2 of 2", title = "You and your family", subtitle = "Two names and the kitchen is yours.")
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        BackPill(onClick = {})
        // This spacer adds to the row's spacedBy(8.dp) gaps on both of its sides, so the badge
        // sits 24 dp from the pill (8 + 8 + 8).
        Spacer(Modifier.width(8.dp))
        DoneBadge(text = "Number confirmed")
    }

    VelnoTraPanel(tone = PanelTone.Raised) {
        // Content inside the raised panel gets 20 dp of padding on every side and 12 dp between
        // consecutive groups.
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            TasteGroup(title = "Food") {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The food chips pass TasteChipKind.OneOf and a diet colour from the theme.
                    // The cuisine chips below leave both unset and fall back to whatever defaults
                    // TasteChip declares.
                    TasteChip(label = "Vegetarian", selected = true, onClick = {}, kind = TasteChipKind.OneOf, color = VelnoTraTheme.colors.dietVeg)
                    TasteChip(label = "Eggetarian", selected = false, onClick = {}, kind = TasteChipKind.OneOf, color = VelnoTraTheme.colors.dietEgg)
                }
            }
            TasteGroup(title = "Cuisines you cook", hint = "2 picked") {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    TasteChip(label = "North Indian", selected = true, onClick = {})
                    TasteChip(label = "Bengali", selected = false, onClick = {})
                }
            }
            TasteRow {
                // Equal weights of 1f give each of the two tiles the same share of the row's
                // remaining width.
                MealTile(label = "Breakfast", time = "8 am", selected = true, onClick = {}, modifier = Modifier.weight(1f))
                MealTile(label = "Snacks", time = "5 pm", selected = false, onClick = {}, modifier = Modifier.weight(1f))
            }
            // The stepper gets its count from the caller and reports taps through onFewer and
            // onMore, so with empty lambdas here the value passed in stays 4.
            CountStepperRow(
                title = "Usually cooking for",
                hint = "Sets the servings on new recipes",
                count = 4,
                onFewer = {},
                onMore = {},
            )
        }
    }

    NotificationPreview(
        title = "Arjun suggested Paneer tikka",
        body = "For Thursday dinner. Tap to decide.",
        time = "now",
    )

    BenefitsPanel(title = "What a family gets you") {
        // The panel's content lambda holds a single BenefitRow made of an icon and one line of
        // text.
        BenefitRow(icon = VelnoTraIcons.calendarDots, text = "One week’s meals everyone can see and add to.")
    }
}
