/*
 * Forwards each text change and, for non-empty text, restarts a 500 ms check on the shared
 * Handler, so onTextStopped runs after typing pauses.
 */
package com.callazo.novel.ui.common

import android.os.Handler
import androidx.compose.runtime.MutableState

/**
 * 텍스트 변경을 전달하고, 입력이 500ms 동안 멈추면 onTextStopped를 호출합니다.
 */
private class DebouncedTextChangeHandler(
    private val onValueChange: (String) -> Unit,
    private val lastTypedTime: MutableState<Long>,
    private val handlerState: MutableState<Handler>,
    private val onTextStopped: () -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        onValueChange(it)
        if (it.isNotEmpty()) {
            lastTypedTime.value = System.currentTimeMillis()
            // Dropping pending work first leaves only the newest check; empty text posts nothing
            // and cancels nothing.
            handlerState.value.removeCallbacksAndMessages(null)
            handlerState.value.postDelayed({
                if (System.currentTimeMillis() - lastTypedTime.value >= 500) {
                    onTextStopped()
                }
            }, 500)
        }
    }
}
