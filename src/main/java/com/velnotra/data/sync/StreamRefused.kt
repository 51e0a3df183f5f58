package com.velnotra.data.sync

/**
 * The server refused to open the event stream. [code] is the error code it sent, if any, so
 * [FamilySync] can tell whether access to the family is gone.
 */
class StreamRefused(
    val status: Int,
    val code: String? = null,
) : Exception("event stream refused: HTTP $status ${code.orEmpty()}") {
    /** These two codes mean the caller no longer has access to this family. */
    val familyGone: Boolean get() = code == "FAMILY_MEMBERSHIP_REQUIRED" || code == "FAMILY_NOT_FOUND"
}
