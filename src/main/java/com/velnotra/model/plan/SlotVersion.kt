package com.velnotra.model.plan

/** A slot's version together with the name of its main dish. */
data class SlotVersion(
    val version: Int,
    val mainName: String?,
)
