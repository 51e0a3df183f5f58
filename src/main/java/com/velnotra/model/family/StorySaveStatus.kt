package com.velnotra.model.family

/** Recipe save state on a story card. */
enum class StorySaveStatus { CAN_SAVE, SAVED, IN_YOUR_LIBRARY }
