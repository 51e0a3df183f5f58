package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

/**
 * One row of a list the cook keeps in their own order: [itemKey] holds the row's identity, so its
 * state follows the item when the order changes.
 */
@Composable
internal fun DragSortableItem(itemKey: String, content: @Composable () -> Unit) = key(itemKey) { content() }
