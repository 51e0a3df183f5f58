/*
 * Builds fixed sample UI states for the profile screens: the profile card, family list and its
 * invite and confirm sheets, activity feed, notification settings, account, plan sharing, a
 * received plan and shared recipes. Most variants come from a base state through `copy`, so each
 * one differs only in the sheet, confirm or invite fields it sets and keeps everything else.
 * Because `ProfileSamples` is an object, its values are set once, on first access, in declaration
 * order, so each derived value has to be declared after its base. The texts are kept consistent
 * with each other: counts, names and admin roles in one state match those in the others.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.live.InviteQr
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.sample.SampleFamily
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/** Sample states for the profile screens, used by previews. */
object ProfileSamples {

    /**
     * Used for `familyName` in both `admin` and `family`, and inside the `since` templates. Some
     * longer texts below spell the family name out literally, so changing this constant alone does
     * not rename the family everywhere.
     */
    private const val FAMILY = "The Kapoors"

    /**
     * These values are what `admin.tastesLine` spells out: Vegetarian, the two cuisines, and 4
     * servings shown as "4 people". All three meal slots are included.
     */
    val tastes = KitchenTastesUiState(
        tastes = KitchenTastes(
            diet = KitchenDiet.Vegetarian,
            cuisines = setOf(KitchenCuisine.NorthIndian, KitchenCuisine.SouthIndian),
            meals = setOf(MealSlot.Breakfast, MealSlot.Lunch, MealSlot.Dinner),
            usualServings = 4,
        ),
    )

    /**
     * This is the base for `member`. Its counts 12 and 86 match Priya's row in `family`. "4
     * people" matches the four `members`, and "1 invitation waiting" matches the single `pending`
     * invite. The notifications line matches `notifications`, where only one of the eleven
     * preferences is off.
     */
    val admin = ProfileUiState(
        name = SampleFamily.priya.fullName,
        isAdmin = true,
        since = rawText("$FAMILY \u00b7 you started it in March"),
        recipesAdded = 12,
        mealsPlanned = 86,
        likesGot = 31,
        familyName = FAMILY,
        familyLine = rawText("4 people \u00b7 1 invitation waiting"),
        latestActivity = rawText("Meera archived Egg curry \u00b7 2 hours ago"),
        sharingLine = rawText("The Menons and the Nairs"),
        notificationsLine = rawText("Push on for everything but one"),
        tastesLine = rawText("Vegetarian \u00b7 North Indian, South Indian \u00b7 4 people"),
    )

    /**
     * Copying `admin` carries over the fields not set here, such as `sharingLine` and
     * `latestActivity`. The counts 9 and 24 match Arjun's row in `family`.
     */
    val member = admin.copy(
        name = SampleFamily.arjun.fullName, isAdmin = false,
        since = rawText("$FAMILY \u00b7 you joined in April"),
        recipesAdded = 9, mealsPlanned = 24, likesGot = 18,
        familyLine = rawText("4 people \u00b7 Priya and Meera are admins"),
        tastesLine = rawText("Vegetarian \u00b7 North Indian, South Indian \u00b7 4 people \u00b7 set by your admins"),
        adminNote = rawText("Only an admin can invite people, post stories or share your plan with another family. Priya and Meera can do that."),
    )

