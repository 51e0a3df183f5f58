/*
 * Exposes one shared preferences DataStore, read and written by the encrypted session store.
 */
@file:JvmName("EncryptedSessionStoreKt")

package com.velnotra.data.session

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.sessionDataStore by preferencesDataStore(name = "velnotra_session")
