package com.velnotra.data.onboarding

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The name is the file on disk; renaming it starts from empty preferences.
 */
private val Context.onboardingDataStore by preferencesDataStore(name = "velnotra_onboarding")
