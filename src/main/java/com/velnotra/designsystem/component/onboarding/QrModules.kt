package com.velnotra.designsystem.component.onboarding

/**
 * 정사각형 QR 모듈 격자. [dark]는 행 우선으로 담긴다.
 */
class QrModules(val size: Int, private val dark: BooleanArray) {
    init {
        require(size > 0 && dark.size == size * size) { "A QR code is square" }
    }

    /**
     * Row-major index: with size 3, x=2 and y=1 read dark[5].
     */
    operator fun get(x: Int, y: Int) = dark[y * size + x]

    val darkCount get() = dark.count { it }
}
