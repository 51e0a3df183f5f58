/*
 * Names the three steps of the follow sheet, which starts at Start.
 */
package com.velnotra.feature.profile.ui

enum class FollowStep {
    Start,
    Ask,
    Find
}
