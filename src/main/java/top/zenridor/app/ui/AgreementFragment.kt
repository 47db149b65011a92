/*
 * Shows a message taken from the fragment arguments, turns the first occurrence of a fixed
 * bracketed phrase in it into a tappable link to the terms document, and shows or hides a contact
 * button based on the app config LiveData. newInstance stores the text under ARG_CONTENT.
 * onViewCreated reads it back and uses a string resource instead when the text is missing or
 * blank. It then binds the text, the button click and the config observer.
 */
package top.zenridor.app.ui

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.binding.SimpleRowBinding
import app.resources.ColorIds as ColorRes
import app.resources.LayoutIds
import app.resources.StringIds as StringResources
import top.zenridor.app.data.quiz.AppConfigResponse

class AgreementFragment : Fragment(LayoutIds.fragmentAgreement) {

    companion object {
        private const val ARG_CONTENT = "message"

        fun newInstance(message: String): AgreementFragment = AgreementFragment().apply {
            arguments = bundleOf(ARG_CONTENT to message)
        }
    }

    private fun getMainActivity(): MainActivity? = activity as? MainActivity

    private fun bindBanMessage(binding: SimpleRowBinding, content: String) {
        val spannable = SpannableString(content)
        val linkText = "《用户协议》"
        // Only the first match is linked. Because the phrase is six characters long, a match at
        // index 3 gives a span from 3 to 9, with the end excluded. When there is no match, the
        // text is set plain and no movement method is installed.
        val start = spannable.indexOf(linkText)
        if (start >= 0) {
            val linkColor = ContextCompat.getColor(requireContext(), ColorRes.agreementLink)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) = LegalDoc.show(widget, LegalDoc.LegalDocType.TERMS)
                    override fun updateDrawState(ds: TextPaint) { ds.color = linkColor; ds.isUnderlineText = false }
                },
                start, start + linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // Without LinkMovementMethod the ClickableSpan never receives taps, and the
            // transparent highlight colour hides the tap highlight.
            binding.messageText.movementMethod = LinkMovementMethod.getInstance()
            binding.messageText.highlightColor = Color.TRANSPARENT
        }
        binding.messageText.text = spannable
    }

    private fun updateContactVisibility(binding: SimpleRowBinding, config: top.zenridor.app.data.quiz.AppConfigResponse?) {
        // A null config, or no value for the flag, keeps the button visible.
        binding.contactButton.visibility = if (config?.bannedContactEnabled ?: true) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = SimpleRowBinding.bind(view)

        val content = requireArguments().getString(ARG_CONTENT).orEmpty()
            .ifBlank { getString(StringResources.agreementDefaultMessage) }
        bindBanMessage(binding, content)

        binding.contactButton.setOnClickListener { getMainActivity()?.showServiceDialog() }

        // The observer is tied to viewLifecycleOwner, so it stops with the view. If the host is
        // not MainActivity, no observer is set and the button keeps its layout visibility.
        getMainActivity()?.quizApplication?.configLiveData?.observe(viewLifecycleOwner) { config ->
            updateContactVisibility(binding, config)
        }
    }
}
