/*
 * Hosts the login page. A tap on the button starts LoginViewModel.login, and a collector of the
 * view model's state drives the button and the status line. The busy flag disables the button and
 * swaps its label. A finished result is taken once: success clears the status, resets the shared
 * QuizViewModel and closes the page, while failure shows the error message or a fallback text.
 */
package top.zenridor.app.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import top.zenridor.app.R

/** The full-screen login page: WeChat login through LoginViewModel. */
class LoginFragment : Fragment(R.layout.fragment_login) {

    private val loginViewModel: LoginViewModel by viewModels()
    private val quizViewModel: QuizViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val button = view.findViewById<Button>(R.id.loginButton)!!
        val status = view.findViewById<TextView>(R.id.loginStatus)!!
        button.setOnClickListener { loginViewModel.login() }
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // never touches stale views.
        viewLifecycleOwner.lifecycleScope.launch {
            loginViewModel.state.collect { state ->
                button.isEnabled = !state.busy
                button.text = if (state.busy) "正在登录…" else "微信登录"
                val result = state.result ?: return@collect
                // The result is handled once; reset lets the next tap log in again.
                loginViewModel.reset()
                if (result.isSuccess) {
                    status.text = ""
                    quizViewModel.reset()
                    // Pops the entry MainActivity pushed under the tag "standalone", including
                    // that entry, which removes this page and reveals what it hid.
                    parentFragmentManager.popBackStack("standalone", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    status.text = result.exceptionOrNull()?.message ?: "登录失败，请稍后重试"
                }
            }
        }
    }
}
