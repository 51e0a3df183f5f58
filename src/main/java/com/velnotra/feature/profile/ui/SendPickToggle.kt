package com.velnotra.feature.profile.ui

/** Toggles one diner's pick in the send list. */
internal class SendPickToggle(
    private val actions: FollowActions,
    private val ui: SendPersonUi
) : (Boolean) -> Unit {
    override fun invoke(pick: Boolean) {
        // Only the diner's id reaches onTogglePick. The pick value is not forwarded.
        actions.onTogglePick(ui.id)
    }
}
