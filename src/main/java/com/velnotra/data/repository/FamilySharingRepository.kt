package com.velnotra.data.repository

import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.SharedPlan
import com.velnotra.model.family.SharedRecipe
import com.velnotra.model.family.SharedRecipePage
import com.velnotra.model.result.Outcome

/** The two-sided share API: shares granted by this kitchen and shares received by it. */
interface FamilySharingRepository {
  /** Send side: the shares you have granted. */
  suspend fun sharing(familyId: String): Outcome<List<FamilyShare>>

  /** Receiving side: the shares granted to this kitchen. */
  suspend fun received(familyId: String): Outcome<List<FamilyShare>>

  /** Share this kitchen's plan. */
  suspend fun start(
    familyId: String,
    adminEmail: String,
    includeRecipes: Boolean,
  ): Outcome<FamilyShare>

  /** Retract a grant. */
  suspend fun stop(
    familyId: String,
    shareId: String,
  ): Outcome<Unit>

  /**
   * The receiving side's counterpart of [stop]: removes a share granted to this kitchen rather
   * than one it granted.
   */
  suspend fun drop(
    familyId: String,
    shareId: String,
  ): Outcome<Unit>

  /** The shared plan. */
  suspend fun plan(
    familyId: String,
    shareId: String,
  ): Outcome<SharedPlan>

  /** A page of the shared recipe library. */
  suspend fun recipes(
    familyId: String,
    shareId: String,
    limit: Int,
    offset: Int,
  ): Outcome<SharedRecipePage>

  /** One shared recipe. */
  suspend fun recipe(
    familyId: String,
    shareId: String,
    ref: String,
  ): Outcome<SharedRecipe>

  /** Change whether a share carries recipes. */
  suspend fun setRecipes(
    familyId: String,
    shareId: String,
    includeRecipes: Boolean,
  ): Outcome<FamilyShare>
}
