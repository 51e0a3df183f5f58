package com.velnotra.app.update

/** Holds the last update state shown. */
internal class LastShown(
  var state: UpdateState = UpdateState.Ready("", null),
)
