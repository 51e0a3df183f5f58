package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import com.velnotra.feature.recipes.live.ImportStart
import com.velnotra.feature.recipes.live.ImportViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the import for whichever lead the route carries: an import to resume, a link, text,
 * or a photo that is read off the main thread first.
 */
internal suspend fun startLiveImport(
  route: LiveImportRoute,
  vm: ImportViewModel,
  context: Context,
) {
  // Only the first non-null lead starts, in the order resume, link, text, photo. A route with none
  // starts nothing.
  when {
    route.importId != null -> vm.start(ImportStart.Resume(route.importId))
    route.link != null -> vm.start(ImportStart.Link(route.link))
    route.text != null -> vm.start(ImportStart.Text(route.text))
    route.photoUri != null -> {
      // A failure in readPhoto is not caught here, so it leaves this function and no import
      // starts.
      val photo = withContext(Dispatchers.IO) { readForUpload(context, Uri.parse(route.photoUri)) }
      vm.start(ImportStart.Photo(photo ?: return))
    }
  }
}
