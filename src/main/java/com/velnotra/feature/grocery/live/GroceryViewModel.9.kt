package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.grocery.ui.AddItemState
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.feature.grocery.ui.GroceryStatus
import com.velnotra.feature.grocery.ui.GroceryView
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.Staple
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GroceryViewModel(
  private val family: FamilyRepository,
  private val reminders: GroceryReminders,
) : ViewModel() {

  private val model: MutableStateFlow<Model>

  private val state: StateFlow<GroceryScreenState>

  /** A week's list and whether it has loaded or failed. */
  private data class Week(
    val list: GroceryList? = null,
    val loaded: Boolean = false,
    val error: GroceryStatus.Failed? = null,
  )

  private data class Remind(val lineId: String, val times: List<Instant>, val time: Int, val who: Set<String>)

  /**
   * The week on screen is `week`, which can differ from `thisWeek`. A null `list` can mean either
   * "not loaded yet" or "loaded with no list", so use `weeks[week]?.loaded` to tell them apart.
   */
  private data class Model(
    val today: LocalDate,
    val week: LocalDate = openingWeek(today),
    val weeks: Map<LocalDate, Week> = emptyMap(),
    val staples: List<Staple> = emptyList(),
    val notice: GroceryNotice? = null,
    val view: GroceryView = GroceryView.List,
    val reminders: Map<String, Instant> = emptyMap(),
    val showList: Boolean = false,
    val add: AddItemState? = null,
    val item: ItemEdit? = null,
    val build: Build? = null,
    val remind: Remind? = null,
    val members: List<FamilyMember> = emptyList(),
    val family: List<FamilyReminder> = emptyList(),
  ) {
    /** Twelve weeks back through four weeks ahead of this week. */
    val pages: List<LocalDate> get() = (-12..4).map { thisWeek.plusWeeks(it.toLong()) }

    /** Stores [list] as the loaded list for the week starting [at]. */
    fun withList(at: LocalDate, list: GroceryList?): Model =
      copy(weeks = weeks + (at to Week(list = list, loaded = true)))

    // This is recomputed from `today` on every read. `pages` is anchored here, not on the week on
    // screen, so paging never shifts the range. The range -12..4 is inclusive, giving 17 pages
    // with this week at index 12.
    val thisWeek: LocalDate get() = MealPlanner.weekStart(today)

    /** The list of the week on screen. */
    val list: GroceryList? get() = weeks[week]?.list

    /** Own reminders merged with the family's; a family reminder wins on the same item. */
    val reminderAt: Map<String, Instant> get() = reminders + family.associate { it.itemId to it.at }
  }
}
