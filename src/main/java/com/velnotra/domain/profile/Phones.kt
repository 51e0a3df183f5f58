package com.velnotra.domain.profile

import com.velnotra.domain.error.AppRules
import com.velnotra.domain.session.MobileCheck
import com.velnotra.domain.session.MobileProblem
import com.velnotra.domain.session.PhoneNumbers

/**
 * Phone checks: a saved number must be +91 and not your own; contact numbers in any
 * formatting are normalised before checking.
 */
object Phones {
    /** Apply the rule to a phone number; only a Valid result passes. */
    fun check(
        number: String,
        ownNumber: String?,
    ): MobileCheck =
        when (val base = PhoneNumbers.checkMobile(number)) {
            is MobileCheck.Valid ->
                when {
                    // The country test runs first, so a foreign own number reports NotIndian, not
                    // OwnNumber.
                    !base.e164.startsWith("+91") -> MobileCheck.Invalid(MobileProblem.NotIndian)
                    // An exact string match, so ownNumber must already be in the same E.164 form;
                    // null never matches.
                    base.e164 == ownNumber -> MobileCheck.Invalid(MobileProblem.OwnNumber)
                    else -> base
                }
            else -> base
        }

    /** The rejection carrying the code of a [check] problem. */
    fun rejected(problem: MobileProblem) = AppRules.rejected(problem.code)

    /** Reads one raw contact number. */
    fun fromContact(raw: String): ContactNumber {
        val keep = raw.filter { it.isDigit() || it == '+' }
        // A '+' counts only as the first kept character; any later '+' is dropped with the rest.
        var digits = keep.filter { it.isDigit() }
        // A leading "00" international prefix stands for the + sign.
        if (keep.startsWith("+")) digits = "+$digits" else if (digits.startsWith("00") && digits.length > 10) digits = "+${digits.drop(2)}"
        return when (val base = PhoneNumbers.checkMobile(digits)) {
            is MobileCheck.Valid ->
                if (base.e164.startsWith("+91")) {
                    val rest = base.e164.drop(3)
                    // The +91 is dropped and the rest split after five digits, e.g. +919876543210
                    // gives "98765 43210".
                    ContactNumber.Indian("${rest.take(5)} ${rest.drop(5)}")
                } else {
                    // A readable number from another country is kept apart from an unreadable one.
                    ContactNumber.OtherCountry
                }
            is MobileCheck.Invalid, MobileCheck.Incomplete -> ContactNumber.Unreadable
        }
    }
}
