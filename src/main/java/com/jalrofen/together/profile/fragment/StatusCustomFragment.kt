/*
 * Lets the user compose a custom status from an emoji picked in a grid plus a short text, editing
 * a StatusModel held by a StatusViewModel scoped to the parent fragment. Typed text is filtered
 * through sanitize and pushed to the view model, and emoji taps push an emoji id. The view model's
 * editingStatus LiveData drives bindStatus, which redraws the emoji preview, the length counter
 * and the Save button. Save asks the view model to submit and reacts to the returned
 * TextCheckResult. onResume and onHiddenChanged copy the view model's text back into the input
 * field.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.FragmentStatusCustomBinding
import com.jalrofen.together.binding.ItemEmojiBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.profile.customview.StatusLabelView
import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.viewmodels.StatusViewModel
import com.jalrofen.together.profile.viewmodels.TextCheckResult
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.StringWidthUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import java.util.regex.Pattern

class StatusCustomFragment() : BaseFragment() {
    // hasInitialStatus goes in the arguments, so that the fragment the system recreates has it too;
    // the initial status only seeds the shared view model, which keeps the edit across a rotation.
    constructor(hasInitialStatus: Boolean, initialStatus: StatusModel?) : this() {
        arguments = Bundle().apply { putBoolean("has_initial_status", hasInitialStatus) }
        this.initialStatus = initialStatus
    }

    /**
     * Reads from the arguments. requireArguments throws if none were set, so the fragment must be
     * built through the two-argument constructor before its view is created.
     */
    private val hasInitialStatus: Boolean get() = requireArguments().getBoolean("has_initial_status")
    /**
     * Held only in memory and never written to the arguments, so it is null after recreation.
     */
    private var initialStatus: StatusModel? = null

    private var binding: FragmentStatusCustomBinding? = null

    /**
     * Throws a NullPointerException if used before onCreateView has inflated the binding.
     */
    private val requireBinding get() = binding!!

    /**
     * The view model belongs to the parent fragment, so the parent and any sibling fragments see
     * the same editing state.
     */
    private val viewModel: StatusViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStatusCustomBinding.inflate(inflater, container, false)

        // Seed the shared view model before the observer below binds, so the first bind shows the
        // initial status; a recreated fragment finds the edit still in the view model.
        if (hasInitialStatus && savedInstanceState == null) {
            viewModel.setEditingStatus(initialStatus)
        }

        requireBinding.apply {
            listOf(tvTitle, tvSave, tvHint).forEach {
                it.typeface = TypefaceUtil.getSemiboldTypeface()
            }

            // With 8 columns, the 100 emojis fill 12 full rows plus a 13th row holding 4.
            rvEmoji.layoutManager = GridLayoutManager(context, 8)
            rvEmoji.adapter = EmojiAdapter()

            tvCancel.setOnClickListener {
                CommonUtil.hideSoftInput(context, requireBinding.root)
                // With no initial status, Cancel discards both the selection and the edit. With an
                // initial status, it keeps the edit and only disables submitting.
                if (!hasInitialStatus) {
                    viewModel.resetSelection()
                    viewModel.setEditingStatus(null)
                } else {
                    viewModel.disableSubmit()
                }
            }

            tvSave.setOnClickListener {
                // The view model validates the edit and reports back through this callback. Only
                // SUCCESS reports the event, hides the keyboard and disables further submits.
                viewModel.submitStatus { ret, status ->
                    when(ret) {
                        TextCheckResult.SUCCESS -> {
                            PageMonitor.getInstance().reportEvent("set_status_success", hashMapOf<String, Any?>(
                                "emoji_id" to status?.emojiId,
                                "status_text" to status?.status,
                                "is_customize" to 1
                            ))

                            CommonUtil.hideSoftInput(context, requireBinding.root)
                            viewModel.disableSubmit()
                        }
                        // Missing text or a missing emoji each get their own toast. Any other
                        // result is ignored.
                        TextCheckResult.EMPTY_TEXT -> ToastUtil.showToastById(R.string.profile_status_tip)
                        TextCheckResult.EMPTY_EMOJI -> ToastUtil.showToastById(R.string.profile_status_tip_2)
                        else -> { }
                    }
                }
            }

            viewModel.editingStatus.observe(viewLifecycleOwner) { status ->
                bindStatus(status)
            }

            etStatusContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

                override fun afterTextChanged(s: Editable?) {
                    val content = s.toString()
                    val sanitizedContent = sanitize(content)
                    // Calling setText inside afterTextChanged fires this watcher again with the
                    // cleaned text. sanitize leaves that text unchanged, so the second pass
                    // reaches updateContent and the recursion stops after one round.
                    if (content != sanitizedContent) {
                        requireBinding.etStatusContent.setText(sanitizedContent)
                        // setText moves the caret to the start, so it is put back at the end. For
                        // example, typing "ab!" leaves "ab" with the caret after the b.
                        requireBinding.etStatusContent.setSelection(sanitizedContent.length)
                    } else {
                        viewModel.updateContent(s.toString())
                    }
                }
            })
        }


        return requireBinding.root
    }

    private fun bindStatus(status: StatusModel?) {
        requireBinding.apply {
            // isNullOrEmpty also covers a null status, so a missing status or a missing emoji both
            // show the placeholder icon.
            if (status?.emojiId.isNullOrEmpty()) {
                ivEmoji.setImageResource(R.drawable.ic_emoji_base)
            } else {
                // The check above ensures that status and emojiId are both non-null at this point.
                ivEmoji.setImageDrawable(StatusLabelView.loadEmoji(requireContext(), status!!.emojiId!!))
            }

            if (status == null) {
                tvCount.text = "0/20"
                // The field is cleared only when it holds text, which avoids triggering the text
                // watcher when nothing would change.
                if (etStatusContent.text.isNotEmpty()) {
                    etStatusContent.text.clear()
                }
                tvCount.setTextColor(
                    ResourcesCompat.getColor(
                        this@StatusCustomFragment.resources,
                        R.color.grey_dc,
                        null
                    )
                )
            } else {
                // The counter shows the value from StringWidthUtil, not the character count.
                val curLen = StringWidthUtil.getStringWidth(status.status)
                tvCount.text = "$curLen/20"
                // The limit is 20 inclusive. A width of 20 shows "20/20" in grey with Save
                // enabled, while 21 shows "21/20" in red with Save made unclickable.
                if (curLen > 20) {
                    tvSave.setTextColor(resources.getColor(R.color.black_66, null))
                    tvSave.isClickable = false
                    tvCount.setTextColor(
                        ResourcesCompat.getColor(
                            this@StatusCustomFragment.resources,
                            R.color.red_ea,
                            null
                        )
                    )
                } else {
                    tvCount.setTextColor(
                        ResourcesCompat.getColor(
                            this@StatusCustomFragment.resources,
                            R.color.grey_dc,
                            null
                        )
                    )
                    tvSave.isClickable = true
                    tvSave.setTextColor(resources.getColor(com.bytedance.ttgame.main.R.color.black, null))
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The text is reloaded only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            // 每次切换到这个 fragment，从 viewModel 重新拿一遍数据
            requireBinding.etStatusContent.setText(viewModel.editingStatus.value?.status)
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次切换到这个 fragment，从 viewModel 重新拿一遍数据
        requireBinding.etStatusContent.setText(viewModel.editingStatus.value?.status)
    }

    private inner class EmojiAdapter : RecyclerView.Adapter<EmojiViewHolder>() {
        /**
         * Ids are "0" followed by the number, giving "01" up to "0100", 100 entries in all. The
         * list is built on first access.
         */
        private val emojis by lazy { (1..100).map { "0$it" }.toList() }

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            holder.bind(emojis[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            return EmojiViewHolder(ItemEmojiBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun getItemCount(): Int {
            return emojis.size
        }

    }

    private inner class EmojiViewHolder(private val binding: ItemEmojiBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(emoji: String) {
            binding.ivEmoji.setImageDrawable(StatusLabelView.loadEmoji(itemView.context, emoji))
            // The tap only updates the view model. The preview changes later, when the
            // editingStatus observer calls bindStatus.
            binding.root.setOnClickListener {
                viewModel.updateEmoji(emoji)
            }
        }

    }

    companion object {

        // Keeps only spaces, ASCII letters, digits and CJK ideographs.
        fun sanitize(content: String): String {
            // For example, "Hi, 2 you!" becomes "Hi 2 you", because the comma and the exclamation
            // mark are outside the allowed set and are removed.
            val pattern = Pattern.compile("[^\\x20a-zA-Z0-9\u4e00-\u9fa5]")
            val matcher = pattern.matcher(content)
            return matcher.replaceAll("")
        }

    }


}
