/*
 * A shared suspend lambda that returns true every time it is invoked.
 */
package com.velnotra.feature.plan.live

internal val trueSuspend = suspend { true }
