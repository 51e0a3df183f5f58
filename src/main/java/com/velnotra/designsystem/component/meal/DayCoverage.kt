/*
 * Three coverage levels for a day: Full, Partial or None.
 */
package com.velnotra.designsystem.component.meal

enum class DayCoverage { Full, Partial, None }