    /**
     * Priya and Meera are both admins, which `leaveNote` and the member sample's people line
     * rely on. The pending invite's `shown` splits at " · ", so the edited `contact` becomes "+91 98450
     * 12345". Without the separator, `substringAfter` would return the whole string.
     */
    val family = FamilyUiState(
        familyName = FAMILY,
        capacityNote = rawText("up to 20"),
        members = listOf(
            MemberUi("priya", SampleFamily.priya.fullName, true, rawText("You \u00b7 started the family in March"), true,
                recipesAdded = 12, mealsPlanned = 86, sheetDetail = rawText("Admin \u00b7 started the family in March"), suggestions = 11),
            MemberUi("meera", SampleFamily.meera.fullName, true, rawText("Joined in March \u00b7 18 recipes added"),
                recipesAdded = 18, mealsPlanned = 64, sheetDetail = rawText("Admin \u00b7 joined in March"), suggestions = 9),
            MemberUi("arjun", SampleFamily.arjun.fullName, false, rawText("Joined in April \u00b7 9 recipes added"),
                recipesAdded = 9, mealsPlanned = 24, sheetDetail = rawText("Member \u00b7 joined in April"), suggestions = 7),
            MemberUi("kavya", SampleFamily.kavya.fullName, false, rawText("Joined 2 weeks ago"),
                recipesAdded = 2, mealsPlanned = 3, sheetDetail = rawText("Member \u00b7 joined 2 weeks ago"), suggestions = 4),
        ),
        pending = InviteUi(
            address = "+919845012345", firstName = "Ravi", shown = "Ravi \u00b7 +91 98450 12345",
            asAdmin = SampleFamily.pendingInvite.asAdmin,
            detail = rawText(SampleFamily.pendingInvite.detail),
        ).let { ravi ->
            // The editable fields start from what is shown: the first name and the number after the separator.
            listOf(ravi.copy(name = ravi.firstName, contact = ravi.shown.substringAfter(" \u00b7 ")))
        },
        leaveNote = rawText("Meera stays as an admin, so you can leave whenever you like"),
    )

    /**
     * "arjun" is the id given as the first argument of the third `MemberUi`, so this sheet is for
     * one of the non-admin members.
     */
    val person = family.copy(sheet = FamilySheet.Person("arjun"))
    /**
     * The phone "98450 12345" is Ravi's pending number without the "+91" prefix. `invitePhoneReady
     * = true` goes with a send label that names Ravi. `invitePhoneWrong` below sets neither of
     * these and sets an error instead.
     */
    val invite = family.copy(sheet = FamilySheet.Invite, inviteName = "Ravi",
        invitePhone = "98450 12345", invitePhoneReady = true, inviteSendLabel = rawText("Send Ravi the invite"),
        inviteNameNote = rawText("Ravi sees this name on the invite and can change it."))
    /**
     * "58450" starts with 5, which is the case `invitePhoneError` describes. `inviteSendLabel` is not
     * set, so it keeps the value from `family`.
     */
    val invitePhoneWrong = family.copy(sheet = FamilySheet.Invite, inviteName = "Ravi",
        invitePhone = "58450",
        invitePhoneError = rawText("Indian mobile numbers start with 6, 7, 8 or 9."))
    /**
     * This has the same shape as `invite`, but for Rahul. Rahul's number starts with 98 and ends
     * with 21, and those are the only digits that `inviteQr.who` leaves unmasked.
     */
    val joinInvitePhone = family.copy(sheet = FamilySheet.Invite, inviteName = "Rahul",
        invitePhone = "98765 43221", invitePhoneReady = true, inviteSendLabel = rawText("Send Rahul the invite"),
        inviteNameNote = rawText("Rahul sees this name on the invite and can change it."))

    /**
     * If `InviteQr.modules` returns null, `requireNotNull` throws `IllegalArgumentException`. That
     * happens inside the object initializer, so the first access to any sample in `ProfileSamples`
     * would fail, not only this one. The texts repeat Rahul's name, matching `joinInvitePhone`.
     */
    val inviteQr = InviteQrUi(
        title = rawText("Rahul, scan to join"),
        body = rawText("Hand them your phone, or hold it up. Their camera opens the same Join screen."),
        who = "Rahul \u00b7 +91 98\u2022\u2022\u202221",
        asAdmin = false,
        onlyLine = rawText("Only Rahul's number can use it. If someone else scans it, nothing happens."),
        lastsLine = rawText("It works for 7 days. You'll see Rahul join on this screen."),
        modules = requireNotNull(
            InviteQr.modules("https://demo.app.example/invite#token=SampleInviteTokenForTheKapoors00"),
        ),
        description = rawText("QR code that opens Rahul's invite to The Kapoors"),
    )

    /**
     * This switches the invite sheet to email mode using the pending invite's email. The phone and
     * name fields are not set here, so they keep whatever `family` holds.
     */
    val inviteByEmail = family.copy(sheet = FamilySheet.Invite,
        inviteEmail = SampleFamily.pendingInvite.email, inviteByEmail = true)

