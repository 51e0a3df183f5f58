/*
 * Composable shortcuts that build a string or plurals text and resolve it immediately.
 */
package com.velnotra.model.text

import androidx.compose.runtime.Composable

@Composable
fun textResource(
    id: Int,
    value: Any,
    vararg more: Any?,
): String = resolve(uiText(id, value, *more))

/**
 * Because value is always passed, count only picks the plural form and is not substituted itself.
 */
@Composable
fun pluralTextResource(
    id: Int,
    count: Int,
    value: Any,
    vararg more: Any?,
): String = resolve(uiPlural(id, count, value, *more))
