/*
 * Checks the field's text after every edit, showing an error on the field while any Han-script
 * character is present and clearing it otherwise.
 */
package app.invite

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

class ChineseCharacterWatcher(private val input: TextInputEditText) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // A null editable becomes the string "null", which has no Han characters, so the error is
        // cleared.
        val text = editable.toString()
        var error: String? = null
        for (ch in text) {
            if (Character.UnicodeScript.of(ch.code) == Character.UnicodeScript.HAN) {
                error = "请填写正确的支付宝账号（手机号或邮箱），不能包含中文"
                break
            }
        }
        // Passing null removes any error shown earlier.
        input.setError(error)
    }
}
