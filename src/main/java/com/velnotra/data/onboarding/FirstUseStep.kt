package com.velnotra.data.onboarding

/**
 * Steps of the first-use flow, in order.
 */
enum class FirstUseStep { Tastes, Notifications, ShareDemo, Ready, Tour }
