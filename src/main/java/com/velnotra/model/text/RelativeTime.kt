package com.velnotra.model.text

import com.velnotra.model.R
import java.time.Duration
import java.time.Instant

/**
 * The span between [at] and [now] in the largest unit that fits: just now under a minute,
 * then minutes, then hours. With [days] set, a span of a day or more becomes yesterday
 * (under two days) or whole days; without it, hours keep counting. Negative spans count
 * as just now.
 */
internal fun elapsedSpan(at: Instant, now: Instant, days: Boolean = true): ElapsedSpan {
    // Truncates to whole minutes and clamps to zero, so a future [at] reads as just now. Example:
    // 2,879 minutes is Yesterday, and 2,880 is Days(2).
    val minutes = Duration.between(at, now).toMinutes().coerceAtLeast(0L)
    return when {
        minutes < 1L -> ElapsedSpan.JustNow
        // Here minutes is 1 to 59, so toInt cannot overflow.
        minutes < 60L -> ElapsedSpan.Minutes(minutes.toInt())
        // Without days, or under a full day, report hours.
        !days || minutes < 1_440L -> ElapsedSpan.Hours((minutes / 60).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        else -> if (minutes < 2_880L) ElapsedSpan.Yesterday
        else ElapsedSpan.Days((minutes / 1_440).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
    }
}

/** A recorded moment, phrased relative to now in the given [style]. */
fun relativeTime(at: Instant, now: Instant, style: RelativeTimeStyle): UiText =
    elapsedSpan(at, now, style.days).text(style)

/**
 * The elapsed span written out in the shape chosen by [style]. Spans a style has no
 * dedicated wording for fall back to the short "ago" form.
 */
internal fun ElapsedSpan.text(style: RelativeTimeStyle): UiText = when (style) {
    RelativeTimeStyle.AgoShort -> agoShort(R.string.relative_just_now)
    // With days off, relativeTime gives at most Hours here, e.g. 50 hours rather than yesterday.
    RelativeTimeStyle.AgoShortHours -> agoShort(R.string.relative_just_now_alone)
    RelativeTimeStyle.AgoLong -> when (this) {
        is ElapsedSpan.Hours -> uiPlural(R.plurals.relative_hours_ago_long, count)
        else -> agoShort(R.string.relative_just_now)
    }
    RelativeTimeStyle.AgoFull -> when (this) {
        // The full style shows zero minutes here, not "just now".
        ElapsedSpan.JustNow -> uiText(R.string.relative_minutes_zero_full)
        is ElapsedSpan.Minutes -> uiPlural(R.plurals.relative_minutes_ago_full, count)
        is ElapsedSpan.Hours -> uiPlural(R.plurals.relative_hours_ago_full, count)
        else -> agoShort(R.string.relative_just_now)
    }
    RelativeTimeStyle.BareShort -> when (this) {
        ElapsedSpan.JustNow -> uiText(R.string.relative_just_now_alone)
        is ElapsedSpan.Minutes -> uiPlural(R.plurals.relative_minutes_bare, count)
        is ElapsedSpan.Hours -> uiPlural(R.plurals.relative_hours_bare, count)
        // BareShort sets days off, so relativeTime never passes these spans. This branch only
        // keeps the when exhaustive.
        ElapsedSpan.Yesterday, is ElapsedSpan.Days -> agoShort(R.string.relative_just_now_alone)
    }
    RelativeTimeStyle.UpdatedSentence -> when (this) {
        ElapsedSpan.JustNow -> uiText(R.string.relative_updated_just_now)
        is ElapsedSpan.Minutes -> uiPlural(R.plurals.relative_updated_minutes, count)
        is ElapsedSpan.Hours -> uiPlural(R.plurals.relative_updated_hours, count)
        ElapsedSpan.Yesterday -> uiText(R.string.relative_updated_yesterday)
        is ElapsedSpan.Days -> uiPlural(R.plurals.relative_updated_days, count)
    }
}

/**
 * Callers differ only in the [justNow] string. Every other span uses the same "ago" wording.
 */
private fun ElapsedSpan.agoShort(justNow: Int): UiText = when (this) {
    ElapsedSpan.JustNow -> uiText(justNow)
    is ElapsedSpan.Minutes -> uiPlural(R.plurals.relative_minutes_ago, count)
    is ElapsedSpan.Hours -> uiPlural(R.plurals.relative_hours_ago, count)
    ElapsedSpan.Yesterday -> uiText(R.string.relative_yesterday)
    is ElapsedSpan.Days -> uiPlural(R.plurals.relative_days_ago, count)
}
