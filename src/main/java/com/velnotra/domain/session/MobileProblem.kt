package com.velnotra.domain.session

import androidx.annotation.StringRes
import com.velnotra.domain.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * A phone number that can be rejected on its digits alone.
 *
 * Reported by [PhoneNumbers.checkMobile]. Each carries [code], a stable name, alongside the
 * string resource for the words a field shows.
 */
enum class MobileProblem(
    val code: String,
    @StringRes val words: Int,
) {
    /**
     * [code] is the entry's stable name, kept apart from the Kotlin name so entries can be
     * renamed; the words come from a string resource, so translations belong there.
     */
    NotDigits("PHONE_NOT_DIGITS", R.string.error_phone_not_digits_body),
    NotAMobile("PHONE_NOT_A_MOBILE", R.string.error_phone_not_a_mobile_body),
    TooLong("PHONE_TOO_LONG", R.string.error_phone_too_long_body),
    TooShort("PHONE_TOO_SHORT", R.string.error_phone_too_short_body),
    OwnNumber("PHONE_OWN_NUMBER", R.string.error_phone_own_number_body),
    NotIndian("PHONE_NOT_INDIAN", R.string.error_phone_not_indian_body),
    ;

    /** The words the field shows. */
    val copy: UiText get() = uiText(words)
}
