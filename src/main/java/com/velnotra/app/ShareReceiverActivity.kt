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
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.model.text.resolve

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
                    spoken = recipeText != null,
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

/*
 * Shows the result of a share as a floating card made of an icon badge, an animated title and
 * body, and an optional open button, all driven by one ShareState. The icon switches to an alert
 * for Failed, NotRecipe and NoRecipeText. The title and body come from words(s, spoken). The
 * button's label comes from buttonText(state), and its clicks go to the caller's onOpen.
 */
/**
 * The spoken flag only reaches words, so it changes which text is shown but not the layout.
 */
@Composable
private fun SavedCard(state: ShareState, spoken: Boolean, onOpen: () -> Unit) {
    val tokens = VelnoTraTheme.colors
    // navigationBarsPadding lifts the card above the system navigation bar, and the extra 32dp
    // bottom padding adds a gap on top of that.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The shadow comes before the background so both share the 18dp rounded outline, and the
        // padding comes after it so it insets the content rather than the surface.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(12.dp, RoundedCornerShape(18.dp))
                .background(tokens.surface, RoundedCornerShape(18.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp)
                // Theo dõi đổi trạng thái để TalkBack đọc kết quả.
                .semantics { liveRegion = LiveRegionMode.Polite },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(44.dp).background(tokens.accentTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Failed is tested with is because it is a type, while NotRecipe and NoRecipeText
                // are compared as single values with ==.
                VelnoTraIcon(
                    icon = if (state is ShareState.Failed || state == ShareState.NotRecipe || state == ShareState.NoRecipeText) VelnoTraIcons.Alert else VelnoTraIcons.Bowl,
                    size = 24.dp,
                    strokeWidth = 1.6f,
                    contentDescription = null,
                    tint = tokens.accentText,
                )
            }
            // Keying on state makes every state change animate. weight(1f) gives the text whatever
            // width the badge and button leave free.
            AnimatedContent(state, modifier = Modifier.weight(1f), label = "share") { s ->
                val content = words(s, spoken)
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                    Text(content.title.resolve(), color = tokens.textPrimary, style = VelnoTraTheme.typography.captionStrong)
                    // The body stops at two lines, so longer text is cut off.
                    Text(content.text.resolve(), color = tokens.textSecondary, maxLines = 2, style = VelnoTraTheme.typography.caption)
                }
            }
            // The button is hidden while saving and for the two non-recipe outcomes, but a Failed
            // state still shows it.
            if (state !is ShareState.Saving && state != ShareState.NotRecipe && state != ShareState.NoRecipeText) {
                VelnoTraButton(
                    text = buttonText(state).resolve(),
                    onClick = onOpen,
                    size = ButtonSize.Medium,
                    style = ButtonStyle.Soft,
                    accessibilityLabel = stringResource(R.string.share_open_spoken),
                )
            }
        }
    }
}
