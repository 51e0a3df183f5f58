package com.velnotra.feature.auth.invite

/**
 * Pulls the one-time code out of a message — a standalone six-digit
 * run, taken wherever it sits in the message.
 */
object SmsCode {
    /**
     * The lookarounds reject longer digit runs: "Code 123456." gives "123456", but "1234567" gives
     * no match.
     */
    private val SIX = Regex("(?<!\\d)\\d{6}(?!\\d)")

    /** The first standalone six-digit code in [message], or null when there is none. */
    fun find(message: String?): String? = SIX.find(message.orEmpty())?.value
}
