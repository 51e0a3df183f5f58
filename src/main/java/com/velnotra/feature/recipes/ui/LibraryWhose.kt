/*
 * Two-value enum that tells Mine apart from Shared.
 */
package com.velnotra.feature.recipes.ui

enum class LibraryWhose { Mine, Shared }