    /**
     * The key is the pending invite's `address`, so the options sheet opens on Ravi's invite.
     */
    val inviteOptions = family.copy(sheet = FamilySheet.InviteOptions("+919845012345"))

    /**
     * `ConfirmMove` pairs the member id "arjun" with the `MakeAdmin` move, and `moveConfirm` holds
     * the text shown for it. `danger` is not set, so it keeps the `ConfirmUi` default, unlike
     * `remove` below.
     */
    val makeAdmin = family.copy(
        sheet = FamilySheet.ConfirmMove("arjun", MemberMove.MakeAdmin),
        moveConfirm = ConfirmUi(
            title = rawText("Make Arjun an admin?"),
            body = rawText("Arjun will be able to invite and remove people, decide on suggestions, post stories and share your plan with other families. As an admin, Arjun could also make you a member and remove you from The Kapoors. You stay an admin until then."),
            confirmLabel = rawText("Make Arjun an admin"),
        ),
    )

    /**
     * `danger = true` marks this confirm as destructive, like the other remove and stop
     * confirms in this file.
     */
    val remove = family.copy(
        sheet = FamilySheet.ConfirmMove("kavya", MemberMove.Remove),
        moveConfirm = ConfirmUi(
            title = rawText("Remove Kavya from The Kapoors?"),
            body = rawText("Kavya loses access straight away and is told. Their recipes, plans and suggestions stay with the family, and you could invite them back later."),
            confirmLabel = rawText("Remove Kavya"), danger = true,
        ),
    )

    /**
     * There are three days, each with a fixed key, a header loaded from string resources and four
     * entries in newest-first order: 4:10 pm down to 9:40 am today, 7:15 pm down to 8:20 am
     * yesterday, and 2 weeks ago down to 2 March for earlier. Names and dish names are wrapped in
     * braces inside the text. Only the last two entries pass an `ActivityIcon`; the rest use the
     * default.
     */
    val activity = ActivityUiState(listOf(
        ActivityDay("TODAY", uiText(R.string.activity_day_today), listOf(
            ActivityUi("Meera", rawText("{Meera} planned {Paneer tikka} for tonight\u2019s dinner"), rawText("4:10 pm")),
            ActivityUi("Arjun", rawText("{Arjun} suggested {Bhel puri} for Friday lunch"), rawText("1:20 pm")),
            ActivityUi("Priya", rawText("{You} accepted {Kavya}\u2019s suggestion \u2014 {Lemon rice} on Wednesday"), rawText("11:05 am")),
            ActivityUi("Kavya", rawText("{Kavya} liked {Arjun}\u2019s suggestion"), rawText("9:40 am")),
        )),
        ActivityDay("YESTERDAY", uiText(R.string.activity_day_yesterday), listOf(
            ActivityUi("Meera", rawText("{Meera} archived {Egg curry}"), rawText("7:15 pm")),
            ActivityUi("Priya", rawText("{You} shared {Rajma chawal} outside the family"), rawText("6:02 pm")),
            ActivityUi("Kavya", rawText("{Kavya} added {Bhel puri} to the library"), rawText("5:30 pm")),
            ActivityUi("Arjun", rawText("{Arjun} changed Saturday breakfast to {Masala dosa}"), rawText("8:20 am")),
        )),
        ActivityDay("EARLIER", uiText(R.string.activity_day_earlier), listOf(
            ActivityUi("Kavya", rawText("{Kavya Kapoor} joined the family"), rawText("2 weeks ago")),
            ActivityUi("Priya", rawText("{You} made {Meera} an admin"), rawText("12 March")),
            ActivityUi("Arjun", rawText("{Arjun} made {Masala dosa} public"), rawText("9 March"), ActivityIcon.Public),
            ActivityUi("Priya", rawText("{Priya Kapoor} started {The Kapoors}"), rawText("2 March"), ActivityIcon.Family),
        )),
    ))

