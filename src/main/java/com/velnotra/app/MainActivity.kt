package com.velnotra.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.app.navigation.VelnoTraApp
import com.velnotra.app.navigation.SampleVelnoTraApp
import com.velnotra.app.update.UpdateScreen
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.invite.InviteLink
import com.velnotra.domain.invite.InviteRef
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.feature.auth.link.SignInLink
import com.velnotra.model.language.AppLanguageSetting

class MainActivity : ComponentActivity() {
    // The sign-in link token we were launched (or re-Intented) with.
    private var signInLinkToken by mutableStateOf<String?>(null)
    // A link pulled out of a shared text, waiting for the app to handle it.
    private var sharedLink by mutableStateOf<String?>(null)
    // Screens requested through intent extras; each stays set until the app reports it handled.
    private var openRecipeId by mutableStateOf<String?>(null)
    private var openGrocery by mutableStateOf(false)
    private var openRecipes by mutableStateOf(false)
    private var openImportId by mutableStateOf<String?>(null)
    private var openNotice by mutableStateOf<String?>(null)

    override fun attachBaseContext(newBase: Context) {
        // Wrap the base context in the chosen app language's configuration, if one is set.
        super.attachBaseContext(newBase)
        // A null result leaves the base context's own configuration in effect.
        val config = AppLanguageSetting.overrideConfiguration(newBase)
        // Must follow super.attachBaseContext and come before any resources are read, because
        // applyOverrideConfiguration can't be applied after that point.
        if (config != null) applyOverrideConfiguration(config)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the app theme before super.onCreate() and setContent.
        setTheme(R.style.Theme_VelnoTra)
        // Draw edge-to-edge: the window extends under the system bars and the app
        // pads within. Called before super.onCreate() (and before setContent).
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The link this activity was launched with; a link arriving while the activity
        // is already running comes through onNewIntent.
        signInLinkToken = tokenFrom(intent)
        // A genuine share launch only: skip when the activity is being recreated OR was
        // relaunched from the Recents history, both of which re-deliver the ORIGINAL intent
        // (extras intact) and would re-prefill a share that was already handled.
        if (savedInstanceState == null && !launchedFromHistory(intent)) sharedLink = sharedLinkFrom(intent)
        // Clear it from the intent regardless, so a later relaunch/recreation of the same
        // Intent can't honor it again.
        consumeSharedLink(intent)
        // Surface a tapped invite link for the pending carry to consume after sign-in.
        // Not when recreated from saved state or relaunched from the Recents history: both
        // re-deliver the original launch intent and would re-open an already handled invite.
        val container = (application as VelnoTraApplication).container
        if (savedInstanceState == null && !launchedFromHistory(intent)) {
            inviteFrom(intent)?.let { container.pendingInvite.open(it) }
        }
        // Like the shared link and the invite, these extras are skipped on recreation or a
        // Recents relaunch, both of which re-deliver the original launch intent.
        if (savedInstanceState == null && !launchedFromHistory(intent)) {
            openRecipeId = intent?.getStringExtra(EXTRA_OPEN_RECIPE)
            // The comparison with true turns a null intent into false.
            openGrocery = intent?.getBooleanExtra(EXTRA_OPEN_GROCERY, false) == true
            openRecipes = intent?.getBooleanExtra(EXTRA_OPEN_RECIPES, false) == true
            openImportId = intent?.getStringExtra(EXTRA_OPEN_IMPORT)
            openNotice = intent?.getStringExtra(EXTRA_OPEN_NOTICE)
        }
        setContent {
            // Renders the sample app instead of the live one when switched on.
            val sample = false
            VelnoTraTheme {
                if (sample) {
                    SampleVelnoTraApp()
                } else {
                    // Stack the update screen over the app.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // The fields are Compose state, so a value set in onNewIntent recomposes
                        // this call. Each processed callback resets its field, so a later
                        // recomposition can't repeat the same request.
                        VelnoTraApp(
                            container = container,
                            signInLinkToken = signInLinkToken,
                            onSignInLinkProcessed = { signInLinkToken = null },
                            sharedLink = sharedLink,
                            onSharedLinkProcessed = { sharedLink = null },
                            openRecipeId = openRecipeId,
                            onOpenRecipeProcessed = { openRecipeId = null },
                            openGrocery = openGrocery,
                            onOpenGroceryProcessed = { openGrocery = false },
                            openRecipes = openRecipes,
                            onOpenRecipesProcessed = { openRecipes = false },
                            openImportId = openImportId,
                            onOpenImportProcessed = { openImportId = null },
                            openNotice = openNotice,
                            onOpenNoticeProcessed = { openNotice = null },
                        )
                        // Declared after VelnoTraApp, so it is drawn above it within the Box.
                        UpdateScreen(updates = (application as VelnoTraApplication).updates)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later intent reads see this delivery instead of the
        // original launch intent, so consumeSharedLink below also strips the extra from the intent
        // that recreation would re-deliver.
        setIntent(intent)
        // A link arrived while we were already running (warm start) — hand it over.
        tokenFrom(intent)?.let { signInLinkToken = it }
        // A newer invite link replaces any earlier not-yet-carried invite.
        inviteFrom(intent)?.let { (application as VelnoTraApplication).container.pendingInvite.open(it) }
        // A link shared into the app while it is running.
        sharedLinkFrom(intent)?.let { sharedLink = it }
        // Consume it from the replaced intent so a recreation of this same
        // Intent can't honor the share a second time.
        consumeSharedLink(intent)
        // Extras that open a specific screen.
        intent.getStringExtra(EXTRA_OPEN_RECIPE)?.let { openRecipeId = it }
        // Only ever sets the flag; an intent without this extra leaves an earlier unhandled
        // request pending instead of cancelling it. The same holds for the next line.
        if (intent.getBooleanExtra(EXTRA_OPEN_GROCERY, false)) openGrocery = true
        if (intent.getBooleanExtra(EXTRA_OPEN_RECIPES, false)) openRecipes = true
        intent.getStringExtra(EXTRA_OPEN_IMPORT)?.let { openImportId = it }
        intent.getStringExtra(EXTRA_OPEN_NOTICE)?.let { openNotice = it }
    }

    /**
     * This also runs when the activity is recreated after a configuration change, so the check can
     * repeat without the app ever leaving the foreground.
     */
    override fun onStart() {
        super.onStart()
        // Check for updates whenever the app comes to the foreground.
        (application as VelnoTraApplication).updates.check()
    }

    override fun onStop() {
        super.onStop()
        // A configuration change (rotation, theme flip, locale set) also stops the
        // activity; only a genuine leave counts as putting the app away.
        if (!isChangingConfigurations) {
            (application as VelnoTraApplication).container.onAppPutAway()
            (application as VelnoTraApplication).updates.backgrounded()
        }
    }

    /** The clicked-link Uri -> sign-in token, or null when this wasn't a sign-in link. */
    private fun tokenFrom(intent: Intent?): String? {
        // Only a view action carries a link; a share or launcher start yields null even if it has
        // data.
        if (intent?.action != Intent.ACTION_VIEW) return null
        return SignInLink.tokenFrom(intent.data?.toString())
    }

    /** The clicked-link Uri -> invite reference, or null when this wasn't an invite link. */
    private fun inviteFrom(intent: Intent?): InviteRef? {
        // The same view-only rule as tokenFrom, so one link can be checked as both a sign-in link
        // and an invite.
        if (intent?.action != Intent.ACTION_VIEW) return null
        return InviteLink.fromUrl(intent.data?.toString())
    }

    /** The shared-link extra -> the usable link, or null. */
    private fun sharedLinkFrom(intent: Intent?): String? =
        RecipeImporter.linkIn(intent?.getStringExtra(EXTRA_SHARED_LINK))

    /** Take the link off the intent once surfaced, so a re-delivery can't honor it twice. */
    private fun consumeSharedLink(intent: Intent?) {
        // Does nothing on a null intent or when the extra is absent.
        intent?.removeExtra(EXTRA_SHARED_LINK)
    }

    /** True when the activity was relaunched from the Recents history, which re-delivers the
     *  original intent (extras intact). */
    private fun launchedFromHistory(intent: Intent?): Boolean =
        intent != null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0

    companion object {
        private const val EXTRA_FIRST_MEAL_GUIDE = "firstMealGuide"

        /** Intent extras that route the app to a screen or carry a shared link. */
        const val EXTRA_OPEN_GROCERY = "com.velnotra.app.OPEN_GROCERY"
        const val EXTRA_OPEN_IMPORT = "com.velnotra.app.OPEN_IMPORT"
        const val EXTRA_OPEN_NOTICE = "com.velnotra.app.OPEN_NOTICE"
        const val EXTRA_OPEN_RECIPE = "com.velnotra.app.OPEN_RECIPE"
        const val EXTRA_OPEN_RECIPES = "com.velnotra.app.OPEN_RECIPES"
        const val EXTRA_SHARED_LINK = "com.velnotra.app.SHARED_LINK"
    }
}
