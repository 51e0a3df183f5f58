/*
 * Holds a person's id, display name and an optional photo URL.
 */
package com.velnotra.feature.recipes.ui

data class LibraryPerson(val id: String, val name: String, val photoUrl: String?)
