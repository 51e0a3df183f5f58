package com.velnotra.feature.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.data.value
import com.velnotra.feature.profile.navigation.AboutRoute
import com.velnotra.feature.profile.navigation.AccountRoute
import com.velnotra.feature.profile.navigation.KitchenTastesRoute
import com.velnotra.feature.profile.navigation.LanguageRoute
import com.velnotra.feature.profile.navigation.NotificationsRoute
import com.velnotra.feature.profile.navigation.ProfileRoute
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.language.AppLanguage
import com.velnotra.model.language.AppLanguageSetting
import com.velnotra.model.meal.ScanPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Clock
import java.time.Duration
import org.robolectric.Shadows.shadowOf

class ProfileHubTest : ProfileTest() {
    private fun field(index: Int, text: String) = compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)

    @Test fun hubShowsMeMyFamilyAndOpensItsRows() {
        show(ProfileRoute)
        see("Asha")
        see("The Testers")
        tap(R.string.profile_row_activity)
        see(s(R.string.activity_title))
    }

    @Test fun changesAndRemovesMyPhoto() {
        show(ProfileRoute)
        see("Asha")
        val photo = { io { data.auth.refreshMe().value().user.photoUrl } }
        hub!!.setPhoto { ScanPhoto(ByteArray(64) { it.toByte() }, "image/png") }
        until { hub!!.state.value.photoUrl != null }
        assertEquals(hub!!.state.value.photoUrl, photo())
        hub!!.openPhotoSheet()
        tap(R.string.profile_photo_remove)
        until { photo() == null }
    }

    @Test fun renamesMeAndVerifiesAnEmail() {
        show(AccountRoute)
        tap(R.string.account_name_edit)
        field(0, "Asha Rao")
        tap(R.string.account_name_save)
        until { io { data.auth.refreshMe().value().user.displayName } == "Asha Rao" }
        tap(R.string.account_method_add)
        field(0, "not-an-email")
        tap(R.string.account_email_send_code)
        compose.waitForIdle()
        assertTrue(standIn.backend.outbox.none { it.channel == "EMAIL" })
        field(0, "asha@mail.example")
        tap(R.string.account_email_send_code)
        until { standIn.backend.lastCode("asha@mail.example") != null }
        field(0, standIn.backend.lastCode("asha@mail.example")!!)
        tap(R.string.account_email_verify)
        until { io { data.auth.refreshMe().value().user.email } == "asha@mail.example" }
    }

    @Test fun deletesMyAccountAfterAPhoneCode() {
        val me = me()
        // The sign-in is older than the stand-in accepts for deleting.
        standIn.backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(11))
        show(AccountRoute, me)
        tap(R.string.account_delete)
        tap(R.string.account_delete_confirm)
        until { standIn.backend.outbox.count { it.to == "+919876543210" } >= 2 }
        see(s(R.string.account_code_field))
        field(0, standIn.backend.lastCode("+919876543210")!!)
        tap(R.string.account_confirm_button)
        until { standIn.backend.users.values.none { it.id == me.user.id } }
    }

    @Test fun savesKitchenTastes() {
        val me = me()
        show(KitchenTastesRoute, me)
        tapText(app.getString(com.velnotra.model.R.string.kitchen_diet_vegetarian), exact = true)
        tap(R.string.kitchen_save)
        until { io { data.tastes.get(me.family!!.id).value().diet } == KitchenDiet.Vegetarian }
    }

    @Test fun picksTheAppLanguage() {
        show(LanguageRoute)
        tap(R.string.language_kannada)
        assertEquals(AppLanguage.Kannada, AppLanguageSetting.chosen(app))
    }

    @Test fun aboutShowsTheVersionAndOpensTheTerms() {
        show(AboutRoute)
        tap(R.string.about_terms)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        compose.onNodeWithText(s(R.string.about_title), substring = true).assertExists()
    }
}
