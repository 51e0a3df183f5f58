package com.velnotra.domain.session

/**
 * Turns whatever someone typed into a number we can use, or null.
 *
 * India (+91) is the default country code.
 */
object PhoneNumbers {

    fun toE164(input: String, defaultCountryCode: String = "+91"): String? {
        val hadPlus = input.trim().startsWith("+")
        val digits = input.filter { it.isDigit() }
        return when {
            // A leading plus wins over the length rules: "+9876543210" stays as typed rather than
            // gaining "+91".
            hadPlus && digits.length in 8..15 -> "+$digits"
            // Ten digits get the default code with no check of the first digit: "98765 43210"
            // becomes "+919876543210".
            digits.length == 10 -> "$defaultCountryCode$digits"
            // Twelve digits starting with the code's digits were typed without the plus:
            // "919876543210" becomes "+919876543210".
            digits.length == 12 && digits.startsWith(defaultCountryCode.drop(1)) -> "+$digits"
            else -> null
        }
    }

    /** How to write an Indian number for a person to read: "+91", then five digits, then five. */
    fun display(e164: String): String = if (e164.startsWith("+91") && e164.length == 13) {
        "+91 ${e164.substring(3, 8)} ${e164.substring(8)}"
    } else {
        e164
    }

    /** A number for somebody else to read without being shown it in full. */
    fun masked(e164: String): String {
        val digits = e164.filter { it.isDigit() }
        return when {
            digits.length == 12 && digits.startsWith("91") ->
                "+91 ${digits.substring(2, 4)}•••${digits.takeLast(2)}"

            // Keeps the first two digits whatever the country code's length: "+442079460000"
            // becomes "+44•••00".
            digits.length >= 6 -> "+${digits.take(2)}•••${digits.takeLast(2)}"
            else -> "•••"
        }
    }

    /** Whether both numbers normalise to the same E.164 value; false when the first does not normalise. */
    fun same(a: String?, b: String?): Boolean {
        val left = a?.let { toE164(it) } ?: return false
        // Also false when only the second does not normalise, since a non-null value never equals
        // null.
        return left == b?.let { toE164(it) }
    }

    /** Every allowed format separator, the plus-sign included. */
    private val ALLOWED_MARKS = setOf('+', ' ', '-', '(', ')')

    /**
     * Checks a number as it is typed: incomplete, invalid with a reason, or valid in E.164 form.
     *
     * Checks the digits itself rather than handing them to [toE164], so that an empty field reads
     * as incomplete rather than wrong.
     */
    fun checkMobile(input: String): MobileCheck {
        val raw = input.trim()
        if (raw.isEmpty()) return MobileCheck.Incomplete
        if (raw.any { !it.isDigit() && it !in ALLOWED_MARKS }) return MobileCheck.Invalid(MobileProblem.NotDigits)
        if (raw.drop(1).contains('+')) return MobileCheck.Invalid(MobileProblem.NotDigits)
        val digits = raw.filter { it.isDigit() }
        // A given country code is a request to use the number as given: accept any plausible
        // E.164 length rather than run the Indian checks on it. Mirrors the 15-digit cap
        // `toE164` already applies.
        if (raw.startsWith("+") && !digits.startsWith("91")) {
            return when {
                // Under eight digits is still being typed, not too short.
                digits.length < 8 -> MobileCheck.Incomplete
                digits.length > 15 -> MobileCheck.Invalid(MobileProblem.TooLong)
                else -> MobileCheck.Valid("+$digits")
            }
        }
        val local = when {
            // Only a number starting "+91" gets here, so dropping two digits removes the country
            // code.
            raw.startsWith("+") -> digits.drop(2)
            digits.length == 12 && digits.startsWith("91") -> digits.drop(2)
            digits.length <= 11 && digits.startsWith("0") -> digits.drop(1)
            else -> digits
        }
        // Indian mobile numbers begin 6-9.
        if (local.isNotEmpty() && local.first() !in '6'..'9') {
            return MobileCheck.Invalid(MobileProblem.NotAMobile)
        }
        return when {
            // Includes "+91" alone, whose local part is empty.
            local.length < 10 -> MobileCheck.Incomplete
            local.length > 10 -> MobileCheck.Invalid(MobileProblem.TooLong)
            else -> MobileCheck.Valid("+91$local")
        }
    }
}
