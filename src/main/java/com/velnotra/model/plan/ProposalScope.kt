/*
 * Two proposal extents are offered: a single day or a week.
 */
package com.velnotra.model.plan

enum class ProposalScope {
    Day,
    Week,
}
