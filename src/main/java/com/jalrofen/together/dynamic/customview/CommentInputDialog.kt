/*
 * Shows a comment box as a dialog fragment. It opens the soft keyboard on resume, caps typed text
 * at a width of 400 and passes the trimmed text to a callback on send. showInput stores the hint,
 * callback and clear flag that onViewCreated later reads, and shows the dialog. A
 * KeyboardVisibilityObserver on the host activity's decor view reports the keyboard height, which
 * moves the window, and hiding the keyboard dismisses the dialog. The layout depends on the host:
 * a full-width bottom panel in most activities, or a fixed-width box lined up with an anchor view
 * inside UnityActivity.
 */
package com.jalrofen.together.dynamic.customview

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.binding.CommentInputBinding
import com.jalrofen.together.common.text.truncateTo400
import com.jalrofen.together.fragment.BaseDialogFragment
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.KeyboardVisibilityObserver
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.stringWidth
import com.jalrofen.together.util.resource.StarlingUtil

class CommentInputDialog(
    onShow: () -> Unit = {},
    onDismiss: () -> Unit = {},
) : BaseDialogFragment() {

    // The constructor lambdas are kept in fields: onShowCallback runs on every onResume, and
    // onDismissCallback runs after every dismissal.
    private val onShowCallback: () -> Unit = onShow
    private val onDismissCallback: () -> Unit = onDismiss

    private var _binding: CommentInputBinding? = null
    // Throws if read before onCreateView sets _binding.
    private val binding: CommentInputBinding get() = _binding!!

    // A no-op until showInput replaces it; it is called with the trimmed text when send is tapped.
    private var sendCallback: (String) -> Unit = { _ -> }
    private var hintText: String = ""
    // Zero means no height has been reported yet, and updateWindowLayout only sets y when it is
    // non-zero.
    private var keyboardHeight = 0 // 存储键盘高度
    private lateinit var keyboardManager: KeyboardVisibilityObserver

    // Set by showInput; when true, onViewCreated clears the input after layout.
    private var clearOnShow = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommentInputBinding.inflate(inflater, container, false)

        // rootView is null when the fragment has no activity, and the observer is built on it
        // either way.
        val rootView = activity?.window?.decorView
        keyboardManager = KeyboardVisibilityObserver(rootView).apply {
            addListener(keyboardListener)
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so keyboard events stop reaching a destroyed dialog.
        keyboardManager.removeListener(keyboardListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden before the base dismissal runs, using the dialog's focused view
        // while the window still exists.
        CommonUtil.hideSoftInput(context, this.dialog?.currentFocus)
        super.onDismiss(dialog)

        onDismissCallback()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onResume() {
        super.onResume()
        // Posting waits until the input is attached, so the focus and keyboard requests take
        // effect.
        binding.etInput.post {
            binding.etInput.requestFocus()
            CommonUtil.showSoftInput(context, binding.etInput)
        }
        // Any touch-down on the dialog window hides the keyboard; returning false lets the touch
        // go on to normal handling.
        dialog?.window?.decorView?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN)
                CommonUtil.hideSoftInput(context, binding.etInput)
            false
        }
        // Consume clicks on the input area itself
        binding.root.setOnClickListener {
        }
        onShowCallback()
    }

    override fun onStart() {
        super.onStart()
        // The transparent window background removes the default dialog frame behind the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        updateWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On send: hide the keyboard, pass the trimmed text, clear the field, then dismiss, but
        // only if the dialog is still showing.
        binding.sendButton.setOnClickListener {
            CommonUtil.hideSoftInput(context, binding.etInput)
            sendCallback(binding.etInput.text.toString().trim())
            binding.etInput.text.clear()
            if (dialog?.isShowing == true)
                dismiss()
        }

        val text = binding.etInput.text
        // Send starts enabled only if the field already holds text.
        binding.sendButton.isEnabled = text?.isNotEmpty() ?: false
        binding.etInput.hint = hintText
        if (clearOnShow) {
            // Posted so the clear runs after the view is attached.
            binding.etInput.post {
                binding.etInput.text.clear()
            }
        }

        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // For example, if the text measures 401, a toast shows the limit and the field is
            // replaced by truncateTo400's result; setText runs this method again with the new
            // text.
            override fun afterTextChanged(s: Editable?) {
                val maxWord = 400
                if (s.toString().stringWidth() > maxWord) {
                    ToastUtil.showToast(
                        StarlingUtil.getContextStringWithArgs(
                            context, R.string.max_word_limit_text, mapOf("num" to maxWord)
                        )
                    )
                    val currentText = s.toString()
                    val cutMaxWordText = currentText.truncateTo400()
                    binding.etInput.setText(cutMaxWordText)
                }
                // This checks for any content, not trimmed content, so spaces alone enable send.
                binding.sendButton.isEnabled = s?.isNotEmpty() ?: false
            }
        })
    }

    // Works out the window size and position from the host and keyboardHeight; it runs from
    // onStart and whenever the keyboard height changes.
    private fun updateWindowLayout() {
        dialog?.window?.let { window ->
            val params = window.attributes
            // In other hosts the dialog is a full-width panel, d262 high, at the bottom.
            if (!FragmentNavigator.isInUnityActivity(this)) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = resources.getDimension(R.dimen.d262).toInt()
                window.setGravity(Gravity.BOTTOM)
            } else {
                // UnityActivity 模式
                if (activity !is UnityActivity) {
                    // Returning here leaves the window attributes unchanged.
                    return
                }
                val dangerLayoutHeight = resources.getDimension(R.dimen.d262).toInt()
                params.height = dangerLayoutHeight
                params.width = CommonUtil.dpToPx250()
                val location = IntArray(2)
                val targetView = (activity as UnityActivity).getGameMenuFragment()
                    .getAnchorLayout()
                // If there is no anchor, location stays 0,0 and the dialog sits at the left edge.
                targetView?.getLocationOnScreen(location)
                window.setGravity(Gravity.START or Gravity.TOP)
                if (keyboardHeight != 0) {
                    window.setGravity(Gravity.START or Gravity.TOP)
                    // Places the dialog just above the keyboard: screen height 1080, dialog height
                    // 600, keyboard 300 gives y = 180.
                    params.y = resources.displayMetrics.heightPixels - (dangerLayoutHeight + keyboardHeight)
                }
                // Only x follows the anchor; y comes from the keyboard calculation, or keeps
                // whatever the window attributes already hold.
                params.x = location[0]
            }

            window.attributes = params
        }

    }


    // Keyboard shown updates the height and layout; keyboard hidden closes the dialog if it is
    // showing.
    private val keyboardListener = object : KeyboardVisibilityObserver.KeyboardListener {
        override fun onKeyboardShown(height: Int) {
            setKeyboardHeight(height)
        }

        override fun onKeyboardHidden() {
            if (dialog?.isShowing == true)
                dismiss()
        }
    }

    // Skips the relayout when the reported height has not changed.
    fun setKeyboardHeight(height: Int) {
        if (keyboardHeight != height) {
            keyboardHeight = height
            updateWindowLayout()
        }
    }

    // The first call shows the fragment through the manager, and later calls re-show the existing
    // dialog. show commits asynchronously, so the fields assigned after it are in place before
    // onViewCreated reads them.
    fun showInput(
        fragmentManager: FragmentManager,
        hintText: String,
        clearOnShow: Boolean = false,
        sendCallback: (String) -> Unit
    ) {
        if (!isAdded) {
            show(fragmentManager, "input_dialog")
        } else {
            dialog?.show()
        }
        this.hintText = hintText
        this.sendCallback = sendCallback
        this.clearOnShow = clearOnShow
    }
}
