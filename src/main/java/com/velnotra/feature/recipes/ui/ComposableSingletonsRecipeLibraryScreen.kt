/*
 * Holds eight composable lambdas, each built once by composableLambdaInstance under its own key
 * and shared through object fields. They cover the tab bar, a header slot nested inside a photo
 * header, skeleton tiles for a column, an archive empty state for a lazy list, and three
 * renderings of RecipeLibraryScreen from sample data. One field reads another while the object
 * initializes, so the order of declarations matters.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.SkeletonTiles
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.designsystem.component.shell.PhotoHeader
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.recipes.R

// Keyed composable lambdas shared by the recipe library screen and its previews.
internal object `ComposableSingletons$RecipeLibraryScreenKt` {
    internal val `lambda$-49980910`: @Composable () -> Unit = composableLambdaInstance(-49980910, false,
        @Composable {
            MainTabBar(MainTab.Recipes, showCalendar = true)
        }) as @Composable () -> Unit

    /**
     * Passed as the content slot of the photo header in the next field. Both the title and the
     * eyebrow come from string resources.
     */
    internal val `lambda$1814404301`: @Composable () -> Unit = composableLambdaInstance(1814404301, false,
        @Composable {
            ScreenHeader(
                stringResource(R.string.recipes_library_title),
                eyebrow = stringResource(R.string.recipes_library_eyebrow))
        }) as @Composable () -> Unit

    /**
     * Refers to lambda$1814404301, which must stay declared above this field. Object properties
     * initialize top to bottom, so moving it below would hand PhotoHeader a null content while the
     * object initializes. The header is fixed at 168 dp tall.
     */
    internal val `lambda$1329380893`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(1329380893, false,
        @Composable { _: LazyItemScope ->
            PhotoHeader(
                painterResource(R.drawable.recipes_dish), height = 168.dp,
                content = `lambda$1814404301`)
        }) as @Composable LazyItemScope.() -> Unit

    /**
     * Calls SkeletonTiles with a count of four inside the caller's column; the ColumnScope
     * receiver itself is ignored.
     */
    internal val `lambda$1590593568`: @Composable ColumnScope.() -> Unit = composableLambdaInstance(1590593568, false,
        @Composable { _: ColumnScope ->
            SkeletonTiles(count = 4)
        }) as @Composable ColumnScope.() -> Unit

    internal val `lambda$642129304`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(642129304, false,
        @Composable { _: LazyItemScope ->
            EmptyState(
                VelnoTraIcons.Archive,
                stringResource(R.string.recipes_library_nothing_archived),
                stringResource(R.string.recipes_library_nothing_archived_body),
                Modifier.gutter())
        }) as @Composable LazyItemScope.() -> Unit

    internal val `lambda$672495497`: @Composable () -> Unit = composableLambdaInstance(672495497, false,
        @Composable {
            RecipeLibraryScreen(RecipesSamples.library)
        }) as @Composable () -> Unit

    internal val `lambda$-1217213820`: @Composable () -> Unit = composableLambdaInstance(-1217213820, false,
        @Composable {
            RecipeLibraryScreen(RecipesSamples.archived)
        }) as @Composable () -> Unit

    /**
     * Uses the same library sample as the first rendering, with showAdd set to true. The archived
     * variant above passes no extra flags.
     */
    internal val `lambda$1228883911`: @Composable () -> Unit = composableLambdaInstance(1228883911, false,
        @Composable {
            RecipeLibraryScreen(RecipesSamples.library, showAdd = true)
        }) as @Composable () -> Unit
}
