/*
 * Runs a WeChat login through the application's auth repository and publishes its progress as a
 * StateFlow of State. login() marks the state busy, awaits loginWeChat() in viewModelScope, then
 * stores the result. reset() restores the idle State, which is what lets login() run again once a
 * result is held.
 */
package top.zenridor.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import top.zenridor.app.QuizApplication

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    fun reset() {
        mutableState.value = State()
    }

    fun login() {
        // Ignore repeated requests while busy or once a result is present
        if (state.value.busy || state.value.result != null) return
        // Busy is set before the coroutine launches, so a second call made before loginWeChat()
        // returns already exits at the guard.
        mutableState.value = State(busy = true, result = null)
        viewModelScope.launch {
            val result = getApplication<QuizApplication>().authRepository.loginWeChat()
            mutableState.value = State(busy = false, result = result)
        }
    }

    /**
     * result stays null until a login finishes; busy is true only between the two writes in
     * login().
     */
    data class State(val busy: Boolean = false, val result: Result<Any?>? = null)
}
