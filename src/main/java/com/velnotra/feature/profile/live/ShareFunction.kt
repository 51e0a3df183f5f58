/*
 * Function object that passes each string on to the view model's share method.
 */
package com.velnotra.feature.profile.live

private class ShareFunction(private val receiver: InviteFamilyViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        receiver.share(value)
    }
}
