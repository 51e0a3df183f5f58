/*
 * Lists five import states; declaration order fixes each constant's ordinal and its compareTo
 * order.
 */
package com.velnotra.model.meal

enum class ImportStatus {
    Queued,
    Reading,
    Ready,
    Saved,
    Failed
}
