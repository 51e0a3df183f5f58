/*
 * Lists the two feedback tones: Error and Empty.
 */
package com.velnotra.designsystem.component.feedback

public enum class StatusTone {
  Error,
  Empty,
}
