package com.velnotra.model.follow

/**
 * The send sheet's audience: who you've sent to recently and the people you
 * can send to.
 *
 * [sentTo] holds the userIds that have already received a send from you.
 */
data class SendTargets(
    val recent: List<Person>,
    val people: List<Person>,
    val sentTo: Set<String> = emptySet(),
)
