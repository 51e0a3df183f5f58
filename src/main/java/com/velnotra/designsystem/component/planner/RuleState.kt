package com.velnotra.designsystem.component.planner

enum class RuleState { Done, Underway, Todo }
