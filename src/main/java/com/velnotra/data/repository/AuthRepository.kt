package com.velnotra.data.repository

import com.velnotra.model.result.Outcome
import com.velnotra.model.session.EmailChallenge
import com.velnotra.model.session.Me
import com.velnotra.model.session.PhoneChallenge
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.StateFlow

/** Sign-in and account setup. */
interface AuthRepository {
  /** The current session, observable so the root screen can gate itself. */
  val session: StateFlow<SessionState>

  /** Nonce for the Google sign-in request. */
  suspend fun googleNonce(): Outcome<String>

  /** Signs in with a Google ID token. */
  suspend fun signInWithGoogle(idToken: String): Outcome<Me>

  /** First step of email sign-up. Returns the challenge for [verifyEmailSignUp] to consume. */
  suspend fun requestEmailSignUpCode(email: String): Outcome<EmailChallenge>

  /** Confirms the emailed code with the new password and signs the person in. */
  suspend fun verifyEmailSignUp(
    challenge: EmailChallenge,
    code: String,
    password: String,
  ): Outcome<Me>

  /** Signs in with email and password. */
  suspend fun signInWithEmail(
    email: String,
    password: String,
  ): Outcome<Me>

  /** Emails a sign-in link. */
  suspend fun requestSignInLink(email: String): Outcome<Unit>

  /** Signs the person in from a sign-in link token. */
  suspend fun signInWithLink(token: String): Outcome<Me>

  /** First step of phone sign-in: request a code. */
  suspend fun requestPhoneCode(phoneE164: String): Outcome<PhoneChallenge>

  /** Second step: confirm the code and sign in. */
  suspend fun verifyPhoneCode(
    challenge: PhoneChallenge,
    code: String,
  ): Outcome<Me>

  /** Creates a kitchen for the signed-in person. */
  suspend fun createFamily(
    name: String,
    timezone: String,
  ): Outcome<Me>

  /**
   * Fetches [Me] again. Calls that change the person, such as [createFamily] and [setDisplayName],
   * already return a [Me] of their own.
   */
  suspend fun refreshMe(): Outcome<Me>

  /** Set the display name. */
  suspend fun setDisplayName(name: String): Outcome<Me>

  /** Signs out. */
  suspend fun signOut()
}
