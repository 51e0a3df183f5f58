/*
 * Three integer counts bundled as one value; data-class equality compares all three.
 */
package com.velnotra.feature.profile.ui

data class FollowCountsUi(val followers: Int, val following: Int, val requests: Int)
