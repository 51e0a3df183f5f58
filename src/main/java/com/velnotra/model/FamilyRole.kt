package com.velnotra.model

/**
 * A user's role within a family: admin or member.
 */
enum class FamilyRole { Admin, Member }
