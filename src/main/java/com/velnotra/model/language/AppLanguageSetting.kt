package com.velnotra.model.language

import android.app.LocaleManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import java.util.Locale

/**
 * Stores and applies the app's language choice.
 *
 * From Android 13 the framework's per-app locales hold the choice; below that
 * it is kept in shared preferences and applied to the configuration and the
 * Java default locale.
 *
 * `null` means AUTO — follow the device locale.
 */
object AppLanguageSetting {

    /** null = auto (follow the device). */
    fun chosen(context: Context): AppLanguage? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            first(context.systemLocales())
        } else {
            saved(context)
        }

    /**
     * Apply a language choice, or reset to auto with null.
     */
    fun choose(context: Context, language: AppLanguage?) {
        // From Android 13 this still records the tag and clears the pre-13 marker, so restore will
        // not replay an older choice.
        save(context, language)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.setSystemLocales(language)
            return
        }
        // Applied to the application context when there is one, so app-wide resources follow the
        // choice.
        reapply(context.applicationContext ?: context)
    }

    /** attachBaseContext hook: own the configuration before anything is inflated. */
    fun wrap(base: Context): Context {
        // From Android 13 stored is null, so this returns base unchanged and the framework applies
        // the locale.
        val lang = stored(base) ?: return base
        Locale.setDefault(lang.locale)
        // Copy the current configuration so only the locales change.
        val config = Configuration(base.resources.configuration)
        config.setLocales(LocaleList(lang.locale))
        return base.createConfigurationContext(config)
    }

    /**
     * A configuration carrying the saved language below Android 13, or null
     * when there is none.
     */
    fun overrideConfiguration(base: Context): Configuration? {
        val lang = stored(base) ?: return null
        // Blank apart from the locales, so as an override it changes nothing else.
        val config = Configuration()
        config.setLocales(LocaleList(lang.locale))
        return config
    }

    /**
     * From Android 13, if the framework holds no app locale but a choice was
     * recorded below Android 13, hand that choice to the framework; otherwise
     * record the framework's choice. Below Android 13 only a saved tag that
     * maps to no supported language is dropped.
     */
    fun restore(context: Context) {
        val app = context.applicationContext ?: context
        // Drop a saved tag that maps to no supported language.
        val saved = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        // A tag no offered language matches would otherwise stay saved while reading as auto.
        if (saved != null && AppLanguage.fromTag(saved) == null) {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val framework = context.systemLocales()
            val recorded = saved(context)
            val staleAutoChoice = recorded != null &&
                framework.isEmpty &&
                context.preferences().getBoolean(BEFORE_13, false)
            // Replay the recorded choice only after an upgrade: the framework holds nothing and
            // the choice was marked as made below Android 13.
            val target = recorded.takeIf { staleAutoChoice }
            if (target != null) {
                context.setSystemLocales(target)
                // Saving from Android 13 clears the marker, so this handoff runs at most once.
                save(context, target)
                return
            }
            // Otherwise mirror the framework's choice into preferences; an empty list saves auto.
            save(context, first(framework))
        }
    }

    fun reapply(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return
        val lang = saved(context)
        // Auto reads the system locale, not Locale.getDefault, which may still hold an earlier
        // choice.
        val locale = lang?.locale ?: Resources.getSystem().configuration.locales[0]
        Locale.setDefault(locale)
        @Suppress("DEPRECATION")
        context.resources.apply {
            updateConfiguration(configured(configuration, lang), displayMetrics)
        }
    }

    private const val PREFS = "app_language"
    private const val KEY = "tag"

    /**
     * True when the saved choice was made below Android 13, where the framework
     * does not hold it.
     */
    private const val BEFORE_13 = "before_android_13"

    private fun Context.preferences(): SharedPreferences =
        (applicationContext ?: this).getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The saved choice below Android 13; from 13 the framework holds it, so null.
     */
    private fun stored(context: Context): AppLanguage? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) null else saved(context)

    private fun saved(context: Context): AppLanguage? =
        AppLanguage.fromTag(context.preferences().getString(KEY, null))

    // The recorded choice is committed synchronously rather than applied.
    private fun save(context: Context, language: AppLanguage?) {
        val editor = context.preferences().edit()
        if (language == null) editor.remove(KEY) else editor.putString(KEY, language.tag)
        // Mark a choice made on a system without a per-app LocaleManager.
        editor.putBoolean(BEFORE_13, language != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        editor.commit()
    }

    /** A copy of [configuration] in [language], or in the system locales for auto. */
    private fun configured(configuration: Configuration, language: AppLanguage?): Configuration {
        val config = Configuration(configuration)
        config.setLocales(language?.let { LocaleList(it.locale) } ?: Resources.getSystem().configuration.locales)
        return config
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun first(locales: LocaleList): AppLanguage? =
        if (locales.isEmpty) null else AppLanguage.fromTag(locales[0].toLanguageTag())

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun Context.systemLocales(): LocaleList =
        getSystemService(LocaleManager::class.java)!!.applicationLocales

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun Context.setSystemLocales(language: AppLanguage?) {
        // An empty list clears the app locale, returning to the device language.
        getSystemService(LocaleManager::class.java)!!.applicationLocales =
            language?.let { LocaleList.forLanguageTags(it.tag) } ?: LocaleList.getEmptyLocaleList()
    }
}
