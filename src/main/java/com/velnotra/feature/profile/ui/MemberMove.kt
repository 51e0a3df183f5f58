/*
 * Three membership changes: make admin, make member, remove.
 */
package com.velnotra.feature.profile.ui

enum class MemberMove {
  MakeAdmin,
  MakeMember,
  Remove,
}
