/*
 * Lists exactly two banner tones, Ready and Check, with no extra data.
 */
package com.velnotra.designsystem.component.importing

enum class ImportBannerTone { Ready, Check }
