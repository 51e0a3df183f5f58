/*
 * Five plain relation values, from None through Requested to Mutual, with no attached data.
 */
package com.velnotra.feature.profile.ui

enum class FollowRelation { None, Requested, FollowsYou, Following, Mutual }
