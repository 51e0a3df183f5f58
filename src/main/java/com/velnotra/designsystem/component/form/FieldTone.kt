package com.velnotra.designsystem.component.form

/**
 * Field surface for the surface it sits on.
 */
enum class FieldTone {
    /** On the ground. */
    OnGround,

    /** Nested in a card. */
    InCard,
}
