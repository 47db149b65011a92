/*
 * Shows a non-cancelable privacy consent dialog. Its button texts and body come from the cached
 * PrivacyDialogConfig, which is replaced by the public legal config store's current value and by
 * later values the store emits. Keywords in the body become colored clickable spans that open
 * LegalDoc. A wrapping window callback passes touches on the two buttons and on links through.
 * Touches outside the window, releases outside the dialog root, and taps on body text without a
 * link instead call requestConsent(), which opens a second confirm dialog. isProcessing keeps only
 * one consent dialog open at a time, and agreeing calls MainActivity.initSession() before
 * dismissing.
 */
package top.zenridor.app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.ConfirmDialogBinding
import app.belvezo.DialogHelper
import app.resources.ColorIds as ColorRes
import app.resources.StringIds as StringResources
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import top.zenridor.app.QuizApplication
import top.zenridor.app.data.quiz.PrivacyDialogConfig
import top.zenridor.app.data.quiz.PrivacyDialogConfigStore

class PrivacyDialogFragment : DialogFragment() {

	/**
	 * Set in onCreateDialog and cleared in onDestroyView; the config collector and the touch
	 * wrapper both check it before using any views.
	 */
	private var binding: ConfirmDialogBinding? = null
	private var job: Job? = null

	/**
	 * Set true while the consent dialog opened by requestConsent() is showing; cleared by either
	 * of its answers and by onDestroyView.
	 */
	private var isProcessing: Boolean = false

	init {
		// Back presses do not close the dialog; leaving it depends on the button handlers.
		this.setCancelable(false)
	}

	/**
	 * 将配置信息绑定到弹窗组件
	 * @param currentBinding 当前弹窗的绑定实例
	 * @param dialogConfig 配置信息，可能为 null
	 */
	private fun bindConfig(currentBinding: ConfirmDialogBinding, dialogConfig: PrivacyDialogConfig?) {
		// 设置同意按钮文案
		val confirmText = dialogConfig?.agreeText?.trim()?.takeIf { it.isNotEmpty() } ?: getString(StringResources.AGREE)
		// The same trimmed text is passed into the default body string, so the body names the
		// button text actually shown; a blank configured value falls back to the string resource.
		currentBinding.btnAgree.text = confirmText

		// 设置取消按钮文案
		currentBinding.btnDisagree.text = dialogConfig?.disagreeText?.trim()?.takeIf { it.isNotEmpty() } ?: getString(StringResources.DISAGREE)

		// 设置隐私弹窗正文
		val content = dialogConfig?.dialogText?.trim()?.takeIf { it.isNotEmpty() }
			?: getString(StringResources.PRIVACY_DIALOG_BODY, confirmText)
		// Each call builds a new SpannableString, so repeated binds from the collector replace the
		// old spans rather than adding to them.
		this.applyLinks(currentBinding.body, content)
	}

	/**
	 * 给协议正文中的关键字设置点击链接并高亮显示
	 * @param textView 显示正文的 TextView
	 * @param content 正文内容
	 */
	private fun applyLinks(textView: TextView, content: CharSequence) {
		val spannableString = SpannableString(content)
		val linkColor = ContextCompat.getColor(this.requireContext(), ColorRes.PRIVACY_LINK)
		// A keyword missing from the content is skipped, so a configured body without these
		// literals shows no links.
		this.applyClickableSpan(spannableString, linkColor, "《用户协议》", LegalDoc.LegalDocType.TERMS)
		this.applyClickableSpan(spannableString, linkColor, "《隐私政策》", LegalDoc.LegalDocType.PRIVACY)
		this.applyClickableSpan(spannableString, linkColor, "《敏感权限说明》", LegalDoc.LegalDocType.PERMISSIONS)
		textView.text = spannableString
		textView.movementMethod = LinkMovementMethod.getInstance()
		// A transparent highlight hides the pressed-link background that LinkMovementMethod would
		// otherwise draw.
		textView.highlightColor = Color.TRANSPARENT
	}

