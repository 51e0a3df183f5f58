/*
 * Turns a contact's phone string into a ContactNumber by delegating to the given Phones instance.
 */
package com.velnotra.feature.profile.live

import com.velnotra.domain.profile.ContactNumber
import com.velnotra.domain.profile.Phones

private class PhoneContactMapper(private val receiver: Phones) : (String) -> ContactNumber {
    override fun invoke(value: String): ContactNumber = receiver.fromContact(value)
}
