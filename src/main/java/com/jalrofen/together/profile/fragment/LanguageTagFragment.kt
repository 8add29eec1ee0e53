/*
 * Lets the user pick language tags from a searchable list read from a bundled JSON asset, keeping
 * the selection in a fragment-scoped view model. The fragment seeds that selection from the
 * "income_languages" argument, sends search text, item clicks and button taps to view model calls,
 * and redraws from three LiveData streams: selected tags, UI state and the language list. A
 * successful save reports an analytics event with the selection and navigates back, while leaving
 * with unsaved changes asks for confirmation first. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.ListPanelBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.customview.ProfileLabelView
import com.jalrofen.together.profile.viewmodels.LanguageModel
import com.jalrofen.together.profile.viewmodels.LanguageUIState
import com.jalrofen.together.profile.viewmodels.LanguageViewModel
import com.jalrofen.together.profile.viewmodels.SubmitResult
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.view.dialog.MessageDialog
import kotlin.io.readBytes
import kotlin.io.use
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanguageTagFragment : BaseFragment() {

  /**
   * Scoped to this fragment's own store, so selection and the modified flag outlive view
   * recreation but not the fragment itself.
   */
  private val viewModelLazy: kotlin.Lazy<LanguageViewModel> =
      createViewModelLazy(
          LanguageViewModel::class,
          { viewModelStore },
          { defaultViewModelCreationExtras },
          { defaultViewModelProviderFactory },
      )
  private val viewModel: LanguageViewModel
    get() = viewModelLazy.value
  private var binding: ListPanelBinding? = null
  /**
   * Throws if read after onDestroyView has cleared the binding, so only view callbacks and
   * observers tied to viewLifecycleOwner may use it.
   */
  private val mBinding: ListPanelBinding
    get() = binding!!

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    // Copy the incoming list before any observer is registered. A missing argument yields an empty
    // selection.
    // A selection the user has already changed is kept when the view is recreated.
    if (!viewModel.modified) {
      viewModel.setSelectedLanguages(
          arguments?.getStringArrayList("income_languages") ?: emptyList())
    }
    binding = ListPanelBinding.inflate(inflater, container, false)
    mBinding.root.setPadding(0, 0, 0, 0)
    // The divider is sized to the status bar height so the panel content starts below it.
    mBinding.dividerView.layoutParams.height = FragmentNavigator.getStatusBarHeightFor(this)
    // Acts as the back control: it goes back at once, or asks first when the selection has unsaved
    // changes.
    mBinding.leftIcon.setOnClickListener { onAddLanguageClick() }
    mBinding.etSearchText.addTextChangedListener(
        object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

          override fun afterTextChanged(s: Editable?) {
            // Runs after every edit, including when the text is cleared, so the list refilters on
            // each keystroke.
            viewModel.filterLanguages(s.toString())
          }
        }
    )

    mBinding.labelOne.setOnClickListener { onClearSearchClick() }
    mBinding.labelTwo.setOnClickListener { onSaveClick() }
    arrayOf(mBinding.labelFour, mBinding.labelTwo, mBinding.titleView).forEach {
      it.typeface = TypefaceUtil.getSemiboldTypeface()
    }

    viewModel.selectedLanguagesLiveData.observe(viewLifecycleOwner) { renderLanguageTags(it) }
    viewModel.uiStateLiveData.observe(viewLifecycleOwner) { updateLoadingVisibility(it) }
    // language list
    mBinding.itemList.layoutManager = LinearLayoutManager(requireContext())
    val languageAdapter = LanguageAdapter()
    // Only a MAX_ERROR result needs handling here; an accepted toggle reaches the screen through
    // selectedLanguagesLiveData.
    languageAdapter.onItemClick = { position, item ->
      when (viewModel.toggleLanguage(item, position)) {
        SubmitResult.MAX_ERROR -> {
          ToastUtil.showToastById(R.string.tags_interest_max_limit)
        }
        else -> {}
      }
    }
    mBinding.itemList.adapter = languageAdapter
    // readLanguageFile moves itself to the IO dispatcher, so the main thread only waits at await
    // and then hands the list to the view model.
    lifecycleScope.launch {
      viewModel.setLanguageItems(async { readLanguageFile() }.await())
    }

    // Registering after the launch is harmless, because LiveData delivers its latest value to a
    // new observer.
    viewModel.languageItemsLiveData.observe(viewLifecycleOwner) { updateLanguageList(it) }

    return mBinding.root
  }

  /**
   * Yields an empty list when the asset is missing or the JSON fails to parse, and logs the
   * failure instead of throwing.
   */
  private suspend fun readLanguageFile(): List<LanguageModel> =
      withContext(Dispatchers.IO) {
        var result: List<LanguageModel> = arrayListOf()
        try {
          val json =
              resources.assets
                  .open("profile_language.json")
                  .use { inputStream -> inputStream.readBytes().toString(Charsets.UTF_8) }
          result = Gson().fromJson(json, object : TypeToken<List<LanguageModel>>() {}.type)
        } catch (e: Exception) {
          HamletLogUtil.e(TAG, "parse profile_language.json failed")
        }
        result
      }

  private fun renderLanguageTags(languages: kotlin.collections.List<String>) {
    // removeAllViews also drops the flow helper, so it must be re-added before the labels are
    // attached to it.
    mBinding.contentLayout.removeAllViews()
    mBinding.contentLayout.addView(mBinding.flowHelper)
    languages.forEach { language ->
      val profileLabelView = ProfileLabelView(requireContext(), language) { labelName -> viewModel.removeLanguage(labelName) }
      // Each label needs its own id so the flow helper can reference it.
      profileLabelView.id = View.generateViewId()
      mBinding.contentLayout.addView(profileLabelView)
      mBinding.flowHelper.addView(profileLabelView)
    }
    // The counter is hard-coded against a cap of 8, e.g. three selected languages give "<title>
    // 3/8".
    val total = getString(R.string.profile_label_title) + " " + languages.size + "/8"
    mBinding.titleView.text = total
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared after super so the destroyed view hierarchy is not kept alive by this fragment.
    binding = null
  }

  override fun getPageModule(): String {
    return "me"
  }

  override fun getPageName(): String {
    return "me_subject_edit_language"
  }

  private fun updateLoadingVisibility(state: LanguageUIState) {
    // The action row is shown only while the UI state asks for the language list.
    if (state.showLanguageList) {
      mBinding.actionRow.visibility = View.VISIBLE
    } else {
      mBinding.actionRow.visibility = View.GONE
    }
  }

  /**
   * The cast relies on the LanguageAdapter installed in onCreateView.
   */
  private fun updateLanguageList(languages: List<LanguageModel>) {
    (mBinding.itemList.adapter as LanguageAdapter).setData(languages)
  }

  private fun onAddLanguageClick() {
    // The confirmation appears only when the view model reports changes, and confirming discards
    // them.
    if (viewModel.modified) {
      val confirmDialog = MessageDialog(requireContext())
      confirmDialog.setPositiveListener { onLoginConfirmed(confirmDialog) }
      confirmDialog.setMessage(getString(R.string.title_edit_language_dlg))
      confirmDialog.show()
    } else {
      NavigationUtil.goBack(this)
    }
  }

  private fun onLoginConfirmed(confirmDialog: MessageDialog) {
    confirmDialog.dismiss()
    NavigationUtil.goBack(this)
  }

  private fun onClearSearchClick() {
    // Clearing the text fires afterTextChanged, which reruns the filter with an empty query.
    mBinding.etSearchText.text.clear()
    mBinding.etSearchText.clearFocus()
    CommonUtil.hideSoftInput(context, mBinding.etSearchText)
  }

  private fun onSaveClick() {
    // On success the current selection is reported under "language_list" before leaving; on
    // failure a toast is shown and the screen stays open.
    viewModel.saveLanguages { isOK ->
      if (isOK) {
        val payload: HashMap<String, Any> = HashMap()
        payload["language_list"] = viewModel.selectedLanguages
        PageMonitor.getInstance().reportEvent(EVENT_NAME, payload)
        NavigationUtil.goBack(this)
      } else {
        ToastUtil.showErrorToast(activity)
      }
    }
  }

  companion object {
    private const val TAG = "LanguageTagFragment"
    private const val EVENT_NAME = "set_language_success"
  }
}
