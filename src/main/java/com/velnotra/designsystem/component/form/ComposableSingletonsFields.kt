/*
 * Lays out a fixed set of preview form fields in one composable lambda run in a ColumnScope: two
 * search fields, two text fields and a comment field. Only the dish field keeps state, and every
 * other callback does nothing.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Preview content for the search, text and comment fields.
 */
internal object `ComposableSingletons$FieldsKt` {
  internal val `lambda$164212161`: @Composable ColumnScope.() -> Unit = @Composable
      fun ColumnScope.() {
    SearchField(
      value = "",
      onValueChange = {},
      placeholder = "Search recipes and dishes",
      onClear = {},
    )
    // Differs from the first search field only by passing FieldTone.InCard and leaving onClear
    // out.
    SearchField(
      value = "",
      onValueChange = {},
      placeholder = "Search your recipes",
      tone = FieldTone.InCard,
    )
    // Remembered state lets typed text come back through onValueChange and survive recomposition;
    // it starts as "Paneer tikka".
    var dish by remember { mutableStateOf("Paneer tikka") }
    VelnoTraTextField(
      value = dish,
      onValueChange = { dish = it },
      label = "Dish name",
      supportingText = "What the family calls it",
    )
    // The error text is fixed rather than derived from the value, so it stays set whatever is
    // typed.
    VelnoTraTextField(
      value = "",
      onValueChange = {},
      label = "Email address",
      placeholder = "name@example.com",
      error = "That doesn't look like an email address",
      keyboardType = KeyboardType.Email,
    )
    CommentField(
      value = "",
      onValueChange = {},
      onSend = {},
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {}
  }
}
