/*
 * Reads one-time codes through Play services SMS user consent, without any SMS permission. listen
 * registers a broadcast receiver once and arms a consent request. A successful broadcast's consent
 * Intent goes out on prompts for the UI to launch, and the UI hands the sheet's result to
 * onPromptResult. That method pulls a six-digit code from the message and emits it on codes. stop
 * unregisters the receiver, and the registered flag, shared by listen and stop, is guarded by
 * @Synchronized.
 */
package com.velnotra.feature.auth.invite

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Reads the code through SmsRetriever.startSmsUserConsent: no SMS
 * permission asked — the code arrives via a per-message consent sheet,
 * and [onPromptResult] reads the message only when the user allows it.
 */
class SmsUserConsentReader(
    context: Context,
) : SmsCodeReader {
    private val context = context.applicationContext
    /**
     * Buffer of one with DROP_OLDEST, so tryEmit never suspends or fails and a slow collector sees
     * only the newest value; with no replay, anything emitted while nothing collects is lost.
     */
    private val read = MutableSharedFlow<String>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val asks = MutableSharedFlow<Intent>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override val codes: Flow<String> = read
    override val prompts: Flow<Intent> = asks
    override val available: Boolean = true

    /**
     * Keeps repeated listen calls from registering the receiver twice, and lets stop skip
     * unregistering when nothing is registered.
     */
    private var registered = false

    private val receiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                ctx: Context,
                intent: Intent,
            ) {
                if (intent.action != "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") return
                val extras = intent.extras ?: return
                // Only SUCCESS carries a usable consent sheet — everything
                // else simply does nothing.
                val status =
                    if (Build.VERSION.SDK_INT >= 33) {
                        extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        extras.getParcelable<Status>("com.google.android.gms.auth.api.phone.EXTRA_STATUS")
                    }
                // A missing status gives null, which also fails this check.
                if (status?.statusCode != 0) return
                val consent =
                    if (Build.VERSION.SDK_INT >= 33) {
                        extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT", Intent::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        extras.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")
                    }
                consent?.let { asks.tryEmit(it) }
            }
        }

    @Synchronized
    override fun listen() {
        // Swallows any failure, as the port requires; if registration throws, registered stays
        // false and the next listen tries again.
        runCatching {
            if (!registered) {
                // The broadcast comes from Play services, so the receiver is
                // exported and guarded by the SEND permission only it holds.
                ContextCompat.registerReceiver(
                    context,
                    receiver,
                    IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                    "com.google.android.gms.auth.api.phone.permission.SEND",
                    null,
                    ContextCompat.RECEIVER_EXPORTED,
                )
                registered = true
            }
            // Runs on every listen, even when already registered, so each verification re-arms the
            // consent request; null accepts any sender.
            SmsRetriever.getClient(context).startSmsUserConsent(null)
        }
    }

    @Synchronized
    override fun stop() {
        if (!registered) return
        // An unregister failure is ignored, but the flag is still cleared.
        runCatching { context.unregisterReceiver(receiver) }
        registered = false
    }

    override fun onPromptResult(answer: Intent?) {
        // A null answer, a missing message extra or text without a standalone six-digit run emits
        // nothing.
        SmsCode.find(answer?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"))?.let { read.tryEmit(it) }
    }
}
