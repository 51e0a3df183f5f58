/*
 * Exposes the view model's saveRemind as a bound, no-argument callback.
 */
package com.velnotra.feature.grocery.live

fun (GroceryViewModel).remindActions(): () -> Unit = this::saveRemind
