package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.personPhoto
import com.velnotra.model.text.textResource

/**
 * «Кто отреагировал» — sheet со списком реакций на предложение. Сверху фасет
 * по эмодзи (с «Все»), ниже — люди: аватар, имя, заметка и реакция. Свои
 * реакции идут первыми. Sheet сам считает sorted/filtered из [people] и
 * выбранного фильтра.
 *
 * @param focus реакция, на которой sheet открывается; `null` — «Все».
 *              Применяется при каждом открытии.
 * @param subtitle подзаголовок sheet'а.
 * @param onDismiss закрытие sheet'а.
 */
@Composable
fun BoxScope.WhoReactedSheet(
    visible: Boolean,
    people: List<SuggestionReactor>,
    focus: String?,
    subtitle: String,
    onDismiss: () -> Unit,
) {
    var filter by rememberSaveable { mutableStateOf<String?>(null) }
    var opened by rememberSaveable { mutableStateOf(false) }
    var openedFocus by rememberSaveable { mutableStateOf<String?>(null) }
    // Keyed on both visible and focus, so each opening resets the filter to focus, while
    // rememberSaveable keeps a user's choice across recreation while the sheet stays open. Hiding
    // leaves the filter untouched.
    LaunchedEffect(visible, focus) {
        if (!visible) {
            opened = false
        } else if (!opened || openedFocus != focus) {
            filter = focus
            opened = true
            openedFocus = focus
        }
    }

    // distinct keeps first-seen order, so chips follow the order reactions appear in people.
    val emojis = people.map { it.emoji }.distinct()
    // выбранной реакции больше нет среди эмодзи — тихий сброс на «Все».
    val selected = filter?.takeIf { it in emojis }
    val shown = if (selected != null) people.filter { it.emoji == selected } else people
    // Booleans sort false before true, so descending puts own reactions first. The sort is stable,
    // so each group keeps the order of people.
    val sorted = shown.sortedByDescending { it.mine }
    // The count is passed twice: once to choose the plural form, once as the format argument.
    val plural = pluralStringResource(
        R.plurals.suggest_reactions_all, people.count(), people.count(),
    )
    // подпись чипа: эмодзи и число людей с этой реакцией.
    val labels = emojis.associateWith { e ->
        textResource(
            R.string.suggest_reactions_emoji, e,
            people.count { it.emoji == e },
        )
    }

    VelnoTraModalSheet(
        visible = visible,
        onDismiss = onDismiss,
        title = stringResource(R.string.suggest_reactions_title),
        subtitle = subtitle,
    ) {
        // The leading null is the "All" chip. labels.getValue cannot miss, because every other
        // item comes from emojis, which are exactly the keys of labels.
        FilterChipGroup(
            options = listOf<String?>(null) + emojis,
            selected = selected,
            onSelect = { filter = it },
            modifier = Modifier.gutter(),
            labelFor = { e -> if (e == null) plural else labels.getValue(e) },
        )
        Column {
            for (reactor in sorted) {
                // A divider is drawn above every row, including the first.
                VelnoTraDivider()
                ListRow(
                    title = reactor.name,
                    subtitle = reactor.note?.takeIf { it.isNotBlank() },
                    leading = {
                        MonogramAvatar(
                            name = reactor.face.name,
                            size = 36.dp,
                            painter = personPhoto(reactor.face.photoUrl),
                        )
                    },
                    trailing = {
                        Text(
                            text = reactor.emoji,
                            style = VelnoTraTheme.typography.sectionHeading,
                        )
                    },
                    // своя реакция — строка выделена.
                    highlighted = reactor.mine,
                )
            }
        }
    }
}
