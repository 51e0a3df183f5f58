package com.velnotra.model

import com.velnotra.model.text.UiText

/**
 * Equality compares every field, but key compares only id or name, so two items with the same name
 * and no id share a key.
 */
data class GroceryItem(
    val name: String,
    val source: UiText,
    val quantity: String,
    val bought: Boolean = false,
    // Staples: items you always keep on hand.
    val alwaysHave: Boolean = false,
    // Identity key when set; see [key].
    val id: String? = null,
    val reminder: ReminderWhen? = null,
    // Structured reminder prefs: remindWhen is the on/when (null = no reminder);
    // remindWhy is the optional reason.
    val remindWhen: ReminderWhen? = null,
    val remindWhy: UiText? = null,
    // Numeric amount tracking.
    val amountValue: Double? = null,  // amount still on hand
    val amountUnit: String? = null,
    val usualValue: Double? = null,   // your usual pack size
    val usualUnit: String? = null,
    // What a meal needs of it, shown beside the item in that meal's rows.
    val note: UiText? = null,
) {
    // Unique identity: the id when set, else the name.
    val key: String get() = id ?: name
}
