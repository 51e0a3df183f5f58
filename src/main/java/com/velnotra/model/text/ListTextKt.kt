package com.velnotra.model.text

/**
 * Joins [items] into one phrase, grouping right-to-left with the
 * given [style] — the last two, then each item hooked in front of
 * what follows.
 */
fun listText(items: List<UiText>, style: ListStyle = ListStyle.And): UiText =
    when (items.size) {
        // An empty list gives empty raw text, not null, so callers can always display the result.
        0 -> rawText("")
        1 -> items[0]
        2 -> uiText(style.two, items[0], items[1])
        else -> {
            // Build end→start: the innermost text holds the last two,
            // each earlier item is hooked in front of what follows.
            var acc = uiText(style.end, items[items.lastIndex - 1], items.last())
            // With three items the range 0 downTo 1 is empty, giving start(a, end(b, c)). Four
            // give start(a, middle(b, end(c, d))).
            for (i in items.lastIndex - 2 downTo 1) {
                acc = uiText(style.middle, items[i], acc)
            }
            uiText(style.start, items[0], acc)
        }
    }

/** Joined non-translatable names — [listText] over raw text. */
fun namesText(names: List<String>, style: ListStyle = ListStyle.And): UiText =
    listText(names.map { rawText(it) }, style)
