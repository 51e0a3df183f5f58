package com.velnotra.designsystem.preview

/** Marks a VelnoTra screen preview. */
public annotation class VelnoTraScreenPreviews