	/**
	 * 给指定关键字添加点击效果
	 * @param spannableString 需要处理的字符串
	 * @param linkColor 链接颜色
	 * @param clickableText 指定关键字
	 * @param linkType 链接类型
	 */
	private fun applyClickableSpan(spannableString: SpannableString, linkColor: Int, clickableText: String, linkType: LegalDoc.LegalDocType) {
		// Only the first occurrence of the keyword gets a span.
		val startIndex = spannableString.indexOf(clickableText)
		if (startIndex < 0) return
		val clickableSpan = object : ClickableSpan() {
			override fun onClick(view: View) {
				LegalDoc.show(view, linkType)
			}

			override fun updateDrawState(textPaint: TextPaint) {
				textPaint.color = linkColor
				// The link color is kept and the default span underline is turned off.
				textPaint.isUnderlineText = false
			}
		}
		spannableString.setSpan(clickableSpan, startIndex, startIndex + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val layoutBinding = ConfirmDialogBinding.inflate(this.layoutInflater)
		this.binding = layoutBinding
		// Caps the body at 40% of the screen height; for example, 2000 px becomes a max height of
		// 800.
		layoutBinding.body.maxHeight = (this.resources.displayMetrics.heightPixels * 0.4f).toInt()
		val applicationContext = this.requireContext().applicationContext
		// Starts from the locally cached config; a non-null dialog() from the store's current
		// value overrides it, and otherwise the cached one stays.
		var currentDialogConfig = PrivacyDialogConfigStore.cached(applicationContext)
		val quizApplication = applicationContext as QuizApplication
		quizApplication.publicLegalConfigStore.current.value?.dialog()?.let {
			currentDialogConfig = it
		}
		this.bindConfig(layoutBinding, currentDialogConfig)
		// refresh() runs before collection begins, and this job is cancelled in onDestroyView.
		this.job = this.lifecycleScope.launch {
			quizApplication.publicLegalConfigStore.refresh()
			// Null values are skipped. Updates stop applying once the fragment's binding is no
			// longer the instance inflated here, checked by identity.
			quizApplication.publicLegalConfigStore.current.collect { latestConfig ->
				if (this@PrivacyDialogFragment.binding !== layoutBinding || latestConfig == null) return@collect
				this@PrivacyDialogFragment.bindConfig(layoutBinding, latestConfig.dialog())
			}
		}
		layoutBinding.btnAgree.setOnClickListener { this.onAgreeClick(it) }
		layoutBinding.btnDisagree.setOnClickListener { this.onDisagreeClick(it) }
		layoutBinding.root.setOnClickListener { this.onRootClick(it) }
		layoutBinding.titleText.setOnClickListener { this.onTitleClick(it) }
		return MaterialAlertDialogBuilder(this.requireContext()).setView(layoutBinding.root).create()
	}

	/**
	 * The collector is cancelled before the binding is released so that it cannot bind into views
	 * that are going away.
	 */
	override fun onDestroyView() {
		this.job?.cancel()
		this.job = null
		this.isProcessing = false
		super.onDestroyView()
		// With binding null, the touch wrapper forwards every event unchanged.
		this.binding = null
	}

	override fun onStart() {
		super.onStart()
		val dialog = this.dialog ?: return
		dialog.setCanceledOnTouchOutside(false)
		val window = dialog.window ?: return
		// Without an existing callback there is nothing to delegate to, so no touch interception
		// is installed.
		val originalCallback = window.callback ?: return
		window.callback = WindowCallbackWrapper(originalCallback, this)
	}

	/**
	 * 请求用户做出隐私同意选择，若已处理则不再弹出
	 */
	private fun requestConsent() {
		// Returns while a consent dialog is already open or when the fragment is detached.
		if (!this.isAdded || this.isProcessing) return
		this.isProcessing = true
		DialogHelper.showConfirmDialog(
			context = this.requireContext(),
			title = "是否同意协议并授权登录",
			message = "",
			confirm = "同意授权",
			dismiss = "不同意",
			outline = false,
			cancel = false,
			onConfirm = { this.onAgreeConfirmed() },
			onDismiss = { this.onDisagreeConfirmed() }
		)
	}

	/**
	 * 弹出二次确认弹窗
	 */
	private fun showExitConfirm() {
		// Its back choice calls noOp(), leaving the privacy dialog open.
		DialogHelper.showConfirmDialog(
			context = this.requireContext(),
			title = getString(StringResources.WECHAT_LOGIN_CANCEL_TITLE),
			message = getString(StringResources.WECHAT_LOGIN_CANCEL_MESSAGE),
			confirm = getString(StringResources.WECHAT_LOGIN_CANCEL_CONFIRM),
			dismiss = getString(StringResources.BACK),
			outline = false,
			cancel = false,
			onConfirm = { this.onLoginCancelled() },
			onDismiss = { this.noOp() }
		)
	}

	/**
	 * 用户选择同意协议
	 * @param view 触发点击事件的 View
	 */
	private fun onAgreeClick(view: View) {
		// Same outcome as onAgreeConfirmed(): the session is started and then the dialog is
		// dismissed.
		val mainActivity = this.requireActivity() as MainActivity
		mainActivity.initSession()
		this.dismiss()
	}

	/**
	 * 用户点击不同意按钮，关闭弹窗
	 * @param view 触发点击事件的 View
	 */
	private fun onDisagreeClick(view: View) {
		// Dismisses without calling initSession().
		this.dismiss()
	}

	/**
	 * 点击弹窗空白区域，尝试请求用户做出同意
	 * @param view 触发点击事件的 View
	 */
	private fun onRootClick(view: View) {
		this.requestConsent()
	}

	/**
	 * 点击标题，尝试请求用户做出同意
	 * @param view 触发点击事件的 View
	 */
	private fun onTitleClick(view: View) {
		this.requestConsent()
	}

	/**
	 * 用户确认同意协议后的回调
	 */
	private fun onAgreeConfirmed() {
		// Cleared first so that later outside taps can ask again.
		this.isProcessing = false
		val mainActivity = this.requireActivity() as MainActivity
		mainActivity.initSession()
		this.dismiss()
	}

	/**
	 * 用户不同意协议后的回调
	 */
	private fun onDisagreeConfirmed() {
		this.isProcessing = false
		// Declining does not close the privacy dialog; it opens the exit confirmation instead.
		this.showExitConfirm()
	}

	/**
	 * 空操作方法，用于填充不处理事件的回调
	 */
	private fun noOp() {}

	/**
	 * 二次确认后关闭当前弹窗
	 */
	private fun onLoginCancelled() {
		// Closes the privacy dialog without starting a session.
		this.dismiss()
	}

	/**
	 * WindowCallback 的包装类
	 * 拦截弹窗外部及正文非链接处的触摸，改为请求用户做出同意
	 */
	private class WindowCallbackWrapper(
		private val callback: android.view.Window.Callback,
		private val fragment: PrivacyDialogFragment
	) : android.view.Window.Callback by callback {

		/**
		 * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from
		 * a drag.
		 */
		private var downX: Float = 0f
		private var downY: Float = 0f

		/**
		 * 判断触摸事件是否发生在目标视图内部
		 * @param viewRect 存储视图边界的Rect
		 * @param motionEvent 触摸事件
		 * @param targetView 目标视图
		 * @return 如果触摸点在目标视图内部返回true，否则返回false
		 */
		private fun isTouchInside(viewRect: Rect, motionEvent: MotionEvent, targetView: View): Boolean {
			// Compares the screen rectangle of the view with rawX/rawY, so both sides use screen
			// coordinates; the Rect passed in is overwritten each call.
			val location = IntArray(2)
			targetView.getLocationOnScreen(location)
			val left = location[0]
			val top = location[1]
			viewRect.set(left, top, left + targetView.width, top + targetView.height)
			return viewRect.contains(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())
		}

		override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
			// Once the view is destroyed, events go straight to the original callback.
			val currentBinding = this.fragment.binding ?: return this.callback.dispatchTouchEvent(motionEvent)
			val viewRect = Rect()
			// Touches on either button always get normal dispatch, so their click listeners work.
			if (this.isTouchInside(viewRect, motionEvent, currentBinding.btnAgree)) {
				return this.callback.dispatchTouchEvent(motionEvent)
			}
			if (this.isTouchInside(viewRect, motionEvent, currentBinding.btnDisagree)) {
				return this.callback.dispatchTouchEvent(motionEvent)
			}
			if (motionEvent.action == MotionEvent.ACTION_DOWN) {
				this.downX = motionEvent.rawX
				this.downY = motionEvent.rawY
			}
			// ACTION_OUTSIDE reports a touch beyond the dialog window; it is consumed.
			if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
				this.fragment.requestConsent()
				return true
			}
			// A release outside the dialog root is consumed and turned into a consent request.
			if (motionEvent.action == MotionEvent.ACTION_UP && !this.isTouchInside(viewRect, motionEvent, currentBinding.root)) {
				this.fragment.requestConsent()
				return true
			}
			val bodyText = this.fragment.binding?.body
			val touchSlop = android.view.ViewConfiguration.get(this.fragment.requireContext()).scaledTouchSlop.toFloat()
			if (motionEvent.action == MotionEvent.ACTION_UP && bodyText != null) {
				// A tap means movement within touch slop on both axes; for example, with a slop of
				// 16, a down at x=100 and an up at x=110 move 10 and count as a tap.
				if (abs(motionEvent.rawX - this.downX) <= touchSlop &&
						abs(motionEvent.rawY - this.downY) <= touchSlop &&
						this.isTouchInside(viewRect, motionEvent, bodyText)) {
					val location = IntArray(2)
					bodyText.getLocationOnScreen(location)
					val layout = bodyText.layout
					// Converts the screen point to text-layout coordinates by subtracting the view
					// position and padding and adding scroll; for example, rawY 500, top 300,
					// padding 20 and scrollY 40 give 220.
					val textY = (motionEvent.rawY - location[1] - bodyText.totalPaddingTop + bodyText.scrollY).toInt()
					val textX = motionEvent.rawX - location[0] - bodyText.totalPaddingLeft + bodyText.scrollX
					val lineIndex = layout?.getLineForVertical(textY)
					// Without a layout the offset falls back to 0.
					val offset = if (layout != null && lineIndex != null) layout.getOffsetForHorizontal(lineIndex, textX) else 0
					val textSpan = bodyText.text as? Spanned
					if (textSpan == null) {
						this.fragment.requestConsent()
						return true
					}
					// Looks for a span at the tapped character; a tap on body text with no link is
					// consumed and asks for consent.
					val clickableSpans: Array<ClickableSpan>? = textSpan.getSpans(offset, offset, ClickableSpan::class.java)
					if (clickableSpans.isNullOrEmpty()) {
						this.fragment.requestConsent()
						return true
					}
				}
			}
			// Drags such as body scrolling, taps on links and other actions all reach the dialog
			// normally.
			return this.callback.dispatchTouchEvent(motionEvent)
		}

