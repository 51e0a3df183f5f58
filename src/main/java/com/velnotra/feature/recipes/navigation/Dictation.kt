package com.velnotra.feature.recipes.navigation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.os.SystemClock
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.velnotra.feature.recipes.R

/**
 * BeepMute and restoreSoundLeftMuted() share this file and key. Changing either one strands any
 * mute already saved.
 */
private const val PREFS = "dictation"
private const val KEY = "muted_for_beep"

// Streams muted to silence the recognizer's start bell.
// 5 = ACCESSIBILITY, 1 = SYSTEM, 3 = MUSIC.
internal val BEEP_STREAMS = listOf(5, 1, 3)

private const val MAX_MUTE_MS = 2_500L

// Delay after the recognizer signals ready before the mute is lifted.
private const val AFTER_READY_MS = 400L

// Unmutes streams that a session left muted, as recorded in the preferences,
// e.g. after the app was killed while listening.
internal fun restoreSoundLeftMuted(context: Context) {
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // Entries that fail to parse are dropped. If none parse, the key is kept and nothing is
    // unmuted.
    val streams = prefs.getString(KEY, null)
        ?.split(",")
        ?.mapNotNull { it.toIntOrNull() }
        ?.takeIf { it.isNotEmpty() } ?: return
    val audio = context.getSystemService(AudioManager::class.java) ?: return
    // Each unmute is wrapped on its own, so one failing stream does not stop the others. The key
    // is removed only afterwards.
    streams.forEach { runCatching { audio.adjustStreamVolume(it, AudioManager.ADJUST_UNMUTE, 0) } }
    prefs.edit().remove(KEY).apply()
}

// Controls for the dictation mic.
@Stable
class Dictation(
    // Starts listening, asking for the microphone permission first if needed.
    val start: () -> Unit,
    // Stops listening, delivering whatever was heard so far.
    val stop: () -> Unit,
)

