/*
 * Internal buckets for how far a meal date lies from today.
 */
package com.velnotra.model.text

internal enum class Near { NoDay, Today, Tomorrow, Yesterday, ThisWeek, Later }