		/**
		 * This and the following overrides forward each call unchanged to the wrapped callback.
		 */
		override fun onSearchRequested(): Boolean {
			return this.callback.onSearchRequested()
		}

		override fun onWindowStartingActionMode(actionCallback: android.view.ActionMode.Callback): android.view.ActionMode? {
			return this.callback.onWindowStartingActionMode(actionCallback)
		}

		override fun onSearchRequested(searchEvent: android.view.SearchEvent): Boolean {
			return this.callback.onSearchRequested(searchEvent)
		}

		override fun onWindowStartingActionMode(actionCallback: android.view.ActionMode.Callback, type: Int): android.view.ActionMode? {
			return this.callback.onWindowStartingActionMode(actionCallback, type)
		}

		override fun dispatchGenericMotionEvent(motionEvent: MotionEvent): Boolean {
			return this.callback.dispatchGenericMotionEvent(motionEvent)
		}

		override fun dispatchKeyEvent(keyEvent: android.view.KeyEvent): Boolean {
			return this.callback.dispatchKeyEvent(keyEvent)
		}

		override fun dispatchKeyShortcutEvent(keyEvent: android.view.KeyEvent): Boolean {
			return this.callback.dispatchKeyShortcutEvent(keyEvent)
		}

		override fun dispatchPopulateAccessibilityEvent(accessibilityEvent: android.view.accessibility.AccessibilityEvent): Boolean {
			return this.callback.dispatchPopulateAccessibilityEvent(accessibilityEvent)
		}

