/*
 * Defines three fixed constants, Name, Phone and Email, distinguishing kinds of search.
 */
package com.velnotra.model.follow

enum class SearchKind { Name, Phone, Email }