    /**
     * There are three groups, one per `NotificationGroupId`, with 4 + 3 + 4 = 11 preferences. Each
     * has a string key, a label and an on flag. Only "removedMeal" is off, which is the
     * "everything but one" in `admin.notificationsLine`. "removed" and "role" set `alwaysOn`, and
     * "leaves" adds an "Admins only" note.
     */
    val notifications = NotificationsUiState(listOf(
        NotificationGroup(NotificationGroupId.Family, rawText("Your family"), listOf(
            NotificationPref("joins", rawText("Someone joins"), true),
            NotificationPref("leaves", rawText("Someone leaves"), true, rawText("Admins only")),
            NotificationPref("removed", rawText("You are removed from the family"), true, alwaysOn = true),
            NotificationPref("role", rawText("Your role changes"), true, alwaysOn = true),
        )),
        NotificationGroup(NotificationGroupId.Plan, rawText("The meal plan"), listOf(
            NotificationPref("planned", rawText("A meal is planned"), true),
            NotificationPref("changed", rawText("A meal changes"), true),
            NotificationPref("removedMeal", rawText("A meal is taken off the plan"), false),
        )),
        NotificationGroup(NotificationGroupId.Suggestions, rawText("Suggestions"), listOf(
            NotificationPref("newSuggestion", rawText("A new suggestion"), true),
            NotificationPref("liked", rawText("Yours is liked"), true),
            NotificationPref("accepted", rawText("A suggestion is accepted"), true),
            NotificationPref("declined", rawText("Yours is declined"), true),
        )),
    ))

    /**
     * There are two sign-in methods and one way to be reached. Only the Email entry passes a fifth
     * argument, the "Replace" label. `deleteNote` relies on Meera being an admin, as she is in
     * `family`.
     */
    val account = AccountUiState(
        name = SampleFamily.priya.fullName,
        signInMethods = listOf(
            MethodUi(MethodKind.Google, rawText("Google"), rawText("user@mail.example"), true),
            MethodUi(MethodKind.Phone, rawText("Phone"), rawText("+91 98765 43242"), true),
        ),
        reachMethods = listOf(
            MethodUi(MethodKind.Email, rawText("Email"), rawText("user@mail.example"), true, rawText("Replace")),
        ),
        deleteNote = rawText("The Kapoors keeps going \u2014 Meera is an admin too, so there is nothing to hand over first."),
        signInNote = rawText("There's no password: each sign-in is confirmed with a code. If you lose every way in, the account can't be recovered."),
        emailHint = rawText("A verified email lets you invite someone by email and share your plan with another family. Phone invitations don't need one."),
    )

    /**
     * This is the base for the three sharing variants below. The Menons appear in both lists,
     * because the share goes both ways. `sharingWith` names the same two families as
     * `admin.sharingLine`.
     */
    val shares = SharesUiState(
        sharingWith = listOf(
            ShareUi("The Menons", rawText("Meal plan and recipes"), rawText("since 12 March")),
            ShareUi("The Nairs", rawText("Meal plan only"), rawText("since last week")),
        ),
        sharedWithYou = listOf(ShareUi("The Menons", rawText("Their meal plan"), rawText("since 12 March"))),
    )
    /**
     * Only the selected tab changes. Both lists are kept, so switching tabs shows the same data
     * from the other side.
     */
    val sharedWithYou: SharesUiState = shares.copy(tab = SharesTab.SharedWithYou)
    /**
     * This opens the share sheet filled in with an admin email and a target. The target, The
     * Menons, already appears in `sharingWith`.
     */
    val familyShare = shares.copy(sheetOpen = true, shareEmail = "admin@family.example", shareTarget = "The Menons")
    /**
     * The Nairs are in `sharingWith`, so this confirm targets an existing share.
     */
    val stopSharing = shares.copy(stopConfirm = ConfirmUi(
        title = rawText("Stop sharing with The Nairs?"),
        body = rawText("The Nairs stop seeing your plan at once, and any story you post for families you share with. They aren't told. To share again, you'd need the email of one of their admins."),
        confirmLabel = rawText("Stop sharing"), danger = true,
    ))

