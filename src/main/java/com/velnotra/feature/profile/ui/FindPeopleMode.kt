package com.velnotra.feature.profile.ui

/**
 * How the find-people sheet is asking: a prompt, contacts, or the email form.
 */
enum class FindPeopleMode {
    /** Prompt the person to allow contacts. */
    AskContacts,

    /** The contacts list. */
    Contacts,

    /** The email form. */
    Email,
}
