package com.velnotra.model.follow

/** A People-search response. */
data class PeopleSearch(
    val kind: SearchKind,
    /** The exact term the search matched; null when there is none. */
    val exact: String?,
    val people: List<Person>,
)
