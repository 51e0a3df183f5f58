package com.velnotra.designsystem.component.importing

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface

@VelnoTraPreviews
@Composable private fun ImportCapturePreview() = PreviewSurface { }
