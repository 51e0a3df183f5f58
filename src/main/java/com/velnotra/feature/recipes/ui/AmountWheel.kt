package com.velnotra.feature.recipes.ui

import android.content.res.Resources
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.form.WheelPicker
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

// Preset values the wheel offers: minutes for durations, people for servings.
private val WheelMinutes = (5..60 step 5) + (75..180 step 15) + (210..360 step 30)
/**
 * A selected value above the last preset (360 minutes or 20 people) falls back to the default
 * notch.
 */
private val WheelPeople = (1..20).toList()

/** Label for an amount, resolved against the current context's resources. */
@Composable
fun amountLabel(minutes: Boolean, n: Int): String =
    amountLabel(LocalContext.current.resources, minutes, n)

private fun amountLabel(res: Resources, minutes: Boolean, n: Int): String =
    amountText(minutes, n).resolve(res)

/**
 * Under an hour reads as minutes, whole hours as hours (120 gives 2), otherwise hours and minutes
 * (75 gives 1 and 15).
 */
fun amountText(minutes: Boolean, n: Int): UiText = when {
    !minutes -> uiPlural(R.plurals.import_wheel_people, n)
    n < 60 -> uiPlural(R.plurals.import_wheel_minutes, n)
    n % 60 == 0 -> uiPlural(R.plurals.import_wheel_hours, n / 60)
    else -> uiText(R.string.import_wheel_hours_minutes, n / 60, n % 60)
}

/**
 * The "how long / for how many" picker: a modal sheet with a wheel of preset values and a done
 * button that hands the picked value to [onDone].
 */
@Composable
fun BoxScope.AmountWheelSheet(
    title: String,
    minutes: Boolean,
    selected: Int?,
    onDismiss: () -> Unit,
    onDone: (Int) -> Unit,
) {
    val resources = LocalContext.current.resources
    val values = if (minutes) WheelMinutes else WheelPeople
    // Built once per minutes flag, with the resources read in that composition.
    val labels = remember(minutes) { values.map { amountLabel(resources, minutes, it) } }
    // The current value, or the first preset not below it; without one, a default notch.
    val initial = selected?.let { v -> values.indexOfFirst { it >= v }.takeIf { it >= 0 } }
        ?: values.indexOf(if (minutes) 15 else 4)
    // Keyed on title only, so the pick resets when the title changes but not when selected or
    // minutes change.
    val picked = remember(title) { mutableIntStateOf(initial) }
    VelnoTraModalSheet(
        visible = true,
        onDismiss = onDismiss,
        title = title,
        footer = {
            PrimaryButton(
                text = stringResource(R.string.import_wheel_done),
                onClick = { onDone(values[picked.intValue]) },
                modifier = Modifier.fillMaxWidth(),
            )
        },
        fullScreen = true,
    ) {
        // The wheel starts at initial, and picked follows each change, so done returns the value
        // shown rather than the one passed in.
        WheelPicker(
            values = labels,
            selectedIndex = initial,
            onSelected = { picked.intValue = it },
            label = title,
            modifier = Modifier
                .gutter()
                .padding(vertical = VelnoTraTheme.spacing.md),
        )
    }
}
