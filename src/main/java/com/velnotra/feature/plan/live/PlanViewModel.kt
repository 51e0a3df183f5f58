package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * Private to this file, so these limits are read only by code here.
 */
private const val COMMENT_MAX_LENGTH = 500

private const val COMMON_DISHES = 8

private const val COMMON_MIN_CHARS = 2

/** Pre-built texts for rejected dish names. */
internal val NAME_TAKEN = uiText(R.string.plan_dish_name_taken)
internal val ARCHIVED_NAME = uiText(R.string.plan_dish_name_archived)
