/*
 * Suspend effect that, when the family state holds share text, resolves it against the context
 * resources and starts sharing it. Only after that does it call the view model's onShared action.
 * With null share text it does nothing.
 */
package com.velnotra.feature.profile.navigation

import android.content.Context
import androidx.compose.runtime.State
import com.velnotra.feature.profile.live.FamilyViewModel
import com.velnotra.feature.profile.ui.FamilyUiState
import com.velnotra.model.text.resolve
import kotlinx.coroutines.CoroutineScope

internal class ShareInvitationEffect(private val state: State<FamilyUiState>, private val context: Context, private val vm: FamilyViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val shareText = state.value.shareText
        if (shareText != null) {
            val resources = context.resources
            shareInvitation(context, shareText.resolve(resources))
            vm.actions.onShared.invoke()
        }
    }
}
