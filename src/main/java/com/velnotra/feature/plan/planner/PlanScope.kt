/*
 * Two values choosing whether planning covers one day or a whole week.
 */
package com.velnotra.feature.plan.planner

enum class PlanScope { Day, Week }
