package com.velnotra.network.http

import com.velnotra.network.generated.PublicOperations
import okhttp3.Request

/** True when "METHOD path" ends with one of the operations listed in [PublicOperations]. */
internal fun Request.isPublicOperation(): Boolean {
    // For example, "POST /api/v1/auth/login" becomes "POST api/v1/auth/login". endsWith tolerates
    // any path prefix.
    val operationKey = "${method} ${url.encodedPath.trimStart('/')}"
    return PublicOperations.all.any(operationKey::endsWith)
}
