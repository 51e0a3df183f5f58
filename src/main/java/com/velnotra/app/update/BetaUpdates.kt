package com.velnotra.app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import com.velnotra.domain.app.UpdateCheck
import com.velnotra.domain.app.UpdateCheckStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * In-app updates for the beta install.
 *
 * After a newer build has been found, check() asks again no more than once per
 * [RECHECK_MS], timed on [SystemClock.elapsedRealtime] so that changes to the
 * wall clock do not affect it.
 */
class BetaUpdates(context: Context) : AppUpdates, UpdateCheck {
  private val app = context.applicationContext
  /**
   * SupervisorJob keeps one failed check or download from cancelling the other jobs in this scope.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  private val _state = MutableStateFlow<UpdateState>(UpdateState.None)
  /** What the update banner reflects. */
  override val state: StateFlow<UpdateState> = _state.asStateFlow()

  private val _status = MutableStateFlow<UpdateCheckStatus>(UpdateCheckStatus.Idle)
  /** What the manual update check reflects. */
  override val status: StateFlow<UpdateCheckStatus> = _status.asStateFlow()

  /** The newer build last found, or null when none is known. */
  private var feed: UpdateFeed? = null
  /** versionCode the user put off with later(); a manual check clears it. */
  private var putAway: Long? = null

  private var checking: Job? = null
  /** elapsedRealtime of the last successful check; 0 before the first one. */
  private var checkedAt: Long = 0L

  /** Background download started while on an unmetered network. */
  private var prefetch: Job? = null
  private var installing: Job? = null
  /** Whether prefetch download progress should be shown as Downloading. */
  @Volatile private var showPrefetch = false
  /** Set once a silent install was refused in this process; no further silent attempts. */
  private var silentRefused = false

  init {
    UpdateCheckWorker.schedule(app)
    // Remove leftover update files.
    UpdateFiles.clean(app)
  }

  override fun check() {
    UpdateNotices.clear(app)
    // A download in flight or an install under way is something to finish, not check again.
    val s = _state.value
    if (s is UpdateState.Downloading || s is UpdateState.Installing) return
    // Back from the permission screen with the permission now granted: carry on with the update.
    if (s is UpdateState.NeedsPermission && app.packageManager.canRequestPackageInstalls()) {
      update(); return
    }
    // Already checking, or a newer build was found recently.
    if (checking?.isActive == true) return
    // The throttle only applies while a newer build is known; with none found, every call fetches
    // again.
    if (feed != null && SystemClock.elapsedRealtime() - checkedAt < RECHECK_MS) return
    checking = scope.launch { look(manual = false) }
  }

  override fun checkNow() {
    if (_status.value == UpdateCheckStatus.Checking) return
    // A build is already downloading or installing; report it instead of checking again.
    when (val s = _state.value) {
      is UpdateState.Downloading -> { _status.value = UpdateCheckStatus.Available(s.version); return }
      is UpdateState.Installing -> { _status.value = UpdateCheckStatus.Available(s.version); return }
      else -> _status.value = UpdateCheckStatus.Checking
    }
    scope.launch { look(manual = true) }
  }

  /** One check. Updates the banner state, and the status too when [manual]. */
  private fun look(manual: Boolean) {
    val f = UpdateFeeds.fetch()
    if (f == null) {
      if (manual) _status.value = UpdateCheckStatus.Failed
      return
    }
    // Set only after a successful fetch, so a failed one does not start the five-minute wait.
    checkedAt = SystemClock.elapsedRealtime()
    if (!f.isNewer) {
      feed = null
      _state.value = UpdateState.None
      if (manual) _status.value = UpdateCheckStatus.UpToDate
      return
    }
    UpdateFeeds.markAnnounced(app, f.versionCode)
    // Same version as before: a download or install of it may already be running.
    val unchanged = feed?.versionCode == f.versionCode
    feed = f
    // A manual check shows the banner again even if this version was put off.
    if (manual) putAway = null
    val shown = _state.value
    // post is false only for the version put off with later().
    val post = putAway != f.versionCode
    val quiet = shown is UpdateState.None || shown is UpdateState.Ready
      || shown is UpdateState.Failed
    // Replace the banner when it is idle, or when a different version arrived and nothing is
    // downloading or installing. Example: Downloading of 42 and 42 found again keeps Downloading.
    if (post && (quiet || !unchanged && shown !is UpdateState.Downloading
        && shown !is UpdateState.Installing)) {
      _state.value = UpdateState.Ready(f.versionName, f.notes?.trim())
    }
    if (manual) _status.value = UpdateCheckStatus.Available(f.versionName)
    prefetch(f)
  }

