/*
 * Marks a cook step as Done, Playing or Next; the enum holds no data.
 */
package com.velnotra.designsystem.component.importing

enum class CookStepState { Done, Playing, Next }
