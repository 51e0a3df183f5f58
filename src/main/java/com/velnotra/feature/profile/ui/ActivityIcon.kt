/*
 * Lists exactly two icon choices, Public and Family, with no data attached.
 */
package com.velnotra.feature.profile.ui

enum class ActivityIcon { Public,  Family }
