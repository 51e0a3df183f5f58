/*
 * These Compose tests cover the profile hub and the pages under it. They check the photo picker,
 * the name and email, account deletion after a phone code, and a notification toggle. They also
 * save kitchen tastes, pick the app language and check the about page. Each test signs in, opens a
 * row and acts through ProfileTest's helpers. It then polls the data layer, the backend outbox or
 * users, the clipboard or the started intents until the change shows.
 * deletesMyAccountAfterAPhoneCode moves the backend clock and restores it in finally.
 */
package com.velnotra.feature.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.velnotra.app.BuildConfig
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.language.AppLanguage
import com.velnotra.model.language.AppLanguageSetting
import com.velnotra.stubs.StubBackend
import java.io.ByteArrayInputStream
import java.time.Clock
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import com.velnotra.designsystem.R as DesignR

class ProfileHubTest : ProfileTest() {

    @Test fun hubShowsMeMyFamilyAndOpensItsRows() {
        me()
        openProfile()
        see("Asha")
        see("The Testers")
        tap(R.string.profile_row_activity)
        see(s(R.string.activity_title))
    }

    @Test fun changesAndRemovesMyPhotoFromThePicker() {
        me()
        openProfile()
        val photo = { io { data.auth.refreshMe().value().user.photoUrl } }
        val picked = Uri.parse("content://photos/asha.png")
        // The content resolver serves PNG bytes for the picked Uri, so the chosen photo can be
        // read.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(StubBackend.png("asha")))
        tapDescription(s(DesignR.string.profile_photo_add))
        tap(R.string.profile_photo_choose)
        scenarioActivity { activity ->
            val asked = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picked))
        }
        // Done only when the photo is stored and the saving indicator has left the screen.
        until { photo() != null && compose.onAllNodesWithContentDescription(s(DesignR.string.profile_photo_saving)).fetchSemanticsNodes().isEmpty() }
        // The avatar speaks of "yours" once the picture has loaded (not under Robolectric's graphics).
        tapDescription(s(DesignR.string.profile_photo_add).substringBefore(' '))
        tap(R.string.profile_photo_remove)
        until { photo() == null }
    }

    @Test fun renamesMeAndVerifiesAnEmail() {
        me()
        openProfile(R.string.profile_row_account)
        tap(R.string.account_name_edit)
        typeInto(0, "Asha Rao")
        tap(R.string.account_name_save)
        until { io { data.auth.refreshMe().value().user.displayName } == "Asha Rao" }
        tap(R.string.account_method_add)
        typeInto(0, "not-an-email")
        tap(R.string.account_email_send_code)
        compose.waitForIdle()
        // An invalid address must not send any code: once the UI is idle, the outbox holds no
        // EMAIL message.
        assertTrue(backend.outbox.none { it.channel == "EMAIL" })
        typeInto(0, "asha.hub@mail.example")
        tap(R.string.account_email_send_code)
        until { backend.lastCode("asha.hub@mail.example") != null }
        // The code the backend sent to the address is typed back in to verify it.
        typeInto(0, backend.lastCode("asha.hub@mail.example")!!)
        tap(R.string.account_email_verify)
        until { io { data.auth.refreshMe().value().user.email } == "asha.hub@mail.example" }
    }

    @Test fun deletesMyAccountAfterAPhoneCode() {
        val me = me()
        // The sign-in is older than the stand-in accepts for deleting.
        backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(11))
        try {
            openProfile(R.string.profile_row_account)
            tap(R.string.account_delete)
            tap(R.string.account_delete_confirm)
            // Waits until at least two messages have gone to the phone; the most recent code is
            // then entered.
            until { backend.outbox.count { it.to == phone } >= 2 }
            see(s(R.string.account_code_field))
            typeInto(0, backend.lastCode(phone)!!)
            tap(R.string.account_confirm_button)
            // Deletion counts as done once no backend user has this user's id.
            until { backend.users.values.none { it.id == me.user.id } }
        } finally {
            backend.clock = Clock.systemUTC()
        }
    }

    @Test fun turnsANotificationTypeOff() {
        me()
        // A snapshot taken before the toggle; any change to the stored settings passes the poll.
        val before = io { data.notificationSettings.settings().value() }
        openProfile(R.string.profile_row_notifications)
        compose.waitUntil(15_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(isToggleable()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until { io { data.notificationSettings.settings().value() } != before }
    }

    @Test fun savesKitchenTastes() {
        val me = me()
        openProfile(R.string.profile_row_tastes)
        tapText(app.getString(com.velnotra.model.R.string.kitchen_diet_vegetarian), exact = true)
        tap(R.string.kitchen_save)
        until { io { data.tastes.get(me.family!!.id).value().diet } == KitchenDiet.Vegetarian }
    }

    @Test fun picksTheAppLanguage() {
        me()
        openProfile(R.string.profile_row_language)
        tap(R.string.language_kannada)
        // The choice is stored as soon as the language is tapped, before going back.
        assertEquals(AppLanguage.Kannada, AppLanguageSetting.chosen(app))
        // Back on the hub, its language row names the choice (the language page's phone option is gone).
        back()
        see(s(R.string.profile_row_language))
        // Waits until the phone-language option is gone, so the hub row shows Kannada in its own
        // script.
        until { compose.onAllNodesWithText(s(R.string.language_phone)).fetchSemanticsNodes().isEmpty() }
        see(s(R.string.language_kannada_own), exact = true)
    }

    @Test fun aboutShowsTheVersionOpensTheTermsAndChecksForUpdates() {
        me()
        openProfile(R.string.profile_row_about)
        compose.onNodeWithText(s(R.string.about_title), substring = true).assertExists()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // The installed package's version name and code must equal BuildConfig's.
        assertEquals(BuildConfig.VERSION_NAME to BuildConfig.VERSION_CODE.toLong(), info.versionName to info.longVersionCode)
        // The beta label drops the "-beta" suffix, so a version "x-beta" is shown as x.
        see(s(R.string.profile_version_beta, BuildConfig.VERSION_NAME.removeSuffix("-beta")), exact = true)
        tap(R.string.about_terms)
        // The terms open with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        tap(R.string.about_check)
        // After the update check, the up-to-date text must appear.
        see(s(R.string.about_up_to_date))
    }
}
