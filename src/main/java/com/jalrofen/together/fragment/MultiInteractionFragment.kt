package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.view.adapter.InteractionAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The interaction tab: owned interactions start at once; otherwise they go to targetId (the user
 * whose card opened it). The grid follows InteractionManager's state. owned, targetId and
 * subscribed are kept in the arguments, so the fragment the system recreates gets the same values.
 */
class MultiInteractionFragment() : BaseFragment() {
    constructor(owned: Boolean, targetId: String?, subscribed: Boolean) : this() {
        arguments = Bundle().apply {
            putBoolean("owned", owned)
            putString("target_id", targetId)
            putBoolean("subscribed", subscribed)
        }
    }

    private val owned: Boolean get() = requireArguments().getBoolean("owned")
    private val targetId: String? get() = requireArguments().getString("target_id")
    private val subscribed: Boolean get() = requireArguments().getBoolean("subscribed")

    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_interaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rcv_interaction)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = InteractionAdapter(owned, targetId, subscribed)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateChanged(event: StateChangedEvent) {
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
