package com.velnotra.model.family

/** How an invite is sent. */
enum class InviteDelivery {
    /**
     * Entry order fixes ordinals; reordering changes any ordinal-based ordering.
     */
    Sms,
    Email,
    Share,
}
