/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * The in-memory state the stand-in works on: users, sessions, families and everything a family
 * holds. All of it is guarded by StubBackend.lock.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.time.Instant
import java.time.LocalDate

internal class SignInRec(val id: String, val provider: String, var label: String, val createdAt: Instant, var lastUsedAt: Instant)

internal class User(val id: String, val createdAt: Instant) {
    var displayName: String? = null
    var phone: String? = null
    var phoneVerifiedAt: Instant? = null
    var phoneMethod = "PHONE_SIGN_IN"
    var email: String? = null
    var emailVerifiedAt: Instant? = null
    var emailMethod = "EMAIL_SIGN_IN"
    var password: String? = null
    var googleSub: String? = null
    val methods = LinkedHashMap<String, SignInRec>()
    var avatarUrl: String? = null
    var familyId: String? = null
    var approveFollowers = false
    val pushOff = mutableSetOf<String>()
    val notifications = ArrayList<Note>()
}

internal class Session(val id: String, val userId: String, var refreshToken: String, var authAt: Instant)
internal class Access(val session: Session, val expiresAt: Instant)

internal class Challenge(
    val id: String, val kind: String, val target: String, val code: String,
    val expiresAt: Instant, val userId: String? = null,
) { var used = false }

internal class Upload(
    val id: String, val purpose: String, val familyId: String?, val mime: String, val size: Long,
    val sig: String, val ownerId: String?, val expiresAt: Instant,
) { var bytes: ByteArray? = null }

internal class Note(
    val id: String, val type: String, val title: String, val body: String, val familyId: String?,
    val entityType: String?, val entityId: String?, val data: JsonObject, val createdAt: Instant,
) { var readAt: Instant? = null }

internal class Member(var role: String, val joinedAt: Instant)

internal class Invitation(
    val id: String, val familyId: String, val email: String?, val phone: String?, val name: String?,
    val role: String, val invitedBy: String, val expiresAt: Instant, val createdAt: Instant, val token: String,
) { var status = "PENDING" }

internal class Category(val id: String, var name: String)

internal class Ingredient(val id: String, val name: String, val quantity: String?, val unit: String?, val part: String?)
internal class Photo(val id: String, val url: String, var caption: String?, var stepNumber: Int?)

internal class Meal(val id: String, val familyId: String, var name: String, val createdBy: String, val createdAt: Instant) {
    var description: String? = null
    var instructions: String? = null
    var stepParts: JsonArray? = null
    var notes: String? = null
    var prep: Int? = null
    var cook: Int? = null
    var servings: Int? = null
    var difficulty: String? = null
    var sourceType = "MANUAL"
    var sourceUrl: String? = null
    var importedFrom: String? = null
    var about: JsonObject? = null
    var sourcePhotoUrl: String? = null
    var checks: JsonObject? = null
    var inLibrary = true
    val categoryIds = ArrayList<String>()
    var status = "ACTIVE"
    var archivedAt: Instant? = null
    var ingredients = listOf<Ingredient>()
    val photos = ArrayList<Photo>()
    var coverUrl: String? = null
    var updatedBy = createdBy
    var updatedAt = createdAt
    var lastCooked: LocalDate? = null
    var publicId: String? = null
    val favoriteBy = mutableSetOf<String>()
    val steps: List<String> get() = instructions.orEmpty().lines().map { it.trim() }.filter { it.isNotEmpty() }
    val imageUrl: String? get() = coverUrl ?: photos.firstOrNull()?.url
    val hasDetails: Boolean get() = ingredients.isNotEmpty() || !instructions.isNullOrBlank()
}

internal class Reaction(val emoji: String, val at: Instant)
internal class PlanItem(val id: String, var role: String, var position: Int, val mealId: String)

internal class PlanEntry(val id: String, val plannedBy: String, val createdAt: Instant) {
    var version = 0
    val items = ArrayList<PlanItem>()
    val reactions = LinkedHashMap<String, Reaction>()
    var eatenAt: Instant? = null
    var eatenBy: String? = null
    var updatedBy = plannedBy
    var updatedAt = createdAt
    val main: PlanItem? get() = items.sortedBy { it.position }.firstOrNull { it.role == "MAIN" }
}

internal class Comment(val id: String, val by: String, val body: String, val at: Instant)

internal class Suggestion(
    val id: String, val date: LocalDate, val mealType: String, val mealId: String, val comment: String?,
    val by: String, val createdAt: Instant,
) {
    var status = "PENDING"
    var reason: String? = null
    val likes = LinkedHashSet<String>()
    val reactions = LinkedHashMap<String, Reaction>()
    val comments = ArrayList<Comment>()
    var resolvedBy: String? = null
    var resolvedAt: Instant? = null
}

