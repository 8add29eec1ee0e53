/*
 * A single-line tag editor that shares TagEditViewModel with its parent fragment, which drives
 * submission and cancellation through the two public lambdas. Each edit passes through a text
 * watcher. It strips line breaks, shows the text width against a limit of 30, shows or hides the
 * clear button and tells the view model whether any non-blank text exists. The view model's dialog
 * flag in turn shows or hides the warning view. binding is set in onCreateView and cleared in
 * onDestroy, and every lambda and callback dereferences it with !!.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.CustomizeTagBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.profile.viewmodels.TagEditViewModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.StringWidthUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.view.dialog.MessageDialog

class CustomizeTagFragment : BaseFragment() {

    /**
     * The owner producer scopes the view model to the parent fragment, so the parent and this
     * fragment work on the same instance.
     */
    private val viewModel by viewModels<TagEditViewModel>({ requireParentFragment() })
    private var binding: CustomizeTagBinding? = null
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Width is measured on the untrimmed text, while addTag receives the trimmed text. A false
     * addTag result is reported as the max-tag toast, and an over-width entry raises the warning
     * through the view model.
     */
    val submitAction: () -> Boolean = {
        if (!isVisible) true
        else if (StringWidthUtil.getStringWidth(binding!!.etTag.text.toString()) > 30) {
            viewModel.showDialog()
            false
        } else if (viewModel.addTag(binding!!.etTag.text.toString().trim())) {
            binding!!.etTag.text.clear()
            true
        } else {
            ToastUtil.showToastById(R.string.publish_error_max_tag)
            false
        }
    }

    /**
     * The keyboard is hidden first. Non-empty text asks for confirmation, and only the positive
     * button clears the field and returns to flow mode.
     */
    val cancelAction: () -> Unit = {
        CommonUtil.hideSoftInput(context, binding!!.etTag)
        if (binding!!.etTag.text.isEmpty()) {
            viewModel.setFlowMode()
        } else {
            val dialog = MessageDialog(requireContext())
            dialog.setPositiveListener {
                dialog.dismiss()
                binding!!.etTag.text.clear()
                viewModel.setFlowMode()
            }
            dialog.setMessage(getString(R.string.title_tag_unsubmitted_tip))
            dialog.show()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = CustomizeTagBinding.inflate(layoutInflater, container, false)
        // Starts enabled only if the fragment is not hidden, and onHiddenChanged keeps it in step.
        // Registering it with viewLifecycleOwner removes it together with the view.
        backCallback = object : OnBackPressedCallback(!isHidden) {
            override fun handleOnBackPressed() {
                viewModel.setFlowMode()
            }

        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback!!)
        // The counter shows width from StringWidthUtil rather than the character count, for
        // example "12/30".
        binding!!.counter.text = "${StringWidthUtil.getStringWidth(binding!!.etTag.text.toString())}/30"
        if (binding!!.etTag.text.isEmpty()) {
            viewModel.setStateFlag(false)
            binding!!.clearButton.visibility = View.GONE
        }
        binding!!.clearButton.setOnClickListener { binding!!.etTag.text.clear() }
        binding!!.etTag.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val filter = stripNewlines(text)
                val length = StringWidthUtil.getStringWidth(filter)
                binding!!.counter.text = "$length/30"
                // The text is only rewritten when a line break was removed. setText fires this
                // watcher again with the filtered text, which then equals itself, so this stops
                // after one pass. Moving the selection to the end keeps the cursor after the
                // pasted text.
                if (text != filter) {
                    binding!!.etTag.setText(filter)
                    binding!!.etTag.setSelection(filter.length)
                }
                // Above 30 the counter turns red. At or below 30 it turns black and the warning is
                // withdrawn.
                if (length > 30) {
                    binding!!.counter.setTextColor(resources.getColor(R.color.color_FF695F, null))
                } else {
                    binding!!.counter.setTextColor(resources.getColor(R.color.black, null))
                    viewModel.hideDialog()
                }
                // Whitespace-only input counts as empty here, while the clear button below goes by
                // the untrimmed width.
                viewModel.setStateFlag(StringWidthUtil.getStringWidth(filter.trim()) != 0)
                binding!!.clearButton.visibility = if (length > 0) View.VISIBLE else View.GONE
            }

        })
        viewModel.dialogVisibleLiveData.observe(viewLifecycleOwner) { flag ->
            binding!!.warning.visibility = if (flag) View.VISIBLE else View.GONE
        }
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        backCallback?.isEnabled = !hidden
        // The flag is false only when the field is empty and the fragment is being shown. Every
        // hidden case sets it to true.
        if (binding!!.etTag.text.isEmpty() && !hidden) {
            viewModel.setStateFlag(false)
        } else {
            viewModel.setStateFlag(true)
        }
        // Hiding drops the keyboard, and showing brings it up with focus on the field.
        if (hidden) {
            CommonUtil.hideSoftInput(context, binding!!.etTag)
        } else {
            CommonUtil.toggleSoftInput(context)
            binding!!.etTag.requestFocus()
        }
    }

    override fun onResume() {
        super.onResume()
        // On resume the keyboard is toggled and focus returns to the tag field, the same as when
        // the fragment is shown.
        CommonUtil.toggleSoftInput(context)
        binding!!.etTag.requestFocus()
    }

    companion object {
        // Tags are single-line, so line breaks typed or pasted in are dropped
        private fun stripNewlines(text: String) = text.replace("\n", "")
    }
}
