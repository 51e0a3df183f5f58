package com.velnotra.feature.discover.ui
