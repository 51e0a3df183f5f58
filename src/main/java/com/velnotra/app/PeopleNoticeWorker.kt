/*
 * Wraps PeopleNotices.check in WorkManager work with two unique requests, one periodic and one
 * one-off, that share this worker class and the connected-network constraint. A true result counts
 * as success, and false asks WorkManager to retry.
 */
package com.velnotra.app

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Syncs family people notices: every 15 minutes in the background and
 * whenever the app comes to the foreground, both only when online.
 */
class PeopleNoticeWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * Returning retry makes WorkManager rerun the same request after its backoff instead of
     * marking it failed.
     */
    override suspend fun doWork(): Result =
        if (PeopleNotices.check(applicationContext)) Result.success() else Result.retry()

    companion object {
        // The two names are kept distinct so the periodic and immediate requests never replace
        // each other.
        private const val PERIODIC = "people-notices"
        private const val NOW = "people-notices-now"
        private val online = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        fun schedule(context: Context) {
            // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
            val request = PeriodicWorkRequestBuilder<PeopleNoticeWorker>(
                15,
                TimeUnit.MINUTES,
            ).setConstraints(online).build()
            // KEEP leaves an already enqueued periodic job and its timing in place, so calling
            // this on every launch does not restart the interval.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }

        fun now(context: Context) {
            val request = OneTimeWorkRequestBuilder<PeopleNoticeWorker>()
                .setConstraints(online)
                .build()
            // REPLACE cancels any pending or running immediate request, so rapid repeat calls
            // leave only the newest run.
            WorkManager.getInstance(context).enqueueUniqueWork(
                NOW,
                ExistingWorkPolicy.REPLACE,
                request,
            )
        }
    }
}
