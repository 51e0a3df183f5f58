/*
 * Adapts the view model's contactPicked into a two-string function, forwarding name first, then
 * phone.
 */
package com.velnotra.feature.profile.live

private class ContactPickedAction(private val viewModel: FamilyViewModel) :
    (String, String) -> Unit {
    override fun invoke(
        name: String,
        phone: String,
    ) {
        viewModel.contactPicked(name, phone)
    }
}
