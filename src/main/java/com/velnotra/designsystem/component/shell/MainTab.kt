/*
 * Defines the five hub tabs, each pairing a string-resource label with an icon spec; MainTabBar
 * takes one as the active tab, and LocalTabDots and LocalTabNavigator key on them.
 */
package com.velnotra.designsystem.component.shell

import androidx.annotation.StringRes
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons

/** The five hub destinations the tab bar switches between. */
enum class MainTab(@StringRes val label: Int, val icon: VelnoTraIconSpec) {
    /**
     * Declaration order sets each entry's ordinal and its position in values().
     */
    Home(R.string.tab_home, VelnoTraIcons.home),
    Recipes(R.string.tab_recipes, VelnoTraIcons.book),
    Plan(R.string.tab_plan, VelnoTraIcons.calendarDots),
    Grocery(R.string.tab_grocery, VelnoTraIcons.basket),
    Discover(R.string.tab_discover, VelnoTraIcons.compass),
}
