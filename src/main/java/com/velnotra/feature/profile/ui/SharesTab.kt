package com.velnotra.feature.profile.ui

import androidx.annotation.StringRes
import com.velnotra.feature.profile.R

/** The two tabs of the shares screen. */
enum class SharesTab(@StringRes val label: Int) {
    /**
     * Reordering these changes each tab's ordinal and its position in entries.
     */
    SharingWith(R.string.shares_tab_sharing_with),
    SharedWithYou(R.string.shares_tab_shared_with_you),
}
