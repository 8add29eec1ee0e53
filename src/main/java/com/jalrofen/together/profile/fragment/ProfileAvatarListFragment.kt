/*
 * Shows a three-column grid of avatars in one of two modes fixed by the "is_created" argument: the
 * created list, with load-more paging and an empty state, or the other list, which shows each
 * avatar's author. Avatar lists arrive through LiveData from a view model owned by the parent
 * fragment and pass through updateAvatars into the adapter, which replaces all of its rows each
 * time. Tapping a cover sends the toggled selection to the view model, which adds or removes the
 * avatar and can refuse an add. The selected icon follows the selected flag of the last list
 * delivered.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.AvatarSelectItemBinding
import com.jalrofen.together.binding.ProfileAvatarListBinding
import com.jalrofen.together.fragment.AvatarDetailFragment
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.profile.viewmodels.AvatarInfo
import com.jalrofen.together.profile.viewmodels.AvatarModel
import com.jalrofen.together.profile.viewmodels.ProfileAvatarViewModel
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.ToastUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ProfileAvatarListFragment() : BaseFragment() {
    // isCreated goes in the arguments, so that the list the system recreates shows the same avatars.
    constructor(isCreated: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("is_created", isCreated) }
    }

    /**
     * Read from the arguments on every access, so requireArguments throws if the fragment was
     * built without them.
     */
    private val isCreated: Boolean get() = requireArguments().getBoolean("is_created")

    /**
     * Set in onCreateView; the binding accessor below throws if it is read before then.
     */
    private var _binding: ProfileAvatarListBinding? = null

    /**
     * Scoped to the parent fragment, so every list nested under the same parent shares one view
     * model and its selection; requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel by viewModels<ProfileAvatarViewModel>(
        ownerProducer = {
            requireParentFragment()
        }
    )

    private var adapter: AvatarAdapter? = null

    private val binding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProfileAvatarListBinding.inflate(inflater, container, false)
        // 获取头像模型列表
        if (isCreated) {
            // Registered before the adapter exists, which works because LiveData delivers only
            // once the view lifecycle is started, after onCreateView has set the adapter.
            viewModel.createdAvatarsLiveData.observe(viewLifecycleOwner) { avatars ->
                updateAvatars(
                    avatars
                )
            }
        } else {
            viewModel.avatarsLiveData.observe(viewLifecycleOwner) { avatars ->
                updateAvatars(
                    avatars
                )
            }
        }

        // 初始化 RecyclerView
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3) // 设置每行3个
        adapter = AvatarAdapter()
        binding.recyclerView.adapter = adapter

        // The flag is the state the user is asking for, as computed in bind. An add can return
        // false, and the toast reports the selection as full. Both calls pass only the id and the
        // cover.
        adapter!!.avatarClickListener = { avatar, isSelected ->
            if (isSelected) {
                val result = viewModel.addSelectedAvatar(AvatarModel(avatar.id, avatar.cover))
                if(!result) {
                    ToastUtil.showToastById(R.string.in_room_list_avatar_is_full)
                }
            } else {
                viewModel.removeSelectedAvatar(AvatarModel(avatar.id, avatar.cover))
            }
        }

        if (isCreated) {
            binding.refreshLayout.setEnableRefresh(false)
            binding.refreshLayout.setEnableLoadMore(true)
            // 清空底部栏的提示文字
            ClassicsFooter.REFRESH_FOOTER_FINISH = ""
            ClassicsFooter.REFRESH_FOOTER_PULLING = ""
            binding.refreshLayout.setRefreshFooter(ClassicsFooter(context))
            binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // If hasMore is false, finishLoadMoreWithNoMoreData stops further load-more
                    // pulls. Otherwise finishLoadMore ends the spinner so the next pull can load
                    // again.
                    viewModel.loadMoreCreatedAvatars { isSuccess, hasMore ->
                        if (!hasMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {

                }
            })
        } else {
            // With both gestures off, this mode shows only what avatarsLiveData emits.
            binding.refreshLayout.setEnableRefresh(false)
            binding.refreshLayout.setEnableLoadMore(false)

        }

        return binding.root
    }

    // 更新头像列表
    private fun updateAvatars(avatars: List<AvatarInfo>?) {
        // The safe call covers the adapter having been cleared in onDestroy.
        adapter?.setData(avatars!!)

        if (isCreated) {
            // Only the created mode swaps in the empty view. For example, a list with zero avatars
            // hides the grid and shows emptyView.
            if (avatars.isNullOrEmpty()) {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter along with the fragment.
        adapter = null
    }

    private inner class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>() {

        /**
         * Holds the adapter's own list, which setData refills.
         */
        private val items = mutableListOf<AvatarInfo>()
        /**
         * Starts as a no-op and is replaced in onCreateView.
         */
        var avatarClickListener: (AvatarInfo, Boolean) -> Unit = { _, _ -> }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = AvatarSelectItemBinding.inflate(inflater, parent, false)
            return AvatarViewHolder(binding)
        }

        override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        fun setData(avatars: List<AvatarInfo>) {
            items.clear()
            items.addAll(avatars)
            // Every row is rebound, because no diff of the old and new lists is computed.
            notifyDataSetChanged()
        }

        private inner class AvatarViewHolder(private val binding: AvatarSelectItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(avatar: AvatarInfo) {
                ImageLoader.loadImage(context, binding.coverImage, avatar.cover)

                binding.coverImage.setOnClickListener {
                    // Sends the inverse of the current flag. For an unselected avatar it sends
                    // true, which asks the view model to add it.
                    avatarClickListener(avatar, !avatar.selected) // 传递切换后的选择状态
                }

                // 根据是否选中显示图标
                binding.selectedIcon.visibility =
                    if (avatar.selected) View.VISIBLE else View.GONE

                // 自己创建的列表不显示作者信息
                if (isCreated) {
                    // The author block is hidden in this mode, so its click listener set below
                    // cannot fire.
                    binding.authorLayout.visibility = View.GONE
                } else {
                    binding.authorLayout.visibility = View.VISIBLE
                    ImageLoader.loadImage(
                        context,
                        binding.authorAvatar,
                        avatar.author.avatar
                    )
                    binding.authorName.text = avatar.author.name

                    binding.vipIcon.visibility =
                        if (avatar.author.followed) View.VISIBLE else View.GONE
                }

                // 设置收藏数量和点赞数量
                binding.collectCountText.text =
                    avatar.collectCount.toString()
                binding.likedCountText.text =
                    avatar.liked.toString()


                binding.detailButton.setOnClickListener {
                    // Opens the detail screen for this avatar's id, with both flags false.
                    AvatarDetailFragment.startWithAvatarIdAndFlags(avatar.id, false, false)
                }

                binding.authorLayout.setOnClickListener{
                    // Opens the author's profile by the author's id.
                    ProfileNavigator.showProfile(avatar.author.id)
                }

                binding.nameText.text = avatar.name
            }
        }
    }
}
