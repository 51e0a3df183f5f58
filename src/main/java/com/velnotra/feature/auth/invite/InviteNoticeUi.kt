/*
 * Pairs a title and body of display text for one notice.
 */
package com.velnotra.feature.auth.invite

import com.velnotra.model.text.UiText

data class InviteNoticeUi(val title: UiText, val body: UiText)
