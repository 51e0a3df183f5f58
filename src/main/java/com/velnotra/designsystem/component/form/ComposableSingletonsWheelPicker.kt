package com.velnotra.designsystem.component.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Preview content for the wheel picker: values 5 to 30 in steps of 5.
 */
internal object `ComposableSingletons$WheelPickerKt` {
    internal val `lambda$_1807579901`: @Composable ColumnScope.() -> Unit = @Composable fun ColumnScope.() {
        // (1..6) times 5 gives "5" to "30", and items[2] is "15".
        WheelPicker(
            values = (1..6).map { (it * 5).toString() },
            selectedIndex = 2,
            onSelected = {},
            label = "",
        )
    }
}