		override fun dispatchTrackballEvent(motionEvent: MotionEvent): Boolean {
			return this.callback.dispatchTrackballEvent(motionEvent)
		}

		override fun onActionModeFinished(actionMode: android.view.ActionMode) {
			this.callback.onActionModeFinished(actionMode)
		}

		override fun onActionModeStarted(actionMode: android.view.ActionMode) {
			this.callback.onActionModeStarted(actionMode)
		}

		override fun onAttachedToWindow() {
			this.callback.onAttachedToWindow()
		}

		override fun onContentChanged() {
			this.callback.onContentChanged()
		}

		override fun onCreatePanelMenu(featureId: Int, menu: android.view.Menu): Boolean {
			return this.callback.onCreatePanelMenu(featureId, menu)
		}

		override fun onCreatePanelView(featureId: Int): View? {
			return this.callback.onCreatePanelView(featureId)
		}

		override fun onDetachedFromWindow() {
			this.callback.onDetachedFromWindow()
		}

		override fun onMenuItemSelected(featureId: Int, menuItem: android.view.MenuItem): Boolean {
			return this.callback.onMenuItemSelected(featureId, menuItem)
		}

		override fun onMenuOpened(featureId: Int, menu: android.view.Menu): Boolean {
			return this.callback.onMenuOpened(featureId, menu)
		}

		override fun onPanelClosed(featureId: Int, menu: android.view.Menu) {
			this.callback.onPanelClosed(featureId, menu)
		}

		override fun onPreparePanel(featureId: Int, view: View?, menu: android.view.Menu): Boolean {
			return this.callback.onPreparePanel(featureId, view, menu)
		}

		override fun onWindowAttributesChanged(layoutParams: android.view.WindowManager.LayoutParams) {
			this.callback.onWindowAttributesChanged(layoutParams)
		}

		override fun onWindowFocusChanged(hasFocus: Boolean) {
			this.callback.onWindowFocusChanged(hasFocus)
		}
	}
}
