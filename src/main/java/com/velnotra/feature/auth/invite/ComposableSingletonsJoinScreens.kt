/*
 * Keeps the join screens' composable blocks as single reused instances. One block takes
 * PaddingValues and builds a ScreenColumn whose two items are other fields of this object: a
 * JoinHeaderRow and then a loading indicator. Because those fields are read inside the block body,
 * they are looked up when the column composes, after the object has fully initialized. Other
 * fields supply separate header items, a disabled joining button, and three whole screens driven
 * by JoinSamples states.
 */
package com.velnotra.feature.auth.invite

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.auth.R

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$JoinScreensKt` {
  // Empty composable slot content
  internal val `lambda$1736429985`: @Composable () -> Unit = composableLambdaInstance(1736429985,
      false, @Composable fun() {
  }) as @Composable () -> Unit

  internal val `lambda$1507333392`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(1507333392,
      false, @Composable fun LazyItemScope.() {
    // Draws only the shared header row, and is used as the first item of the loading column below.
    JoinHeaderRow()
  }) as @Composable LazyItemScope.() -> Unit

  internal val `lambda$-1859072505`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-1859072505,
      false, @Composable fun LazyItemScope.() {
    // The loading text comes from invite_loading, and the gutter modifier insets the indicator
    // like the other items.
    LoadingState(stringResource(R.string.invite_loading), Modifier.gutter())
  }) as @Composable LazyItemScope.() -> Unit

  internal val `lambda$1620083779`: @Composable (PaddingValues) -> Unit = composableLambdaInstance(1620083779,
      false, @Composable fun(padding: PaddingValues) {
    // The outer padding passes straight to ScreenColumn, which puts 22.dp between items. Each item
    // reuses an existing field instead of building a new lambda on every composition.
    ScreenColumn(padding, itemSpacing = 22.dp) {
      item(content = `lambda$1507333392`)
      item(content = `lambda$-1859072505`)
    }
  }) as @Composable (PaddingValues) -> Unit

  internal val `lambda$-651958449`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-651958449,
      false, @Composable fun LazyItemScope.() {
    JoinHeaderRow()
  }) as @Composable LazyItemScope.() -> Unit

  internal val `lambda$642511127`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(642511127,
      false, @Composable fun LazyItemScope.() {
    JoinHeaderRow()
  }) as @Composable LazyItemScope.() -> Unit

  internal val `lambda$-901413070`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-901413070,
      false, @Composable fun LazyItemScope.() {
    // The button is disabled and its onClick does nothing, so a tap has no effect while the
    // invite_joining label is showing. It fills the width inside the gutter.
    PrimaryButton(label = stringResource(R.string.invite_joining), onClick = {}, modifier = Modifier.gutter().fillMaxWidth(), enabled = false)
  }) as @Composable LazyItemScope.() -> Unit

  internal val `lambda$920814921`: @Composable () -> Unit = composableLambdaInstance(920814921,
      false, @Composable fun() {
    // Draws the one-tap screen with the OneTap sample.
    JoinOneTapScreen(state = JoinSamples.OneTap)
  }) as @Composable () -> Unit

  internal val `lambda$-1702688733`: @Composable () -> Unit = composableLambdaInstance(-1702688733,
      false, @Composable fun() {
    // Draws the verifying screen with the Verifying sample.
    JoinVerifyingScreen(state = JoinSamples.Verifying)
  }) as @Composable () -> Unit

  internal val `lambda$271128265`: @Composable () -> Unit = composableLambdaInstance(271128265,
      false, @Composable fun() {
    // Draws the switch-number screen with the SwitchNumber sample.
    JoinSwitchNumberScreen(state = JoinSamples.SwitchNumber)
  }) as @Composable () -> Unit
}
