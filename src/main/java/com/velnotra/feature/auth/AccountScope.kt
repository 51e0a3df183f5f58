package com.velnotra.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Remembers which account the tabs were built for.
 *
 * The tabs hang off a `ViewModelStoreOwner`, and whatever they retain with it belongs to
 * that owner. The owner is released when the account changes.
 */
class AccountScope : ViewModel() {

    /** What the owner was made for. */
    private var key: String? = null

    /**
     * Its key is null, so the first call to ownerFor always replaces it.
     */
    private var owner = newOwner()

    /** The owner for [key], fresh when the account has changed since last asked. */
    fun ownerFor(key: String): ViewModelStoreOwner {
        // The old store is cleared before the swap, so the previous account's view models get
        // onCleared rather than being kept.
        if (key != this.key) {
            owner.viewModelStore.clear()
            owner = newOwner()
            this.key = key
        }
        return owner
    }

    /** Releases the owner for [key] if it is the current one. */
    fun release(key: String) {
        // A release for an older key does nothing, so it cannot clear the current account's owner.
        if (key == this.key) {
            owner.viewModelStore.clear()
            owner = newOwner()
            this.key = null
        }
    }

    /** Clears the current owner's store along with this scope. */
    override fun onCleared() {
        owner.viewModelStore.clear()
    }

    private fun newOwner() = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }

    companion object {
        /** The key used when nobody is signed in. */
        const val SIGNED_OUT = "signed-out"

        /** The key for the tabs of [userId] in [familyId]. */
        fun tabs(userId: String, familyId: String) = "tabs:$userId:$familyId"

        /** The key for onboarding [userId]. */
        fun onboarding(userId: String) = "onboarding:$userId"
    }
}
