/*
 * Builds the intro pager and its parts. The page lambda receives a zero-based index, picks a
 * picture for that index, and reads the heading text from Slides at the same index. The other
 * values are an InviteHelp block, a fixed four-line grocery list, and two IntroScreen renderings:
 * one with its default pager state and one that opens on the third page. The page lambda and the
 * pager state are linked, because every index the pager can produce must have both a picture
 * branch and a Slides entry.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

internal object `ComposableSingletons$IntroScreensKt` {

    /**
     * Called once per page. Because of weight(1f), the picture box takes whatever height is left
     * after the heading.
     */
    internal val `lambda$-1925654906`: @Composable PagerScope.(Int) -> Unit =
        { page ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.sm),
                    contentAlignment = Alignment.Center,
                ) {
                    // Only indices 0 and 1 have their own picture. Every other index, including 2,
                    // falls through to StoriesPicture, so a fourth page added without a new branch
                    // would reuse it.
                    when (page) {
                        0 -> PlanPicture()
                        1 -> GroceryPicture()
                        else -> StoriesPicture()
                    }
                }
                // Slides is indexed directly with the page number, so it needs an entry for every
                // page index the pager can produce.
                val slide = Slides[page]
                // The 150 dp minimum height keeps the picture box the same size on every page
                // whose heading text is shorter than that.
                OnboardingHeading(eyebrow = stringResource(slide.eyebrow), title = stringResource(slide.title), modifier = Modifier
                    .padding(horizontal = 28.dp)
                    .padding(top = 18.dp)
                    .heightIn(min = 150.dp), body = stringResource(slide.body))
            }
        }

    internal val `lambda$226233516`: @Composable ColumnScope.() -> Unit =
        { InviteHelp() }

    /**
     * Only the first line is marked done. The third and fourth lines use the same "from" string.
     */
    internal val `lambda$-440898319`: @Composable ColumnScope.() -> Unit =
        {
            GroceryLine(
                name = stringResource(R.string.intro_picture_item_paneer),
                from = stringResource(R.string.intro_picture_item_paneer_from),
                done = true
            )
            GroceryLine(
                name = stringResource(R.string.intro_picture_item_rajma),
                from = stringResource(R.string.intro_picture_item_rajma_from)
            )
            GroceryLine(
                name = stringResource(R.string.intro_picture_item_curd),
                from = stringResource(R.string.intro_picture_item_tikka_from)
            )
            GroceryLine(
                name = stringResource(R.string.intro_picture_item_capsicum),
                from = stringResource(R.string.intro_picture_item_tikka_from)
            )
        }

    internal val `lambda$2081725179` =
        @Composable
        {
            IntroScreen()
        }

    internal val `lambda$317931909` =
        @Composable
        {
            // An initial page of 2 with a page count of 3 opens on the last page, which the page
            // lambda draws with StoriesPicture and the slide text at index 2.
            IntroScreen(
                pagerState = rememberPagerState(initialPage = 2) { 3 }
            )
        }
}
