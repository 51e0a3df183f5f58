package com.velnotra.feature.auth.invite

import android.content.Intent

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

import com.velnotra.model.text.resolve

/**
 * Entry of the join flow: renders the screen for [JoinUiState.stage] and launches every SMS consent
 * prompt that [SmsCodeReader] emits, handing the result back to the reader.
 */
@Composable
fun JoinRoute(
    state: JoinUiState,
    actions: JoinActions,
    sms: SmsCodeReader,
) {
    // Captured for sharing and for resolving the ask message against its resources.
    val context = LocalContext.current

    // Each consent prompt from the reader is launched; its result goes back to the reader.
    // A failed launch is ignored.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result code is not checked, so cancelled prompts are passed back too, with whatever
        // data they carry.
        sms.onPromptResult(it.data)
    }
    // Keyed on the reader, so recomposition keeps one collector, and a new reader cancels the old
    // collection and starts another.
    LaunchedEffect(sms) {
        sms.prompts.collect { prompt ->
            runCatching { launcher.launch(prompt) }
        }
    }

    // `Other` renders nothing.
    when (state.stage) {
        JoinStage.Loading -> JoinLoadingScreen(onBack = actions.onPutAway)
        JoinStage.Verifying -> JoinVerifyingScreen(state, actions = actions)
        JoinStage.Switch -> JoinSwitchNumberScreen(
            state,
            actions = actions,
            // Shares the resolved ask message, if there is one.
            onDismiss = { state.askMessage?.let { shareAsk(context, it.resolve(context.resources)) } },
        )
        JoinStage.Offer -> JoinOneTapScreen(state, actions = actions)
        JoinStage.Other -> Unit
    }
}

/** Opens the system share sheet for [text]; a failure to start it is ignored. */
fun shareAsk(context: android.content.Context, text: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
    runCatching {
        // The chooser makes the user pick a target each time, titled with join_ask_chooser.
        context.startActivity(Intent.createChooser(send, context.getString(com.velnotra.feature.auth.R.string.join_ask_chooser)))
    }
}
