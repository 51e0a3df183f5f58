package com.velnotra.feature.home.navigation

/** Whether notifications are off, and the action that turns them on. */
internal class TurnOnNotifications(val off: Boolean, val turnOn: () -> Unit)
