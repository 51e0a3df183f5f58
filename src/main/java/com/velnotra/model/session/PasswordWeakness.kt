package com.velnotra.model.session

/**
 * Why a password was rejected. [Unknown] covers any other reason.
 */
enum class PasswordWeakness { TooShort, TooLong, TooCommon, TooObvious, Unknown }
