package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import com.velnotra.data.afterChanges
import com.velnotra.model.result.DataError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

private const val BACK = 0
private const val SHOWN = 1

/** Wire a screen read to retry itself when connectivity returns; see [BackOnline]. */
fun ViewModel.retryWhenBackOnline(
    backOnline: Flow<Long>,
    state: MutableStateFlow<*>,
    retry: () -> Unit,
): BackOnline = BackOnline(viewModelScope, backOnline, state, retry)

/**
 * Reconnect-and-retry watchdog for one Live-tab page.
 * After a reading failed offline, [retry] runs when the backend marks itself
 * back online ([backOnline] emits a new token), when a back-online signal was
 * heard during a reading that then [failed] offline, or when the page
 * subscribes again after a signal was missed while nobody was subscribed.
 */
class BackOnline(
    scope: CoroutineScope,
    backOnline: Flow<Long>,
    private val state: MutableStateFlow<*>,
    private val retry: () -> Unit,
) {
    private var heard = false // a back-online signal arrived during the current reading
    private var missed = false // a back-online signal arrived while nobody was subscribed
    var offline = false // the last settled read failed that way
        private set

    /**
     * Conflated, so several failed readings before the collector runs collapse into one retry
     * request, and trySend does not suspend.
     */
    private val again = Channel<Unit>(Channel.CONFLATED) // retry requested by a failed reading

    init {
        /*
         * A back-online signal can arrive while the page has no subscribers.
         * Keep it as missed and run the retry once the page subscribes again.
         */
        val subscribed = state.subscriptionCount.map { it > 0 }.distinctUntilChanged().filter { it }

        /** Retry when the online signal rises, a request posts (0), or a stream subscribes (1). */
        scope.launch {
            // A value of 0 means a back-online signal or a posted request. A value of 1 means a
            // new subscription, which retries only if a signal was missed.
            merge(
                backOnline.afterChanges().map { 0 },
                again.receiveAsFlow().map { 0 },
                subscribed.map { 1 },
            ).collect {
                // A subscription (1) is not counted as heard. Only signals and requests are.
                if (!offline) { // no offline failure yet: remember a signal heard during the reading
                    missed = false
                    heard = heard || it == 0
                } else if (state.subscriptionCount.value == 0) {
                    // With no subscribers, the retry is deferred until the next subscription.
                    missed = missed || it == 0
                } else if (it == 0 || missed) {
                    // Cleared before retry, so one missed signal yields at most one retry.
                    missed = false
                    retry()
                }
            }
        }
    }

    /** A reading is starting: the offline judgment comes from its outcome. */
    fun reading() {
        // Reset so signals from an earlier reading cannot trigger a retry for this one.
        offline = false
        heard = false
    }

    /**
     * The reading settled with an error; an offline failure retries once
     * if the backend reported back online while the reading was running.
     */
    fun failed(error: DataError) {
        offline = error == DataError.Offline
        if (offline && heard) {
            heard = false
            again.trySend(Unit)
        }
    }
}
