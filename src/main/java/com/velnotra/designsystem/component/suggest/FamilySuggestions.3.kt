package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.pluralTextResource

// 필터 칩 한 줄: "전체" 칩과 개수 배지가 붙은 "수신함" 칩.
@Composable
fun SuggestionsFilterRow(
  count: Int,
  isSelected: Boolean,
  onShowAll: () -> Unit,
  onShowSuggestions: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val c = VelnoTraTheme.colors
  val s = c.suggest

  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // isSelected는 "수신함" 쪽이 켜졌음을 뜻한다. "전체"는 그 반대일 때 켜진다:
    //   - 켜짐: 배경=filterOn, 글자=onFilterOn
    //   - 꺼짐: 테두리=chipLine, 글자=textSecondary
    val allLabel = stringResource(R.string.suggest_filter_all)
    val allRadius = VelnoTraTheme.shapes.pill
    // The touch target is stretched to the platform minimum while the drawn chip stays 32dp tall,
    // because the border and surface come after it.
    val allButtonBase =
      Modifier
        .minimumInteractiveComponentSize()
        .height(32.dp)
    val allButtonMod =
      if (isSelected)
        allButtonBase.border(1.dp, s.chipLine, allRadius)
      else
        allButtonBase.velnoTraSurface(s.filterOn, allRadius)
    // Clipping before clickable keeps the ripple inside the pill, and padding after clickable
    // keeps the padded area tappable.
    val allButton =
      allButtonMod
        .clip(allRadius)
        .clickable(role = Role.Tab, onClick = onShowAll)
        .semantics(mergeDescendants = false) {
          contentDescription = allLabel
          // The two chips invert the same flag, so exactly one tab reports itself as selected.
          selected = !isSelected
        }
        .padding(horizontal = 14.dp)
    Box(modifier = allButton, contentAlignment = Alignment.Center) {
      Text(
        text = allLabel,
        color = if (isSelected) c.textSecondary else s.onFilterOn,
        style = VelnoTraTheme.typography.label.copy(
          fontWeight = if (isSelected) FontWeight.Medium else FontWeight.SemiBold,
        ),
      )
    }

    // "수신함"은 라벨과 개수 배지가 한 칩 안에서 함께 선택/해제된다.
    val suggestionsLabel = stringResource(R.string.suggest_filter_suggestions)
    // count goes in twice: once to choose the plural form and once as the number in the text, so 1
    // and 3 can read differently.
    val waitingDescription =
      pluralTextResource(R.plurals.suggest_filter_waiting, count, count)
    val suggestionsRadius = VelnoTraTheme.shapes.pill
    val suggestionsBase =
      Modifier
        .minimumInteractiveComponentSize()
        .height(32.dp)
    val suggestionsMod =
      if (isSelected)
        suggestionsBase.velnoTraSurface(s.filterOn, suggestionsRadius)
      else
        suggestionsBase.border(1.dp, s.chipLine, suggestionsRadius)
    // Merging descendants makes the label and badge one accessibility node, announced with the
    // plural description instead of the raw number.
    Row(
      modifier =
        suggestionsMod
          .clip(suggestionsRadius)
          .clickable(role = Role.Tab, onClick = onShowSuggestions)
          .semantics(mergeDescendants = true) {
            contentDescription = waitingDescription
            selected = isSelected
          }
          .padding(start = 12.dp, end = 6.dp),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = suggestionsLabel,
        color = if (isSelected) s.onFilterOn else c.textSecondary,
        style = VelnoTraTheme.typography.label,
      )
      // 개수 배지는 0건일 때도 그대로 보인다.
      val countBadge =
        Modifier
          .defaultMinSize(minWidth = 20.dp)
          .height(20.dp)
          .velnoTraSurface(s.filterCount, CircleShape)
          .padding(horizontal = 6.dp)
      // A 20dp minimum width with 20dp height keeps one digit round, and longer counts widen the
      // badge into a pill.
      Box(modifier = countBadge, contentAlignment = Alignment.Center) {
        Text(
          text = count.toString(),
          color = s.onFilterOn,
          style = VelnoTraTheme.typography.fine.copy(fontWeight = FontWeight.SemiBold),
        )
      }
    }
  }
}
