package com.velnotra.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.model.language.AppLanguageSetting
import kotlinx.coroutines.delay

/**
 * Receives a link or recipe text shared from another app, saves it, and shows
 * the result on a small card at the bottom of the screen before closing.
 */
class ShareReceiverActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // The language override must be applied before any resources are read, which is why it
        // happens here rather than in onCreate.
        AppLanguageSetting.overrideConfiguration(newBase)?.let { applyOverrideConfiguration(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = if (intent?.action == Intent.ACTION_SEND) {
            intent.getStringExtra(Intent.EXTRA_TEXT)
        } else null

        // Only a sender that sets the flag gets its text treated as recipe text;
        // anything else is searched for a link.
        val carriedText = intent?.getBooleanExtra(EXTRA_RECIPE_TEXT, false) == true
        // Trimmed text under 20 characters is dropped, e.g. a flagged 12-character paste gives
        // neither recipe text nor a link, so the app just opens.
        val recipeText = text?.trim()?.takeIf { carriedText && it.length >= 20 }

        val shared = if (carriedText) null else RecipeImporter.linkIn(text)

        // Nothing usable was shared: just open the app.
        if (recipeText == null && shared == null) {
            openApp()
            return
        }
        // Without this a recreated activity would run the save a second time.
        if (savedInstanceState != null) {
            finish()
            return
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        // Touches outside the card pass through to the windows behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val container = (application as VelnoTraApplication).container

        setContent {
            VelnoTraTheme {
                val state = remember { mutableStateOf<ShareState>(ShareState.Saving) }
                val created = remember { mutableStateOf<String?>(null) }

                LaunchedEffect(Unit) {
                    val tracker = container.shareTracker()
                    if (tracker == null) {
                        // No tracker available: hand the link to the app instead.
                        openApp(shared)
                        return@LaunchedEffect
                    }
                    val started = if (recipeText != null) {
                        tracker.sharedText(recipeText)
                    } else {
                        // shared is non-null here, since the return above covers both values being
                        // null.
                        tracker.shared(shared!!)
                    }

                    if (started is RecipeTracker.Shared.Refused) {
                        state.value = ShareState.Failed(started.problem)
                        // A failure stays up longer than a success.
                        delay(FAILED_SHOWN_MS)
                        finish(); return@LaunchedEffect
                    }
                    val taken = started as RecipeTracker.Shared.Taken
                    created.value = taken.importId
                    val window = if (recipeText != null) TEXT_JUDGED_WITHIN_MS
                    else LINK_JUDGED_WITHIN_MS
                    // Wait for the import to be judged, longer for text than for a link.
                    val opening = taken.importId?.let { tracker.opening(it, window) }
                    // With no import id, opening is null and falls to Saved, as does any result
                    // other than NotRecipe or Private.
                    state.value = when (opening) {
                        RecipeTracker.Opening.NotRecipe ->
                            if (recipeText != null) ShareState.NoRecipeText else ShareState.NotRecipe
                        RecipeTracker.Opening.Private -> ShareState.Bookmarked
                        else -> ShareState.Saved
                    }
                    // The app is only put away when the share produced something to keep.
                    if (state.value != ShareState.NotRecipe && state.value != ShareState.NoRecipeText) container.onAppPutAway()
                    // Only Saved uses the short delay; Bookmarked, NotRecipe and NoRecipeText stay
                    // up for FAILED_SHOWN_MS.
                    val staysOut = if (state.value == ShareState.Saved) SAVED_SHOWN_MS else FAILED_SHOWN_MS
                    delay(staysOut)
                    finish()
                }

                // created stays null until the tracker takes the share, so opening the card before
                // then gives no import id.
                SavedCard(
                    state.value,
                    ok = recipeText != null,
                    onOpen = { openApp(recipes = true, importId = created.value) },
                )
            }
        }
    }

    private fun openApp(shared: String? = null, recipes: Boolean = false, importId: String? = null) {
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
                .apply { if (shared != null) putExtra("com.velnotra.app.SHARED_LINK", shared) }
                .apply { if (recipes) putExtra("com.velnotra.app.OPEN_RECIPES", true) }
                // Names the import to open.
                .apply { if (importId != null) putExtra("com.velnotra.app.OPEN_IMPORT", importId) },
        )
        // The receiver closes once the app is started, so it never stays in the back stack.
        finish()
    }

    companion object {
        /**
         * Set when `EXTRA_TEXT` is pasted recipe text rather than a link.
         */
        const val EXTRA_RECIPE_TEXT = "com.velnotra.app.RECIPE_TEXT"

        // How long the card stays up after a save or a failure.
        private const val SAVED_SHOWN_MS = 2_500L
        private const val FAILED_SHOWN_MS = 6_000L

        // How long to wait for a link to be judged.
        private const val LINK_JUDGED_WITHIN_MS = 8_000L

        // How long to wait for pasted text to be judged.
        private const val TEXT_JUDGED_WITHIN_MS = 30_000L
    }
}
