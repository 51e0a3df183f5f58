package com.velnotra.model.text

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalResources
import java.time.temporal.TemporalAccessor

/**
 * Every case is a data class, so texts with equal ids, counts, args or values compare equal, and a
 * change in them counts as different text.
 */
sealed interface UiText {

    // A string resource with optional format arguments.
    data class Res(
        val id: Int,
        val args: List<Any?> = emptyList(),
    ) : UiText

    // A plurals resource chosen by [count], with optional format arguments.
    data class Plural(
        val id: Int,
        val count: Int,
        val args: List<Any?> = emptyList(),
    ) : UiText

    // A date or time value, formatted in the given [style].
    data class Date(
        val value: TemporalAccessor,
        val style: DateStyle,
    ) : UiText

    // Already-resolved text.
    data class Raw(val value: String) : UiText
}

/** A string resource with its format arguments; a [UiText] argument is resolved first. */
fun uiText(id: Int, vararg args: Any?): UiText = UiText.Res(id, args.toList())

@JvmName("idUiText")
fun Int.uiText(vararg args: Any?): UiText = UiText.Res(this, args.toList())

/** A plurals resource; with no [args] the count itself is the format argument. */
fun uiPlural(id: Int, count: Int, vararg args: Any?): UiText = UiText.Plural(id, count, args.toList())

@JvmName("idUiPlural")
fun Int.uiPlural(count: Int, vararg args: Any?): UiText = UiText.Plural(this, count, args.toList())

fun rawText(value: String): UiText = UiText.Raw(value)

@JvmName("stringRawText")
fun String.rawText(): UiText = UiText.Raw(this)

fun UiText.resolve(resources: Resources): String = when (this) {
    is UiText.Res ->
        if (args.isEmpty()) resources.getString(id) else resources.getString(id, *args.resolved(resources))
    is UiText.Plural ->
        resources.getQuantityString(id, count, *(args.ifEmpty { listOf(count) }).resolved(resources))
    is UiText.Date -> style.format(value, resources)
    is UiText.Raw -> value
}

private fun List<Any?>.resolved(resources: Resources): Array<Any?> =
    map { if (it is UiText) it.resolve(resources) else it }.toTypedArray()

@Composable
fun UiText.resolve(): String = resolve(LocalResources.current)

@Composable
@JvmName("resolveText")
fun resolve(text: UiText): String = text.resolve()
