/*
 * Three coarse failure categories: offline, unexpected, or any other cause.
 */
package com.velnotra.model.result

enum class FailureCause { Offline, Unexpected, Other }
