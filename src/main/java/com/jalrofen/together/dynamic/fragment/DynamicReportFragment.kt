/*
 * Runs a report screen where the user picks a reason, writes detail text, attaches up to five
 * images and submits them through ReportReasonViewModel. onCreateView copies the fragment
 * arguments into the view model before onViewCreated wires any view. Observers on reasonList,
 * canSubmit and loading then redraw the reason chips, set the submit button's state and show or
 * hide a loading dialog. Tapping the empty image slot asks for storage permission and then starts
 * a picker whose result goes into the adapter. A successful submit leaves this screen and opens a
 * completion screen, while a failure shows a server error toast.
 */
package com.jalrofen.together.dynamic.fragment

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.jalrofen.together.R
import com.jalrofen.together.binding.ReportBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.PermissionGuideFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.report.ReportCompleteFragment
import com.jalrofen.together.adapter.ImageSelectAdapter
import com.jalrofen.together.dynamic.viewmodel.ReportReasonViewModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FileUriUtils
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.PermissionUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.view.dialog.LoadingDialog

class DynamicReportFragment : BaseFragment() {
    private var _binding: ReportBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    private val viewModel: ReportReasonViewModel by viewModels()
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }
    /**
     * The limit of 5 here must stay in step with the "/5" text built in updateCount.
     */
    private val adapter: ImageSelectAdapter by lazy { ImageSelectAdapter().apply { maxItems = 5 } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReportBinding.inflate(inflater, container, false)
        // Without arguments the view model keeps its own defaults; a missing key yields 0 for
        // report_type and "" for the two ids.
        arguments?.let {
            viewModel.reportType = it.getInt("report_type")
            viewModel.contentId = it.getString("report_content_id", "")
            viewModel.targetId = it.getString("report_user_id", "")
        }
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to PermissionUtil, because the storage request in onViewCreated
        // goes through that helper.
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            rvImages.layoutManager = GridLayoutManager(context, 3)
            rvImages.adapter = adapter.apply {
                // Runs when the user taps the empty add-image slot. Only a granted permission
                // opens the picker, and a denial shows the permission guide instead.
                onEmptyClick = {
                    PermissionUtil.requestFragmentPermissions(
                        this@DynamicReportFragment,
                        PermissionUtil.getStoragePermissions(false),
                        object : PermissionUtil.PermissionCallback {
                            override fun onPermissionRequest(result: Boolean, permission: String) {
                                if (result) {
                                    CommonUtil.pickImage(imagePickerLauncher, false)
                                } else {
                                    PermissionGuideFragment.show()
                                }
                            }

                            override fun onPermissionRequest(result: Boolean, permissions: Array<out String>, grantResults: IntArray) {

                            }
                        }
                    )
                }
                // Only the count label is updated here, so the label shows the adapter's list size
                // after the removal.
                onRemoveClick = {
                    updateCount()
                }
            }
            ivClose.setOnClickListener {
                NavigationUtil.goBack(this@DynamicReportFragment)
            }
            btnSubmit.setOnClickListener {
                // Sends the raw detail text and the adapter's current image list. The callback
                // gets true on success.
                viewModel.submitReport(binding.etDetail.text.toString(), adapter.imageList) {
                    if (it) {
                        // This screen is popped before the completion screen is opened.
                        NavigationUtil.goBack(this@DynamicReportFragment)
                        FragmentNavigator.openFragment(ReportCompleteFragment(), null, false, false)
                    } else {
                        ToastUtil.showToastWithDuration(context, getString(R.string.server_error), 1)
                    }
                }
            }
            viewModel.reasonList.observe(viewLifecycleOwner) { reasons ->
                binding.reasonContainer.removeAllViews()
                binding.reasonContainer.addView(binding.flexboxLayout)
                binding.flexboxLayout.removeAllViews()
                reasons.forEachIndexed { index, reason ->
                    createReasonView(reason).apply {
                        setOnClickListener {
                            // Chip colors are fixed when the chip is created, so a new selection
                            // only appears once reasonList emits again and the chips are rebuilt.
                            viewModel.selectReason(index, reason)
                        }
                    }.let {
                        binding.flexboxLayout.addView(it)
                    }
                }
            }
            viewModel.canSubmit.observe(viewLifecycleOwner) {
                with(binding.btnSubmit) {
                    if (it) {
                        setBackgroundResource(R.drawable.red_round)
                    } else {
                        setBackgroundResource(R.drawable.light_red_round)
                    }
                    // The button is disabled together with its lighter background whenever
                    // canSubmit is false.
                    isEnabled = it
                }
            }
            viewModel.loading.observe(viewLifecycleOwner) {
                if (it) {
                    loadingDialog.show()
                } else {
                    loadingDialog.dismiss()
                }
            }
            // Loading starts only after every observer is attached, so the first emissions reach
            // the views.
            viewModel.loadReasons()
        }
    }

    /**
     * A selected item gets a red background with white text, and any other item gets light gray
     * with black text. The size is set in pixels because getDimension already returns a value
     * scaled to the screen.
     */
    private fun createReasonView(item: ReportReasonViewModel.ReportReasonItem): View {
        return TextView(context).apply {
            if (item.selected) {
                setBackgroundResource(R.drawable.red_round)
            } else {
                setBackgroundResource(R.drawable.light_gray_round)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_12))
            setTextColor(resources.getColor(if (item.selected) com.just.agentweb.R.color.white else R.color.black, null))
            setPadding(
                resources.getDimension(R.dimen.dp_10).toInt(),
                resources.getDimension(R.dimen.dp_7).toInt(),
                resources.getDimension(R.dimen.dp_10).toInt(),
                resources.getDimension(R.dimen.dp_7).toInt(),
            )
            text = item.detail
            // A generated id keeps each rebuilt chip's id distinct within the layout.
            id = View.generateViewId()
        }
    }

    /**
     * This is registered while the property is initialised, that is during construction, as
     * registerForActivityResult requires it to run before the fragment is created. The isAdded
     * check drops results that arrive after the fragment has left its activity.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null && isAdded) {
                val uri = result.data!!.data
                val path = FileUriUtils.getPath(requireContext(), uri)
                adapter.addImage(path)
                updateCount()
            }
        }

    private fun updateCount() {
        // For example, three images give "3/5".
        binding.tvCount.text = "${adapter.imageList.size}/5"
    }
}
