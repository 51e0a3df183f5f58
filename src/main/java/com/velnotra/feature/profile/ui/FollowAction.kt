/*
 * Seven action values, and each FollowPersonUi carries exactly one of them.
 */
package com.velnotra.feature.profile.ui

enum class FollowAction { Follow, FollowBack, Accept, Requested, Following, Invite, EmailInvite }
