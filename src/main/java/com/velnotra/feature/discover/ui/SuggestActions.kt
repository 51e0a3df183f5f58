package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchIdea

/** Everything the suggest panel can do, bundled for one parameter. */
class SuggestActions(
    val onQueryChange: (String) -> Unit = {},
    val onClear: () -> Unit = {},
    val onSubmit: () -> Unit = {},
    val onCancel: () -> Unit = {},
    val onHit: (SearchHit) -> Unit = {},
    val onIdea: (SearchIdea) -> Unit = {},
)
