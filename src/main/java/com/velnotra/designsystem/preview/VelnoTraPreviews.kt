package com.velnotra.designsystem.preview

/** Marks a VelnoTra component preview. */
public annotation class VelnoTraPreviews
