/*
 * Sends a captured photo or video to the stories repository on a coroutine scope and publishes
 * each step through a state flow the screen observes. post records the shot, cancels any earlier
 * send and launches send, which goes from Preparing through Sending(progress) to Shared or Failed,
 * while onFinished gets the final Result. For a video, send extracts a frame as thumbnail and
 * story photo and may cut a trimmed copy first. The last shot is kept until it succeeds or a
 * failure is dismissed, so retry and nudge can resend it.
 */
package com.velnotra.feature.stories.live

import android.content.Context
import android.net.Uri
import com.velnotra.data.photo.readPickedPhoto
import com.velnotra.data.repository.StoriesRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.titleThenBody
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.media.ShotMedia
import com.velnotra.model.family.NewStory
import com.velnotra.model.family.ShotVideo
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.ranges.LongRange

/**
 * Posts a captured photo or video as a story on the given scope and
 * exposes the progress of the shot being sent.
 */
class ShotPoster(
    private val context: Context,
    private val stories: StoriesRepository,
    private val scope: CoroutineScope,
    private val onFinished: (Result) -> Unit = {},
) {
    /** What the screen shows for the shot being sent. */
    data class Posting(
        val familyId: String,
        val thumbnailUri: String?,
        val isVideo: Boolean,
        val stage: Stage,
    )

    // Input to post; also kept as the last shot so it can be sent again unchanged.
    data class Shot(
        val familyId: String,
        val mediaUri: String,
        val isVideo: Boolean,
        /** Video source length; 0 when unknown. */
        val durationMs: Long = 0,
        /** Trimmed range to cut before sharing. */
        val clip: LongRange? = null,
        val story: NewStory,
    )

    // Progress of the current send; the normal order is Preparing, then Sending, then Shared or
    // Failed.
    sealed interface Stage {
        data class Sending(val progress: Float) : Stage

        data class Shared(val storyId: String) : Stage

        data class Failed(val message: UiText) : Stage

        data object Preparing : Stage
    }

    // Final outcome given to onFinished once per send that reaches success or failure; a cancelled
    // send reports nothing.
    sealed interface Result {
        data class Shared(val storyId: String, val isVideo: Boolean) : Result

        data class Failed(val message: UiText) : Result
    }

    private val _posting = MutableStateFlow<Posting?>(null)
    val posting: StateFlow<Posting?> = _posting.asStateFlow()

    // The running send; a new post cancels it, and a cancelled send's finally block still deletes
    // its trimmed copy.
    private var job: Job? = null
    // Null after a success or a dismissed failure, which makes retry and nudge do nothing.
    private var last: Shot? = null

    fun post(shot: Shot) {
        last = shot
        job?.cancel()
        // Videos start with no thumbnail until a frame is extracted; photos use their own URI
        // straight away.
        _posting.value =
            Posting(shot.familyId, shot.mediaUri.takeIf { !shot.isVideo }, shot.isVideo, Stage.Preparing)
        job = scope.launch { send(shot) }
    }

    fun retry() { last?.let { post(it) } }

    /** Back in the foreground: a shot that failed or never finished is sent again. */
    fun nudge() {
        // Resends only when no send is running: after a failure last is still set, but after a
        // success it is null, so nothing happens.
        if (job?.isActive != true) retry()
    }

    fun dismiss() {
        // Only a failed send can be dismissed; Sending or Shared states are left as they are.
        if (_posting.value?.stage is Stage.Failed) {
            _posting.value = null
            last = null
        }
    }

    private suspend fun send(shot: Shot) {
        var trimmedCopy: File? = null
        try {
            var mediaUri = shot.mediaUri
            var durationMs = shot.durationMs
            // For a video, the frame at the clip start serves as the row
            // thumbnail and, when present, as the story photo.
            val frame = if (shot.isVideo) {
                ShotMedia.frame(context, Uri.parse(shot.mediaUri), shot.clip?.first ?: 0L)
            } else {
                null
            }
            if (frame != null) {
                val local = ShotMedia.newFile(context, "jpg")
                local.writeBytes(frame.bytes)
                // Replaces the missing video thumbnail with the saved local frame file.
                _posting.update { it?.copy(thumbnailUri = Uri.fromFile(local).toString()) }
            }
            if (shot.isVideo && shot.clip != null) {
                // Cut the trimmed range and measure the file that is actually sent.
                val trimmed = ShotMedia.shareable(context, Uri.parse(shot.mediaUri), shot.clip.first, shot.clip.last)
                trimmedCopy = trimmed
                mediaUri = Uri.fromFile(trimmed).toString()
                // Falls back to the clip length when measuring fails, e.g. a clip of 2000..9000
                // gives 7000 ms.
                durationMs = ShotMedia.durationMs(context, Uri.fromFile(trimmed)) ?: (shot.clip.last - shot.clip.first)
            }
            val photo = if (shot.isVideo) {
                // If no frame came from the clip start, a frame of the file being sent is used.
                frame ?: ShotMedia.frame(context, Uri.parse(mediaUri))
            } else {
                readPickedPhoto(context, Uri.parse(shot.mediaUri), 10_485_760)
            }
            if (photo == null || photo.bytes.isEmpty()) {
                fail(
                    uiText(if (shot.isVideo) R.string.stories_share_video_unreadable else R.string.stories_share_photo_unreadable),
                )
                return
            }
            _posting.update { it?.copy(stage = Stage.Sending(0f)) }
            val story =
                shot.story.copy(
                    photo = photo,
                    video =
                        if (shot.isVideo) {
                            // Duration sent is capped at 60000 ms; the video is left off if the
                            // URI has no file path.
                            Uri.parse(mediaUri).path?.let { ShotVideo(it, durationMs.coerceAtMost(60_000L)) }
                        } else {
                            null
                        },
                )
            // Each upload progress value p from the repository is shown as Sending(p).
            when (val result = stories.post(shot.familyId, story) { p -> _posting.update { it?.copy(stage = Stage.Sending(p)) } }) {
                is Outcome.Success -> {
                    val id = result.value.id
                    _posting.update { it?.copy(stage = Stage.Shared(id)) }
                    // The caller is told before the shared state's display delay.
                    onFinished(Result.Shared(id, shot.isVideo))
                    last = null
                    delay(SHARED_MS)
                }
                is Outcome.Failure -> {
                    fail(shareRefused(result.error, shot.isVideo))
                    return
                }
            }
            // Clears the row only if it still shows Shared, so any other state set meanwhile stays
            // visible.
            _posting.update { if (it?.stage is Stage.Shared) null else it }
        } catch (c: CancellationException) {
            // Cancellation is rethrown so a replaced send ends quietly instead of showing a
            // failure.
            throw c
        } catch (_: Exception) {
            fail(
                uiText(
                    if (shot.isVideo) R.string.stories_share_video_not_ready else R.string.stories_share_failed,
                ),
            )
        } finally {
            // The trimmed local copy is released however the send ends; a retry cuts a new one.
            trimmedCopy?.delete()
        }
    }

    // Leaves last set so the same shot can be retried.
    private fun fail(message: UiText) {
        _posting.update { it?.copy(stage = Stage.Failed(message)) }
        onFinished(Result.Failed(message))
    }

    companion object {
        /** How long the shared state stays visible before it is cleared. */
        const val SHARED_MS = 1_800L

        fun shareRefused(error: DataError, isVideo: Boolean): UiText =
            if (isVideo && error.code == "UPLOAD_INVALID") {
                uiText(R.string.stories_share_video_invalid)
            } else {
                ErrorCopy.describe(error).titleThenBody()
            }
    }
}
