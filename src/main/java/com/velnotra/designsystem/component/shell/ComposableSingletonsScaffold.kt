/*
 * Keeps composable lambdas as single shared values, so each lambda is created once and reused
 * wherever it is referenced. The preview builds from nested values: scaffoldPreviewContent passes
 * bottomBar and screenContent to VelnoTraScaffold. screenContent fills a lazy column with
 * profileHeaderItem, familyHeaderItem and four rowItems, and profileHeaderItem reuses
 * settingsButton. emptyContent and emptyBottomBar draw nothing and serve as blank slots. Every
 * click and selection callback here is empty, so no composable changes state.
 */
package com.velnotra.designsystem.component.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Scaffold 의 기본 슬롯과 preview 에서 쓰는 composable lambda 를 싱글톤으로 보관하는 객체.
 */
internal object ComposableSingletonsScaffold {

    val emptyContent: @Composable () -> Unit = {}
    val emptyBottomBar: @Composable () -> Unit = {}

    // AnimatedContent 대상은 (id, title) 쌍이며 title 만 표시한다.
    val screenTitleContent: @Composable AnimatedContentScope.(Pair<Long, String>) -> Unit = { (_, title) ->
        Text(
            text = title,
            style = VelnoTraTheme.typography.screenTitle,
            color = VelnoTraTheme.colors.textPrimary,
        )
    }

    /**
     * The bar stays on Discover, because onTabSelected ignores the tab it is given.
     */
    val bottomBar: @Composable () -> Unit = {
        VelnoTraTabBar(
            selected = MainTab.Discover,
            onSelect = {},
        )
    }

    val settingsButton: @Composable () -> Unit = {
        RoundIconButton(
            icon = VelnoTraIcons.settings,
            contentDescription = "Settings",
            onClick = {},
        )
    }

    /**
     * Passes the settingsButton value itself as the trailing action, so the header reuses that
     * shared lambda.
     */
    val profileHeaderItem: @Composable LazyItemScope.() -> Unit = {
        ScreenHeader(
            title = "You and your family",
            eyebrow = "Profile",
            actions = settingsButton,
        )
    }

    val familyHeaderItem: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(title = "Your family", modifier = Modifier.gutter())
    }

    /**
     * Runs once per index from items(4, ...), so index goes from 0 to 3. For example, index 2
     * shows "Row 2" and "Row 2 b" with a divider between them.
     */
    val rowItems: @Composable LazyItemScope.(Int) -> Unit = { index ->
        VelnoTraPanel(modifier = Modifier.gutter()) {
            Text(text = "Row $index", modifier = Modifier.padding(VelnoTraTheme.spacing.lg))
            VelnoTraDivider()
            Text(text = "Row $index b", modifier = Modifier.padding(VelnoTraTheme.spacing.lg))
        }
    }

    /**
     * Passes the received padding straight to contentPadding, so the list applies the caller's
     * insets.
     */
    val screenContent: @Composable (PaddingValues) -> Unit = { padding ->
        ScreenColumn(
            contentPadding = padding,
            content = {
                item(content = profileHeaderItem)
                item(content = familyHeaderItem)
                items(4, itemContent = rowItems)
            },
        )
    }

    /**
     * Top of the preview tree. Changing bottomBar or screenContent changes this preview.
     */
    val scaffoldPreviewContent: @Composable () -> Unit = {
        VelnoTraScaffold(
            bottomBar = bottomBar,
            content = screenContent,
        )
    }
}
