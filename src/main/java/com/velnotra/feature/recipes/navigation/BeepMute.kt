package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

/**
 * Keeps the speech recogniser's beep out of the recording by silencing the beep streams for a
 * moment, then putting the volume back.
 *
 * A stream that is already silent is left alone and never raised back up. The muted streams
 * are written to SharedPreferences with commit() before the volume is touched, and a timed
 * put-back restores the volume even if nobody asks for it.
 */
internal class BeepMute(context: Context) {

    private val audio = context.getSystemService(AudioManager::class.java)
    private val prefs = context.getSharedPreferences("dictation", Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())
    private var muted: List<Int> = emptyList()

    private val putBack = Runnable { restore() }

    /** Silence the streams a recognizer beep can come from right now. Idempotent. */
    fun mute() {
        main.removeCallbacks(putBack)
        // Safety net: the volume comes back on its own after a while, after a repeated call too.
        main.postDelayed(putBack, 2500L)
        if (muted.isNotEmpty()) return // already silenced for this session
        val audio = audio ?: return
        val active = BEEP_STREAMS.filterNot { audio.isStreamMute(it) }
        prefs.edit().putString("muted_for_beep", active.joinToString(",")).commit()
        active.forEach { runCatching { audio.adjustStreamVolume(it, AudioManager.ADJUST_MUTE, 0) } }
        muted = active
    }

    /** Pull the volume back shortly. Safe to call twice. */
    fun restoreSoon() {
        main.removeCallbacks(putBack)
        main.postDelayed(putBack, 400L)
    }

    /** Put the volume back now and forget it. Safe to call when nothing was muted. */
    fun restore() {
        main.removeCallbacks(putBack)
        val was = muted
        muted = emptyList()
        was.forEach { runCatching { audio?.adjustStreamVolume(it, AudioManager.ADJUST_UNMUTE, 0) } }
        prefs.edit().remove("muted_for_beep").apply()
    }
}
