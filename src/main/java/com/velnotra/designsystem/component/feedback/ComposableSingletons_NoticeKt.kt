/*
 * Holds one column-content lambda that stacks five InlineNotice samples, one for each action or
 * tone variant, with hard-coded copy and no-op callbacks. Because the lambda has a ColumnScope
 * receiver, it can only run inside a column-style container. That container lays the notices out
 * from top to bottom in call order.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.icon.VelnoTraIcons

object ComposableSingletons_NoticeKt {
    /**
     * The notices with Arrow, Button and Chevron actions pass no tone, while the Proposal and
     * Neutral notices set a tone and pass no action, so each variant appears on its own.
     */
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        InlineNotice(
            title = "2 suggestions to decide",
            body = "Thursday dinner · from Meera and Arjun",
            icon = VelnoTraIcons.bulb,
            action = NoticeAction.Arrow(
                label = "Open suggestions",
                onClick = {
                },
            ),
        )
        InlineNotice(
            title = "2 new meals since Sunday",
            body = "Wednesday lunch and Friday dinner aren't on the list",
            icon = VelnoTraIcons.refresh,
            action = NoticeAction.Button(
                label = "Update",
                onClick = {
                },
            ),
        )
        InlineNotice(
            title = "Nothing has changed yet",
            body = "Your plan still shows Idli sambar and Aloo gobi",
            icon = VelnoTraIcons.sparkles,
            tone = NoticeTone.Proposal,
        )
        InlineNotice(
            title = "Your grocery list is empty",
            body = "It fills in from the meals you plan",
            icon = VelnoTraIcons.basket,
            tone = NoticeTone.Neutral,
        )
        InlineNotice(
            title = "Things you always have in",
            body = "Milk, rice, salt and 3 more stay off the list",
            icon = VelnoTraIcons.grain,
            action = NoticeAction.Chevron(
                label = "Edit things you always have",
                onClick = {
                },
            ),
        )
    }
}
