package com.velnotra.model.family

/** State of a single invitation link. */
enum class InvitationLinkStatus { Open, Expired, Withdrawn }
