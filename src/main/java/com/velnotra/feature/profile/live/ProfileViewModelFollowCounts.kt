package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.ui.FollowCountsUi
import com.velnotra.model.follow.IFollow
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.update

/**
 * The follow section's three counts, fetched one after another: followers,
 * following and requests. The counts are published only when both followers and
 * following load; a failed requests load counts as zero. Any other error leaves
 * the counts unchanged.
 */
internal class ProfileViewModelFollowCounts(private val viewModel: ProfileViewModel) {
    suspend fun load() {
        val follows = viewModel.follows ?: return
        // The three loads run one after another, so the counts take as long as all three fetches
        // together.
        val f = follows.followers()
        val g = follows.following()
        val r = follows.requests()
        // Followers and following must both succeed; a failed requests load alone still publishes,
        // with requests shown as zero.
        if (f is Outcome.Success && g is Outcome.Success) {
            viewModel.model.update {
                // Following counts only entries marked Following: 5 entries with 3 marked give 3.
                it.copy(
                    followCounts = FollowCountsUi(
                        followers = f.value.size,
                        following = g.value.count { p -> p.iFollow == IFollow.Following },
                        requests = (r as? Outcome.Success)?.value?.size ?: 0,
                    ),
                )
            }
        }
    }
}
