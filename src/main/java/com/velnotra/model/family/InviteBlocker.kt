package com.velnotra.model.family

/**
 * Why accepting an invitation is blocked.
 *
 * - [EmailNotVerified]: the account's email isn't verified.
 * - [WrongAccount]: the signed-in account doesn't match the invitation.
 * - [NameNeeded]: a first name must be supplied.
 * - [AlreadyInFamily]: the user already belongs to a family.
 * - [Other]: any other reason.
 */
enum class InviteBlocker { EmailNotVerified, WrongAccount, NameNeeded, AlreadyInFamily, Other }
