/*
 * Lets a MustHaveChoices be passed wherever a (String, Boolean) -> Unit callback is expected.
 */
package com.velnotra.feature.grocery.ui

/** Forwards to [MustHaveChoices.set]. */
private class MustHaveChoicesSetter(
    private val choices: MustHaveChoices,
) : (String, Boolean) -> Unit {
    override fun invoke(name: String, on: Boolean) = choices.set(name, on)
}
