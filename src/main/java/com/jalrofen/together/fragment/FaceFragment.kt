/*
 * Shows the emoji picker as a four-column grid. The adapter is filled once, when the view is
 * created, with the list held by the EmojiManager singleton.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.im.EmojiManager
import com.jalrofen.together.view.adapter.FaceGridAdapter

class FaceFragment: BaseFragment() {

    lateinit var mRcv: RecyclerView

    /**
     * Created with the fragment rather than with its view, so the same adapter instance is
     * attached again if the view is recreated.
     */
    private val adapter = FaceGridAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_face, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRcv = view.findViewById(R.id.rcv_face)
        mRcv.adapter = adapter
        mRcv.layoutManager = GridLayoutManager(context, 4)
        val emojis = EmojiManager.getInstance().emojis
        adapter.setEmojis(emojis)
    }
}
