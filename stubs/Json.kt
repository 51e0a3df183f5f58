/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * JSON and paging helpers shared by the stand-in's route files. Bodies are read and written as
 * kotlinx-serialization JsonObjects, independent of the app's DTO classes. Every nullable field is
 * written out, also as null, because the app's Json (explicitNulls) needs each field without a
 * default to be present.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/** An error answered in the app's error shape (ErrorResponseDto: statusCode, code, message, details, requestId). */
class ApiError(val status: Int, val code: String, message: String, val details: JsonObject? = null) : RuntimeException(message)

internal fun fail(status: Int, code: String, message: String? = null, vararg details: Pair<String, Any?>): Nothing =
    throw ApiError(status, code, message ?: code.lowercase().replace('_', ' '), if (details.isEmpty()) null else j(*details))

internal fun invalid(field: String, message: String = "$field is invalid"): Nothing =
    fail(422, "VALIDATION_FAILED", message, "field" to field)

internal val json = Json { ignoreUnknownKeys = true }

/** Any plain Kotlin value as JSON; maps keep their order, null stays an explicit null. */
internal fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Enum<*> -> JsonPrimitive(v.name)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to el(it.value) })
    is Iterable<*> -> JsonArray(v.map(::el))
    is Array<*> -> JsonArray(v.map(::el))
    else -> JsonPrimitive(v.toString())
}

internal fun j(vararg pairs: Pair<String, Any?>): JsonObject {
    val m = LinkedHashMap<String, JsonElement>()
    for ((k, v) in pairs) m[k] = el(v)
    return JsonObject(m)
}

internal fun JsonObject.has(key: String) = containsKey(key)
internal fun JsonObject.prim(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }
internal fun JsonObject.str(key: String): String? = prim(key)?.content
internal fun JsonObject.text(key: String): String? = str(key)?.trim()?.takeIf { it.isNotEmpty() }
internal fun JsonObject.int(key: String): Int? = prim(key)?.intOrNull
internal fun JsonObject.long(key: String): Long? = prim(key)?.longOrNull
internal fun JsonObject.dbl(key: String): Double? = prim(key)?.doubleOrNull
internal fun JsonObject.bool(key: String): Boolean? = prim(key)?.booleanOrNull
internal fun JsonObject.arr(key: String): JsonArray? = this[key] as? JsonArray
internal fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject
internal fun JsonObject.strs(key: String): List<String>? = arr(key)?.mapNotNull { (it as? JsonPrimitive)?.takeIf { p -> p !is JsonNull }?.content }
internal fun JsonObject.objs(key: String): List<JsonObject> = arr(key)?.mapNotNull { it as? JsonObject } ?: emptyList()
internal fun JsonObject.need(key: String): String = text(key) ?: invalid(key, "$key is required")
internal fun JsonObject.needInt(key: String): Int = int(key) ?: invalid(key, "$key is required")

/** A quantity as the app shows it: 2.0 → "2", 0.5 → "0.5". */
internal fun qty(d: Double?): String? = d?.let { if (it == Math.floor(it) && !it.isInfinite()) it.toLong().toString() else it.toString() }

/** Offset paging: the cursor is the offset of the next page. */
internal fun <T> page(all: List<T>, limit: Int?, cursor: String?, default: Int = 20): Pair<List<T>, JsonObject> {
    val from = cursor?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    val size = (limit ?: default).coerceIn(1, 200)
    val items = all.drop(from).take(size)
    val next = from + items.size
    val more = next < all.size
    return items to j("nextCursor" to (if (more) next.toString() else null), "hasMore" to more)
}

/** Lower-case words for matching. */
internal fun norm(s: String?) = s.orEmpty().trim().lowercase().replace(Regex("\\s+"), " ")
