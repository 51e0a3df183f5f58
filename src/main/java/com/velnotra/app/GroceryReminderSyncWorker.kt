package com.velnotra.app

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Re-reads the family's grocery-reminder plan in the background and follows it on this phone, so
 * reminders set on other phones ring here even while the app is closed.
 */
class GroceryReminderSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /** A failed read is retried after backoff. */
    override suspend fun doWork(): Result {
        val container = (applicationContext as VelnoTraApplication).container
        return if (container.syncGroceryReminders()) Result.success() else Result.retry()
    }

    companion object {
        private const val PERIODIC = "grocery-reminder-sync"

        /** Every three hours while online; KEEP leaves an already scheduled sync alone. */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<GroceryReminderSyncWorker>(3, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
