/*
 * A shared suspend lambda that does nothing and returns Unit.
 */
package com.velnotra.feature.plan.live

internal val unitSuspend = suspend { }
