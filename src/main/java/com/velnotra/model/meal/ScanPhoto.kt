/*
 * Holds raw image bytes and their MIME type; as a plain class, it compares by reference.
 */
package com.velnotra.model.meal

class ScanPhoto(val bytes: ByteArray, val mimeType: String)
