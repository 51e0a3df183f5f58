/*
 * Pairs an emoji with its name; EmojiGroup lists these as one category's entries.
 */
package com.velnotra.designsystem.component.meal

data class EmojiEntry(val emoji: String, val name: String)
