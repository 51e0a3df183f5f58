package com.velnotra.feature.home.ui

import com.velnotra.feature.home.R
import com.velnotra.model.Dish
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/** Preview content for the inbox. */
internal object InboxSamples {

    val rows: List<Pair<InboxDay, InboxRowUi>> = listOf(
        InboxDay.Today to InboxRowUi(
            id = "n1",
            person = "Arjun",
            text = rawText("Arjun suggested a dish for Thursday dinner"),
            time = rawText("10 min ago"),
            kind = InboxRowKind.Suggestion,
            unread = true,
            detail = rawText("Paneer tikka instead of Masala dosa"),
            cta = uiText(R.string.inbox_decide),
            dish = Dish("Paneer tikka"),
        ),
        InboxDay.Today to InboxRowUi(
            id = "n2",
            person = "Meera",
            text = rawText("Meera suggested a dish for Thursday dinner"),
            time = rawText("42 min ago"),
            kind = InboxRowKind.Suggestion,
            unread = true,
            detail = rawText("Lemon rice with curd on the side"),
            cta = uiText(R.string.inbox_decide),
            dish = Dish("Lemon rice"),
        ),
        InboxDay.Today to InboxRowUi(
            id = "n3",
            person = "Meera",
            text = rawText("Meera planned today’s lunch"),
            time = rawText("2 h ago"),
            kind = InboxRowKind.Plan,
            unread = true,
            detail = rawText("Rajma chawal · 4 servings, with cucumber raita"),
            dish = Dish("Rajma chawal"),
        ),
        InboxDay.Yesterday to InboxRowUi(
            id = "n4",
            person = "Arjun",
            text = rawText("Arjun liked your plan for Tuesday dinner"),
            time = rawText("Mon, 8:40 pm"),
            kind = InboxRowKind.Suggestion,
            unread = false,
            detail = rawText("Paneer tikka"),
            dish = Dish("Paneer tikka"),
        ),
        InboxDay.Yesterday to InboxRowUi(
            id = "n5",
            person = "Meera",
            text = rawText("Meera changed Wednesday breakfast"),
            time = rawText("Mon, 6:15 pm"),
            kind = InboxRowKind.Plan,
            unread = false,
            detail = rawText("Poha → Masala dosa"),
            dish = Dish("Masala dosa"),
        ),
        InboxDay.EarlierThisWeek to InboxRowUi(
            id = "n6",
            person = "Arjun",
            text = rawText("Arjun joined the family"),
            time = rawText("Sun, 11:02 am"),
            kind = InboxRowKind.Family,
            unread = false,
            detail = rawText("He can plan meals and suggest dishes"),
        ),
        InboxDay.EarlierThisWeek to InboxRowUi(
            id = "n7",
            person = "The Menons",
            text = rawText("The Menons shared their meal plan with you"),
            time = rawText("Sun, 9:30 am"),
            kind = InboxRowKind.Family,
            unread = false,
            detail = rawText("You can read it, nothing else"),
        ),
    )

    val inbox: InboxUiState = InboxUiState(rows = rows)

    fun state(
        filter: InboxFilter = InboxFilter.All,
        read: Set<String> = emptySet(),
    ): InboxUiState = InboxUiState(
        rows = rows.map { (day, row) -> day to if (row.id in read) row.copy(unread = false) else row },
        filter = filter,
    )
}
