package com.velnotra.feature.grocery.navigation

import kotlinx.serialization.Serializable

/** 장보기 화면의 내비게이션 목적지. */
@Serializable
data object GroceryRoute