  /** Downloads the APK ahead of time, only on an unmetered network. */
  private fun prefetch(f: UpdateFeed) {
    if (prefetch?.isActive == true) return
    if (!UpdateFiles.unmetered(app)) return
    // A new prefetch runs hidden until update() joins it and turns progress on.
    showPrefetch = false
    prefetch = scope.launch { UpdateFiles.fetch(app, f) { pct -> if (showPrefetch) _state.value = UpdateState.Downloading(f.versionName, pct) } }
  }

  override fun update() {
    val f = feed ?: return
    if (!app.packageManager.canRequestPackageInstalls()) {
      _state.value = UpdateState.NeedsPermission(f.versionName)
      // If the settings screen cannot open, the state stays NeedsPermission; check() resumes from
      // it once the permission is granted.
      runCatching {
        app.startActivity(
          Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${app.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
      }
      return
    }
    if (installing?.isActive == true) return
    installing = scope.launch {
      // Let a running prefetch finish and show its progress; if it failed, the cache lookup below reads null.
      if (prefetch?.isActive == true) {
        // Shown before the join so the banner changes at once; progress updates follow once
        // showPrefetch is set.
        _state.value = UpdateState.Downloading(f.versionName, null)
        showPrefetch = true
        prefetch?.join()
      }
      // A prefetch that finished earlier or was just joined leaves its file here; otherwise
      // download now.
      val file = UpdateFiles.cached(app, f) ?: run {
        _state.value = UpdateState.Downloading(f.versionName, null)
        UpdateFiles.fetch(app, f) { pct -> _state.value = UpdateState.Downloading(f.versionName, pct) }
      }
      if (file == null) {
        _state.value = UpdateState.Failed(f.versionName, f.notes?.trim())
        return@launch
      }
      _state.value = UpdateState.Installing(f.versionName)
      // installFailed() calls takeTapped, so a declined or failed install takes this back.
      UpdateFeeds.markTapped(app)
      if (!SelfInstaller.install(app, file, f, silent = false)) {
        _state.value = UpdateState.Failed(f.versionName, f.notes?.trim())
      }
    }
  }

  override fun later() {
    val s = _state.value
    if (s is UpdateState.Downloading || s is UpdateState.Installing) return
    // Null when no build is known, which clears any earlier put-off.
    putAway = feed?.versionCode
    _state.value = UpdateState.None
  }

  override fun backgrounded() {
    val f = feed ?: return
    // Silent installs need an auto-install build, no refusal so far in this process, and installer
    // support.
    if (!f.autoInstall || silentRefused || !SelfInstaller.silentPossible(app)) return
    val s = _state.value
    if (s is UpdateState.Downloading || s is UpdateState.Installing) return
    if (installing?.isActive == true) return
    // The worker does the install; nothing starts here while a download or install is running.
    UpdateCheckWorker.soon(app)
  }

  /** The install is waiting for the user to confirm it. */
  internal fun waitingForYes() {
    val f = feed ?: return
    _state.value = UpdateState.Downloaded(f.versionName)
  }

  /** An install did not go through: [aborted] when the user declined, otherwise it failed. */
  internal fun installFailed(aborted: Boolean) {
    val f = feed ?: return
    UpdateFeeds.takeTapped(app)
    // Declining keeps the file, so the banner offers the install again instead of an error.
    _state.value = if (aborted) UpdateState.Downloaded(f.versionName)
      else UpdateState.Failed(f.versionName, f.notes?.trim())
  }

  /** A silent install was refused; no more silent attempts in this process. */
  internal fun silentRefused() { silentRefused = true }

  private companion object {
    /** Minimum time between checks once a newer build is known. */
    const val RECHECK_MS = 5L * 60 * 1000
  }
}