    /**
     * Dropping the comma makes the label "Today · Tuesday 15 September". A null main dish gives
     * the empty Snacks slot. Dish ids "e" and "f" point into the shared recipe list; Appalam has
     * no id. `recipeCount = 38` matches the count in `sharedRecipes`.
     */
    val received = ReceivedUiState(
        familyName = "The Menons",
        sharedBy = rawText("Anita"),
        days = listOf(
            ReadOnlyDay("today", rawText("Today \u00b7 " + "Tuesday, 15 September".replace(",", "")), listOf(
                ReadOnlySlot(rawText("Breakfast"), "Upma", "Coconut chutney"),
                ReadOnlySlot(rawText("Lunch"), "Sambar rice", "Beans poriyal \u00b7 Appalam",
                    listOf(
                        ReadOnlyDishUi("Sambar rice", "e"),
                        ReadOnlyDishUi("Beans poriyal", "f"),
                        ReadOnlyDishUi("Appalam"),
                    ),
                ),
                ReadOnlySlot(rawText("Snacks"), null),
                ReadOnlySlot(rawText("Dinner"), "Chapati", "Paneer butter masala"),
            )),
            ReadOnlyDay("tomorrow", rawText("Tomorrow"), listOf(
                ReadOnlySlot(rawText("Breakfast"), "Idli", "Sambar \u00b7 Milagai podi"),
                ReadOnlySlot(rawText("Lunch"), "Curd rice", "Lemon pickle"),
                ReadOnlySlot(rawText("Snacks"), "Sundal"),
                ReadOnlySlot(rawText("Dinner"), "Dosa", "Tomato chutney"),
            )),
        ),
        recipeCount = 38,
    )
    /**
     * This keeps all of `received`, including its days and `recipeCount`, and only adds the drop
     * confirm. The confirm's text names the same family as `received.familyName`, and `danger =
     * true` marks it as destructive, like the other stop and remove confirms.
     */
    val stopSeeing = received.copy(
        dropConfirm = ConfirmUi(
            title = rawText("Stop seeing The Menons\u2019 plan?"),
            body = rawText("Your family stops seeing their plan and recipes, and the stories they post for families they share with. The Menons aren\u2019t told, and nothing changes for them. Only they can share it with you again."),
            confirmLabel = rawText("Stop seeing it"), danger = true,
        ),
    )

    /**
     * Only five of the 38 recipes are listed, so `canLoadMore` is true.
     */
    val sharedRecipes = SharedRecipesUiState(
        familyName = "The Menons",
        recipes = listOf(
            SharedRecipeRowUi("a", Dish("Appam"), rawText("Breakfast \u00b7 Medium")),
            SharedRecipeRowUi("b", Dish("Avial"), rawText("Lunch, Kerala \u00b7 Easy")),
            SharedRecipeRowUi("c", Dish("Chicken biryani"), rawText("Dinner, Weekend \u00b7 Hard")),
            SharedRecipeRowUi("d", Dish("Rava idli"), rawText("Breakfast \u00b7 Easy")),
            SharedRecipeRowUi("e", Dish("Sambar rice"), rawText("Lunch \u00b7 Medium")),
        ),
        countLine = rawText("38 recipes"),
        canLoadMore = true,
    )

    /**
     * Total time is prep plus cooking: 20 + 12 = 32 mins. This is the same dish as row "d" in
     * `sharedRecipes`, and `notes = null` covers a recipe without notes.
     */
    val sharedRecipe = SharedRecipeUiState(
        familyName = "The Menons",
        dish = Dish("Rava idli"),
        level = rawText("Easy"), servings = rawText("4 servings"),
        description = "No grinding, no fermenting. Ready in half an hour.",
        stats = listOf(
            RecipeStatUi("20", rawText("mins"), rawText("Prep. time")),
            RecipeStatUi("12", rawText("mins"), rawText("Cooking time")),
            RecipeStatUi("32", rawText("mins"), rawText("Total time")),
        ),
        tags = listOf("Breakfast"),
        ingredients = listOf(
            IngredientUi("1 cup", "Rava"), IngredientUi("1 cup", "Curd"),
            IngredientUi("1 tsp", "Mustard seeds"), IngredientUi("8", "Cashews"),
            IngredientUi("1 tsp", "Eno fruit salt"),
        ),
        steps = listOf(
            "Roast the rava in a spoon of ghee until fragrant; let it cool.",
            "Temper the mustard, dal and cashews and add to the rava with the curd and salt.",
            "Rest 15 minutes, stir in the fruit salt and steam for 12 minutes.",
        ),
        notes = null,
    )
}
