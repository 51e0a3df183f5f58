package com.velnotra.feature.discover.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

private const val BACK = 0
private const val SHOWN = 1

/** Wire a screen read to retry itself when connectivity returns; see [BackOnline]. */
fun ViewModel.retryWhenBackOnline(
    backOnline: Flow<Long>,
    state: MutableStateFlow<*>,
    retry: () -> Unit,
): BackOnline = BackOnline(viewModelScope, backOnline, state, retry)
