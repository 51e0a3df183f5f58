/*
 * Holds one fixed set of operation keys, each an HTTP method, a space, then a path without a
 * leading slash.
 */
package com.velnotra.network.generated

object PublicOperations {
    /**
     * Lookups in this set compare whole strings, so a key only matches when its method case and
     * path form match exactly.
     */
    val all = setOf(
        "POST api/v1/auth/google/nonce",
        "POST api/v1/auth/google",
        "POST api/v1/auth/phone/otp/request",
        "POST api/v1/auth/phone/otp/verify",
        "POST api/v1/auth/email",
        "POST api/v1/auth/email/register/request",
        "POST api/v1/auth/email/register/verify",
        "POST api/v1/auth/email/link/request",
        "POST api/v1/auth/email/link/verify",
        "POST api/v1/auth/refresh",
        "POST api/v1/auth/logout",
        "POST api/v1/invitations/signed-out-preview",
        "GET api/v1/health",
        "GET api/v1/app-links/assetlinks.json",
    )
}