// onListening reports whether the mic is open; onHearing gets live partial
// transcripts and onHeard the final utterance.
@Composable
fun rememberDictation(
    continuous: Boolean,
    onListening: (Boolean) -> Unit,
    onHearing: (String) -> Unit,
    onHeard: (String) -> Unit,
    // title + message, for a tap that cannot listen and says why.
    onProblem: (title: String, message: String) -> Unit,
): Dictation {
    val context = LocalContext.current
    /**
     * The listener and launchers outlive recompositions, so they call the latest callbacks through
     * these states.
     */
    val currentOnListening by rememberUpdatedState(onListening)
    val currentOnHearing by rememberUpdatedState(onHearing)
    val currentOnHeard by rememberUpdatedState(onHeard)
    val currentOnProblem by rememberUpdatedState(onProblem)
    // wanted: whether the mic should stay open. lastHeard: the latest non-blank
    // partial, used when a session ends without a usable result.
    var wanted by remember { mutableStateOf(false) }
    var lastHeard by remember { mutableStateOf("") }
    /**
     * The buffer is cleared on every delivery. After stop() delivers, a later error callback finds
     * it empty and sends nothing twice.
     */
    val deliverHeard = { phrase: String? ->
        val spoken = (phrase?.takeIf { it.isNotBlank() } ?: lastHeard)
        lastHeard = ""
        if (spoken.isNotBlank()) currentOnHeard(spoken)
    }
    val speechIntent = remember {
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            // Long silence windows so pauses do not end the utterance.
            .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5_000L)
            .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5_000L)
            .putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.recipes_dictation_prompt))
    }
    // One recognizer kept for the whole composition; null when the device has
    // no recognition service, in which case the activity fallback below is used.
    val recognizer = remember {
        // This is decided once per composition. A device without a service always uses the
        // activity launcher.
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            SpeechRecognizer.createSpeechRecognizer(context)
        } else {
            null
        }
    }
    val beepMute = remember { BeepMute(context) }
    // Starts one recognizer session: clears the buffer, mutes the start bell in
    // continuous mode, then listens. Used for the first start and every
    // continuous restart.
    val beginSession = {
        lastHeard = ""
        if (continuous) beepMute.mute()
        recognizer?.startListening(speechIntent)
    }
    DisposableEffect(recognizer) {
        val listener = object : RecognitionListener {
            override fun onPartialResults(partialResults: Bundle?) {
                partialResults
                    ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()
                    ?.let {
                        // Blank partials still reach onHearing but never replace the last
                        // non-blank text.
                        if (it.isNotBlank()) lastHeard = it
                        currentOnHearing(it)
                    }
            }

            override fun onResults(results: Bundle?) {
                deliverHeard(
                    results
                        ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        ?.firstOrNull(),
                )
                // In continuous mode a finished session starts the next one
                // until stop() clears wanted.
                if (continuous && wanted) {
                    beginSession()
                } else {
                    wanted = false
                    beepMute.restore()
                    currentOnListening(false)
                }
            }

            override fun onError(error: Int) {
                val noise =
                    error == SpeechRecognizer.ERROR_NO_MATCH ||
                        error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                val yielded =
                    error == SpeechRecognizer.ERROR_CLIENT ||
                        error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
                // Deliver whatever was heard before the error.
                deliverHeard(null)
                // While listening is still wanted, these errors leave the session open with no
                // callback.
                if (yielded) {
                    // Client and busy errors are not reported; listening only
                    // ends here if it is no longer wanted.
                    if (!wanted) {
                        beepMute.restore()
                        currentOnListening(false)
                    }
                } else if (continuous && wanted && noise) {
                    // Silence or no match in continuous mode: restart quietly.
                    beginSession()
                } else {
                    // Any other error ends listening, even in continuous mode.
                    wanted = false
                    beepMute.restore()
                    currentOnListening(false)
                    when (error) {
                        SpeechRecognizer.ERROR_NETWORK,
                        SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
                        ->
                            currentOnProblem(
                                context.getString(R.string.recipes_dictation_offline_title),
                                context.getString(R.string.recipes_dictation_offline_body),
                            )

                        // The recognizer reports a missing permission here, so the message points
                        // to settings. A denied request below uses the allow message instead.
                        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ->
                            currentOnProblem(
                                context.getString(R.string.recipes_dictation_no_mic_title),
                                context.getString(R.string.recipes_dictation_no_mic_settings),
                            )

                        else ->
                            if (!noise) {
                                currentOnProblem(
                                    context.getString(R.string.recipes_dictation_not_heard_title),
                                    context.getString(R.string.recipes_dictation_not_heard_body),
                                )
                            }
                    }
                }
            }

            // The mic is open; lift the start-bell mute shortly after.
            override fun onReadyForSpeech(params: Bundle?) {
                currentOnListening(true)
                beepMute.restoreSoon()
            }

            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        }
        recognizer?.setRecognitionListener(listener)
        // The mute is lifted before the recognizer is destroyed, so streams are not left muted
        // when the composable leaves.
        onDispose {
            beepMute.restore()
            recognizer?.destroy()
        }
    }

    // One-shot fallback for devices without a recognition service: one tap is
    // one phrase.
    val speechLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            currentOnListening(false)
            // A cancelled or empty result only closes the mic. No problem is reported.
            if (activityResult.resultCode == Activity.RESULT_OK) {
                activityResult.data
                    ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    ?.firstOrNull()
                    ?.let(currentOnHeard)
            }
        }
    val launchListening = {
        if (recognizer != null) {
            // A start while already listening is ignored, so a second tap does not begin a second
            // session.
            if (!wanted) {
                wanted = true
                currentOnListening(true)
                beginSession()
            }
        } else {
            // Listening ends in the activity result, or here if the launch fails.
            runCatching {
                // This is reported before the launch so the failure branch can set it back to
                // false.
                currentOnListening(true)
                speechLauncher.launch(speechIntent)
            }.onFailure {
                currentOnListening(false)
                currentOnProblem(
                    context.getString(R.string.recipes_dictation_unavailable_title),
                    context.getString(R.string.recipes_dictation_unavailable_body),
                )
            }
        }
    }
    val microphonePermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // Listening starts only after the permission is granted, so start() returns before the
            // mic opens.
            launchListening()
        } else {
            currentOnProblem(
                context.getString(R.string.recipes_dictation_no_mic_title),
                context.getString(R.string.recipes_dictation_no_mic_allow),
            )
        }
    }
    /**
     * This is rebuilt only when the recognizer changes, so callers keep the same lambdas across
     * recompositions.
     */
    return remember(recognizer) {
        Dictation(
            start = {
                val granted =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED
                if (granted) {
                    launchListening()
                } else {
                    microphonePermission.launch(Manifest.permission.RECORD_AUDIO)
                }
            },
            stop = {
                wanted = false
                deliverHeard(null)
                recognizer?.cancel()
                beepMute.restore()
                currentOnListening(false)
            },
        )
    }
}
