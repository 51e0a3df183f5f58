package com.velnotra.data.session

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.velnotra.network.serialization.VelnoTraJson
import java.util.Base64
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * A single AEAD-sealed JSON blob in DataStore: AES-256-GCM via Tink with the keyset wrapped by an
 * Android Keystore master key. The DataStore file holds only ciphertext. Background disk writes
 * are serialized with a [Mutex].
 */
internal class EncryptedSessionStore(
    context: Context,
    private val scope: CoroutineScope,
) : BaseSessionStore() {
    private val appContext = context.applicationContext
    private val store = appContext.sessionDataStore

    override val mutable = MutableStateFlow<StoredState>(StoredState.Loading)

    /** Created on first use: registers the AEAD config and loads (or creates) the keyset. */
    private val aead: Aead by lazy {
        AeadConfig.register()
        AndroidKeysetManager.Builder()
            .withSharedPref(appContext, KEYSET_NAME, KEYSET_PREFS)
            // One-shot AEAD; every blob is bound to [AAD].
            .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
            .withMasterKeyUri(MASTER_KEY_URI)
            .build()
            .keysetHandle
            .getPrimitive(RegistryConfiguration.get(), Aead::class.java)
    }

    /**
     * The load runs off the main thread. compareAndSet only replaces Loading, so a session set
     * before the load finishes is not overwritten by the older disk copy.
     */
    init {
        scope.launch(Dispatchers.IO) {
            val sealed = store.data.first()[KEY]
            // A blob that fails to decode or authenticate reads as Empty. It stays on disk until
            // the next write replaces or removes it.
            val session = sealed?.let { runCatching { decrypt(it) }.getOrNull() } // undecryptable = dead session
            mutable.compareAndSet(
                StoredState.Loading,
                if (session == null) StoredState.Empty else StoredState.Present(session),
            )
        }
    }

    override fun persist(session: PersistedSession?) {
        // The write is launched, not awaited. The Mutex keeps edits from overlapping, and a write
        // older than one already on disk is dropped.
        val seq = writeSeq.incrementAndGet()
        scope.launch(Dispatchers.IO) {
            writes.withLock {
                if (seq < lastWritten) return@withLock
                store.edit { preferences ->
                    if (session == null) preferences.remove(KEY) else preferences[KEY] = encrypt(session)
                }
                lastWritten = seq
            }
        }
    }

    private fun encrypt(session: PersistedSession): String =
        Base64.getEncoder().encodeToString(
            aead.encrypt(VelnoTraJson.encodeToString(session).toByteArray(Charsets.UTF_8), AAD),
        )

    private fun decrypt(blob: String): PersistedSession =
        VelnoTraJson.decodeFromString(
            aead.decrypt(Base64.getDecoder().decode(blob), AAD).toString(Charsets.UTF_8),
        )

    private val writes = Mutex()
    private val writeSeq = AtomicLong()
    private var lastWritten = 0L

    private companion object {
        val KEY = stringPreferencesKey("session")
        // Bound into every ciphertext. Changing it makes existing blobs fail to decrypt, so they
        // load as Empty.
        val AAD = "velnotra-session-v1".toByteArray()
        // Renaming any of these keyset identifiers makes the stored keyset unreachable, so
        // existing sessions load as Empty.
        const val KEYSET_NAME = "velnotra_session_keyset"
        const val KEYSET_PREFS = "velnotra_session_keyset_prefs"
        const val MASTER_KEY_URI = "android-keystore://velnotra_session_master_key"
    }
}