internal class PSlot(val date: LocalDate, val mealType: String) {
    var action = "FILL"
    var skipReason: String? = null
    var origin = "GENERATED"
    var originalMain: String? = null
    var status = "PENDING"
    var failureCode: String? = null
    var mainId: String? = null
    var sideIds = listOf<String>()
    var reasons = listOf<JsonObject>()
    var baseVersion: Int? = null
    var baseMain: String? = null
}

internal class Proposal(
    val id: String, val scope: String, val start: LocalDate, val end: LocalDate, val createdAt: Instant,
    val expiresAt: Instant, val options: JsonObject, val libraryCount: Int, val slots: List<PSlot>,
) {
    var status = "OPEN"
    var version = 1
}

internal class GItem(val id: String, var name: String, var aisle: String, val origin: String) {
    var quantity: String? = null
    var unit: String? = null
    var note: String? = null
    var checked = false
    var checkedBy: String? = null
    var checkedAt: Instant? = null
    var sources = listOf<JsonObject>()
}

internal class GList(val id: String, val start: LocalDate, val end: LocalDate) {
    var status = "ACTIVE"
    var staplesSkipped = 0
    var builtAt: Instant? = null
    var completedAt: Instant? = null
    val items = ArrayList<GItem>()
}

internal class Staple(val id: String, val name: String, val unit: String?)
internal class Reminder(val id: String, val listId: String, val itemId: String, val remindAt: Instant, val by: String, val recipients: List<String>) {
    var fired = false
}

internal class Import(val id: String, val source: String, val by: String, val createdAt: Instant) {
    var sourceUrl: String? = null
    var status = "READING"
    var proposal: JsonObject? = null
    var imageUrl: String? = null
    var sourcePhotoUrl: String? = null
    var failureReason: String? = null
    var mealId: String? = null
    var submissionId: String? = null
    var autoSave = false
    /** Still being read: queued or reading. */
    val open get() = status == "QUEUED" || status == "READING"
}

internal class CookSession(val id: String, val userId: String, val mealId: String, val date: LocalDate?, val mealType: String?, val startedAt: Instant, val stepCount: Int) {
    var status = "ACTIVE"
    var step = 0
    var endedAt: Instant? = null
    var markedEaten = false
}

internal class Story(val id: String, val familyId: String, val by: String, val postedAt: Instant, val expiresAt: Instant, val audience: String) {
    var caption: String? = null
    var imageUrl: String? = null
    var ownPhoto = false
    var videoUrl: String? = null
    var videoMs: Long? = null
    var mealId: String? = null
    var attachRecipe = false
    val views = LinkedHashMap<String, Instant>()
    val reactions = LinkedHashMap<String, String>()
    val replies = ArrayList<Comment>()
    val savedBy = HashMap<String, String>()
}

internal class Activity(val id: String, val type: String, val actorId: String?, val entityType: String, val entityId: String?, val metadata: JsonObject, val at: Instant)

internal class Family(val id: String, var name: String, var timezone: String, val createdAt: Instant) {
    val members = LinkedHashMap<String, Member>()
    var diet: String? = null
    var cuisines = listOf<String>()
    var mealTypes = listOf<String>()
    var usualServings: Int? = null
    var tastesAt: Instant? = null
    val categories = ArrayList<Category>()
    val meals = LinkedHashMap<String, Meal>()
    val plan = HashMap<Pair<LocalDate, String>, PlanEntry>()
    val slotVersions = HashMap<Pair<LocalDate, String>, Int>()
    val suggestions = ArrayList<Suggestion>()
    val proposals = LinkedHashMap<String, Proposal>()
    val lists = ArrayList<GList>()
    val staples = ArrayList<Staple>()
    val reminders = ArrayList<Reminder>()
    val imports = ArrayList<Import>()
    val cooks = ArrayList<CookSession>()
    val stories = ArrayList<Story>()
    val activity = ArrayList<Activity>()
    val invitations = ArrayList<Invitation>()
}

internal class SentRecipe(val id: String, val from: String, val to: String, val mealId: String, val meal: JsonObject, val name: String, val imageUrl: String?, val totalMinutes: Int?, val note: String?, val at: Instant) {
    var openedAt: Instant? = null
    var savedMealId: String? = null
}

internal class FamilyShare(val id: String, val fromFamily: String, val toFamily: String, var scope: String, val startedAt: Instant, val startedBy: String) {
    var status = "ACTIVE"
}
