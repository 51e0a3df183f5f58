package com.velnotra.app.update

/** Holds the last update state shown. */
private class LastShown(
  var state: UpdateState = UpdateState.Ready("", null),
)
