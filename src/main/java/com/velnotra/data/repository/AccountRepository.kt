/*
 * Declares the signed-in account's operations as suspend calls that each return an Outcome. The
 * code flows take two calls: the CodeChallenge from linkEmail goes back into verifyEmail, and the
 * one from requestReauthCode goes back into reauthenticate.
 */
package com.velnotra.data.repository

import com.velnotra.model.family.CodeChallenge
import com.velnotra.model.family.SignInMethod
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me

/** The signed-in person's account. */
interface AccountRepository {
  suspend fun linkEmail(email: String): Outcome<CodeChallenge>

  suspend fun verifyEmail(challenge: CodeChallenge, code: String): Outcome<Me>

  suspend fun signInMethods(): Outcome<List<SignInMethod>>

  suspend fun setPhoto(
    familyId: String,
    photo: ScanPhoto,
  ): Outcome<Me>

  suspend fun removePhoto(): Outcome<Me>

  suspend fun deleteAccount(): Outcome<Unit>

  /**
   * Reauthentication by password, Google ID token or a requested code each ends in Outcome<Unit>,
   * carrying no account data back.
   */
  suspend fun reauthenticateWithPassword(password: String): Outcome<Unit>

  suspend fun reauthenticateWithGoogle(idToken: String): Outcome<Unit>

  suspend fun requestReauthCode(): Outcome<CodeChallenge>

  suspend fun reauthenticate(
    challenge: CodeChallenge,
    code: String,
  ): Outcome<Unit>
}
