/*
 * Pairs a warning code with a date that may be null.
 */
package com.velnotra.model.plan

import java.time.LocalDate

data class ProposalWarning(val code: String, val date: LocalDate?)
