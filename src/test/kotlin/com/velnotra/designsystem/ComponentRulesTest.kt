/*
 * Composes single design-system components inside VelnoTraTheme and checks, through semantics
 * queries, the behavior that screens rely on. The compose rule is chained behind an
 * ExternalResource that registers ComponentActivity with the shadow package manager, because the
 * rule launches that activity. Each test sets content, acts on nodes found by text or content
 * description, and checks counters that the callbacks update.
 */
package com.velnotra.designsystem

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.theme.VelnoTraTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules screens rest on: a disabled button ignores taps, a field's error replaces its help, a sheet closes through its close button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComponentRulesTest {
    /**
     * Not annotated as a rule itself; it runs only through the chain below, after the
     * registration.
     */
    val compose = createComposeRule()

    /** The app manifest names no bare ComponentActivity (no library manifest is merged), so the test registers the one the rule starts. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // addActivityIfNotPresent leaves an existing entry alone, so running before every test
            // does no harm.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    /**
     * Resolves design-system strings, such as the close button's description, from the application
     * context.
     */
    private fun text(id: Int) = ApplicationProvider.getApplicationContext<Application>().getString(id)

    @Test
    fun disabledButtonIgnoresTaps() {
        // Each button adds a different amount, so the total shows which callbacks ran.
        var taps = 0
        compose.setContent {
            VelnoTraTheme {
                Column {
                    VelnoTraButton(text = "Save", onClick = { taps++ }, enabled = false)
                    VelnoTraButton(text = "Plan", onClick = { taps += 10 })
                }
            }
        }
        // The click on the disabled node is still performed, so a total of 11 instead of 10 would
        // show that the tap got through.
        compose.onNodeWithText("Save").assertIsNotEnabled().performClick()
        compose.onNodeWithText("Plan").performClick()
        assertEquals(10, taps)
    }

    @Test
    fun fieldErrorReplacesSupportingText() {
        compose.setContent {
            VelnoTraTheme {
                // Both supporting text and an error are passed, to check which one is shown.
                VelnoTraTextField(value = "", onValueChange = {}, label = "Name", supportingText = "As your family calls you", error = "Enter a name")
            }
        }
        compose.onNodeWithText("Enter a name").assertExists()
        // The help text must be absent, not merely shown below the error.
        compose.onNodeWithText("As your family calls you").assertDoesNotExist()
    }

    @Test
    fun sheetClosesThroughItsCloseButton() {
        var dismissed = 0
        compose.setContent {
            VelnoTraTheme {
                Box { VelnoTraModalSheet(visible = true, onDismiss = { dismissed++ }, title = "Swap dish") }
            }
        }
        compose.onNodeWithText("Swap dish").assertExists()
        // The close control is found by its localized content description, not by visible text.
        compose.onNodeWithContentDescription(text(R.string.control_close)).performClick()
        // Exactly one dismissal: one tap on the close button calls onDismiss once.
        assertEquals(1, dismissed)
    }
}
