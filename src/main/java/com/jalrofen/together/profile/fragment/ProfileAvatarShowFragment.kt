/*
 * Lets the user arrange which avatars appear in a six-slot showcase. A three-column grid shows the
 * chosen avatars in order, with placeholders in the empty slots; two child list pages below it
 * switch like tabs, and a save action sends the selection. The grid reads only from the view
 * model's selected-avatars LiveData, so removing and dragging both go through the view model and
 * reach the adapter through setData. The tab choice and the loading state arrive together in the
 * page-state LiveData, whose observer swaps the visible child page and the tab icons.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.AvatarItemBinding
import com.jalrofen.together.binding.PageBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.viewmodels.AvatarModel
import com.jalrofen.together.profile.viewmodels.ProfileAvatarViewModel
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog
import java.util.Collections

class ProfileAvatarShowFragment : BaseFragment() {

    override fun getPageModule(): String =
        "me"

    override fun getPageName(): String =
        "me_subject_edit_avatar_show"

    private var _binding: PageBinding? = null
    /**
     * Throws if read while _binding is null, which is before onCreateView or after onDestroy.
     */
    private val requireBinding get() = _binding!!

    private var loadingDialog: LoadingDialog? = null
    private val viewModel by viewModels<ProfileAvatarViewModel>()
    // A page the system recreates finds both lists restored among its children, by their tags.
    private val myAvatarFragment by lazy {
        childFragmentManager.findFragmentByTag("my_avatars") as? ProfileAvatarListFragment ?: ProfileAvatarListFragment(false)
    }
    private val createAvatarFragment by lazy {
        childFragmentManager.findFragmentByTag("created_avatars") as? ProfileAvatarListFragment ?: ProfileAvatarListFragment(true)
    }

    /**
     * Items can be dragged in all four directions and swiping is off. The helper is built with the
     * fragment but only acts once it is attached to the grid in onViewCreated.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        // Works on a copy of the selected list and pushes the result to the view model, whose
        // observer redraws the grid. For example, with [A,B,C], dragging from 0 to 2 swaps at 0
        // and then at 1, giving [B,C,A]. Dragging upward from 2 to 0 gives [C,A,B]. Returns true
        // even when nothing moved.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val avatars = viewModel.selectedAvatars.toMutableList()
            val fromPosition = viewHolder.absoluteAdapterPosition
            val toPosition = target.absoluteAdapterPosition
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    // A drop target at or past the list size is a placeholder slot, so no swap
                    // happens. For example, with three avatars, dragging from 1 to 4 leaves the
                    // list unchanged.
                    if (toPosition < avatars.size) {
                        Collections.swap(avatars, i, i+1)
                        viewModel.setSelectedAvatars(avatars)
                    }
                }
            } else {
                // empty placeholder slots lie beyond the list and cannot be swapped
                if (fromPosition < avatars.size) {
                    // When fromPosition equals toPosition this range is empty, and the same list
                    // is set back unchanged.
                    for (i in fromPosition downTo toPosition+1) {
                        Collections.swap(avatars, i, i-1)
                    }
                }
                viewModel.setSelectedAvatars(avatars)
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }
    })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PageBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
        loadingDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no "income_avatars" argument the grid starts with all six slots as placeholders. A
        // page recreated after a rotation keeps the avatars the user has since added or removed.
        val avatarsInIntent = arguments?.getParcelableArrayList<AvatarModel>("income_avatars") ?: listOf()
        if (!viewModel.hasChanges) viewModel.setSelectedAvatars(avatarsInIntent)

        requireBinding.root.setPadding(0, 0, 0, 0)
        // Sizes the top divider to the status bar height; the root padding is zeroed in the line
        // before.
        requireBinding.dividerThird.layoutParams.height = FragmentNavigator.getStatusBarHeightFor(this@ProfileAvatarShowFragment)

        arrayOf(requireBinding.subtitleText, requireBinding.titleText).forEach {
            it.typeface = TypefaceUtil.getSemiboldTypeface()
        }
        // This image acts as the back button. With unsaved changes, the user must confirm in the
        // dialog before leaving; otherwise the page closes at once.
        requireBinding.imageThird.setOnClickListener {
            if (viewModel.hasChanges) {
                val dialog = MessageDialog(requireContext())
                dialog.setPositiveListener {
                    dialog.dismiss()
                    NavigationUtil.goBack(this@ProfileAvatarShowFragment)
                }
                dialog.setMessage(getString(R.string.avatar_set_show_not_saved))
                dialog.show()
            } else {
                NavigationUtil.goBack(this)
            }
        }

        requireBinding.recyclerList.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = SelectAvatarAdapter().apply {
                // Removal only updates the view model; the grid changes when the LiveData observer
                // below calls setData.
                onItemClick = { position, item ->
                    viewModel.removeSelectedAvatar(item)
                }
            }
        }
        // Each tab only records its page name in the view model; the page-state observer does the
        // switching.
        requireBinding.linearThird.setOnClickListener {
            viewModel.selectPage("my_avatar_page")
        }
        requireBinding.linearSecond.setOnClickListener {
            viewModel.selectPage("create_avatar_page")
        }
        // This text acts as the save action. syncAvatars reports success as a boolean: on success
        // the six slot ids and the count are reported and the page closes, and on failure an error
        // toast is shown and the page stays open.
        requireBinding.titleText.setOnClickListener {
            viewModel.syncAvatars {
                if (it) {
                    PageMonitor.getInstance().reportEvent("set_avatar_show_success", hashMapOf<String, Any?>(Pair("avatar_id1", viewModel.getAvatarIdAt(0)),
                        Pair("avatar_id2", viewModel.getAvatarIdAt(1)),
                        Pair("avatar_id3", viewModel.getAvatarIdAt(2)),
                        Pair("avatar_id4", viewModel.getAvatarIdAt(3)),
                        Pair("avatar_id5", viewModel.getAvatarIdAt(4)),
                        Pair("avatar_id6", viewModel.getAvatarIdAt(5)),
                        Pair("set_avatar_cnt", viewModel.selectedAvatars.size)
                    ))
                    NavigationUtil.goBack(this)
                } else {
                    ToastUtil.showErrorToast(activity)
                }
            }
        }

        // Both tabs are added once (a recreated page has them restored) and then only shown or
        // hidden, so each keeps its state while hidden.
        if (!myAvatarFragment.isAdded) childFragmentManager.beginTransaction().apply {
            add(R.id.contain_fragment, myAvatarFragment, "my_avatars")
            add(R.id.contain_fragment, createAvatarFragment, "created_avatars")
            commit()
        }

        itemTouchHelper.attachToRecyclerView(requireBinding.recyclerList)

        viewModel.selectedAvatarsLiveData.observe(viewLifecycleOwner) {
            (requireBinding.recyclerList.adapter as SelectAvatarAdapter).setData(it)
        }

        // A currentPage other than the two known names leaves the tabs as they are, but the
        // loading block below still runs.
        viewModel.pageStateLiveData.observe(viewLifecycleOwner) {
            val currentPage = it.currentPage
            if (currentPage == "my_avatar_page") {
                childFragmentManager.beginTransaction().apply {
                    show(myAvatarFragment)
                    hide(createAvatarFragment)
                    commit()
                }

                requireBinding.imageSecond.setImageResource(R.drawable.ic_profile_avatar_create)
                requireBinding.dividerSecond.visibility = View.VISIBLE
                requireBinding.imageFirst.setImageResource(R.drawable.ic_profile_avatar_my_select)
                requireBinding.dividerFirst.visibility = View.GONE
            } else if (currentPage == "create_avatar_page") {
                childFragmentManager.beginTransaction().apply {
                    hide(myAvatarFragment)
                    show(createAvatarFragment)
                    commit()
                }

                requireBinding.imageSecond.setImageResource(R.drawable.ic_profile_avatar_create_select)
                requireBinding.dividerSecond.visibility = View.GONE
                requireBinding.imageFirst.setImageResource(R.drawable.ic_profile_avatar_my)
                requireBinding.dividerFirst.visibility = View.VISIBLE
            }
            // The loading dialog is created once and then reused. It is dismissed whenever loading
            // ends or UnityActivity is in the foreground.
            if (it.showLoading && !UnityActivity.isForeground) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(requireContext())
                }
                loadingDialog!!.show()
            } else {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Always shows six cells. Cells with no avatar behind them get a placeholder, so the user can
     * drop avatars into an empty slot.
     */
    class SelectAvatarAdapter : RecyclerView.Adapter<SelectAvatarAdapter.AvatarViewHolder>() {

        /**
         * No-op by default; the fragment sets it to remove the tapped avatar.
         */
        var onItemClick = { position: Int, item: AvatarModel -> }

        private val avatars = mutableListOf<AvatarModel>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AvatarViewHolder {
            val binding = AvatarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AvatarViewHolder(binding)
        }

        override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
            // With two avatars, positions 0 and 1 show covers and positions 2 to 5 show
            // placeholders.
            if (position < avatars.size) {
                holder.bind(position, avatars[position])
            } else {
                holder.bind(position, null)
            }
        }

        override fun getItemCount(): Int = 6

        fun setData(newAvatars: List<AvatarModel>) {
            avatars.clear()
            avatars.addAll(newAvatars)
            // Rebinds all six cells, so placeholders past a shortened list are redrawn too.
            notifyDataSetChanged()
        }

        inner class AvatarViewHolder(private val binding: AvatarItemBinding) : RecyclerView.ViewHolder(binding.root) {

            /**
             * The remove listener keeps the position and model from this bind. A placeholder hides
             * the button, so any listener left from an earlier bind cannot be tapped.
             */
            fun bind(position: Int, model: AvatarModel?) {
                if (model != null) {
                    binding.removeButton.visibility = View.VISIBLE
                    ImageLoader.loadImage(binding.root.context, binding.coverImage, model.cover)
                    binding.removeButton.setOnClickListener {
                        onItemClick(position, model)
                    }
                } else {
                    binding.removeButton.visibility = View.GONE
                    binding.coverImage.setImageResource(R.drawable.ic_avatar_placeholder)
                }
            }
        }
    }
}
