package com.velnotra.designsystem.component.dish

/** The family name in sentence case: "The Patel family" -> "the Patel family". */
fun familyInSentence(name: String): String = if (name.startsWith(THE)) {
    "$SMALL_THE${name.removePrefix(THE)}"
} else {
    // Only an exact "The " prefix is lowered. Names are not trimmed here.
    name
}

/** The family name without its leading "The": "The Patel family" -> "Patel family". */
fun familyWithoutThe(name: String): String = name.trim().removePrefix(THE).removePrefix(SMALL_THE)

/** Name used for the avatar monogram: "The Patel family" -> "Patel family". */
fun familyMonogramName(name: String): String = familyWithoutThe(name).ifBlank { name }

/**
 * The trailing space keeps names such as "Theo" intact.
 */
private const val THE = "The "

private const val SMALL_THE = "the "
