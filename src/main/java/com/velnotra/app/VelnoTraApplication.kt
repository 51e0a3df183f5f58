package com.velnotra.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.crossfade
import com.velnotra.app.update.AppUpdates
import com.velnotra.app.update.buildUpdates
import com.velnotra.domain.app.UpdateCheck
import com.velnotra.feature.recipes.navigation.restoreSoundLeftMuted
import com.velnotra.model.language.AppLanguageSetting
import kotlinx.coroutines.flow.map
import okhttp3.OkHttpClient

class VelnoTraApplication : Application(), SingletonImageLoader.Factory, androidx.work.Configuration.Provider {

    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    /**
     * In-app updater, built on first use.
     */
    val updates: AppUpdates by lazy { buildUpdates(this) }

    /** The updater as an [UpdateCheck], or null if it doesn't offer one. */
    val updateCheck: UpdateCheck?
        get() = updates as? UpdateCheck

    override fun attachBaseContext(base: Context) {
        // Applies the user's in-app language choice to the base context
        // before any resource resolves.
        super.attachBaseContext(AppLanguageSetting.wrap(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-layer the in-app language pick after a configuration update.
        AppLanguageSetting.reapply(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Restore any saved in-app language pick.
        AppLanguageSetting.restore(this)
        // Restore sound that a dictation session left muted.
        restoreSoundLeftMuted(this)

        // Built after the language and sound restores, and before the sync calls below that use
        // it.
        container = AppContainer(this)

        // Family sync, driven by whether the app is in the foreground.
        container.startFamilySync(
            ProcessLifecycleOwner.get().lifecycle.currentStateFlow
                .map { it.isAtLeast(Lifecycle.State.STARTED) },
        )

        // Background grocery-reminder sync (WorkManager).
        GroceryReminderSyncWorker.schedule(this)

        // Background + foreground family-people notice sync.
        PeopleNoticeWorker.schedule(this)
        // onStart fires each time the process returns to the foreground, so notices refresh on
        // every return, not only the first.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // now() enqueues with REPLACE, so quick foreground switches leave a single
                    // pending run.
                    PeopleNoticeWorker.now(this@VelnoTraApplication)
                }
            },
        )
    }

    /** WorkManager with its defaults, ready on first use even where no startup provider ran first. */
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder().build()

    /**
     * Image loader with an OkHttp network fetcher and crossfade.
     */
    override fun newImageLoader(context: Context): ImageLoader =
        ImageLoader.Builder(context)
            .components {
                add(OkHttpNetworkFetcherFactory(callFactory = { OkHttpClient() }))
            }
            .crossfade(true)
            .build()
}
