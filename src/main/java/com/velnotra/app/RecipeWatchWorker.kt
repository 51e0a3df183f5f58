package com.velnotra.app

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

/**
 * Runs the family's recipe tracker settle in the background, so newly added recipes are still
 * checked after VelnoTra leaves the foreground. Each run settles for up to [LIMIT_MILLIS] and then
 * finishes.
 */
internal class RecipeWatchWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A missing family id finishes as success, so WorkManager does not retry it.
        val familyId = inputData.getString(KEY_FAMILY) ?: return Result.success()
        // Assumes the application class is VelnoTraApplication; any other fails with
        // ClassCastException.
        val container = (applicationContext as VelnoTraApplication).container
        container.recipeTracker(familyId).settle(LIMIT_MILLIS)
        return Result.success()
    }

    companion object {
        private const val KEY_FAMILY = "familyId"
        /**
         * 9 × 60,000 = 540,000 ms, under WorkManager's ten-minute limit for a single run.
         */
        private const val LIMIT_MILLIS = 9 * 60_000L

        /** Enqueues the one-time watch for [familyId], run once a network connection is available.
         * Unique work with REPLACE keeps a single one per family. */
        fun start(context: Context, familyId: String) {
            val request = OneTimeWorkRequest.Builder(RecipeWatchWorker::class.java)
                .setInputData(Data.Builder().putString(KEY_FAMILY, familyId).build())
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
                )
                .build()
            // REPLACE cancels a pending or running watch for this family, so each start begins a
            // fresh window.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "recipe-watch-$familyId",
                ExistingWorkPolicy.REPLACE,
                request,
            )
        }

    }
}
