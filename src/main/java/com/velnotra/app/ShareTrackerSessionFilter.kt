package com.velnotra.app

import com.velnotra.model.session.SessionState

/** True for every [SessionState] except the transient [SessionState.Loading]. */
internal fun isNotLoading(state: SessionState): Boolean = state !is SessionState.Loading
