/*
 * Shows the in-game expression menu with expression, face and multi-interaction tabs, picked by
 * image buttons whose tag holds their MenuTab. The interact switch's inGameExpression flag gates
 * the expression tab in three places. It sets the first tab in onViewCreated, blocks switches in
 * shouldInterceptTabChange, and makes onHiddenChanged move to FACE. The expression fragment is
 * kept in a field so scheduleExpressionRefresh can give it fresh GameController data. Two user
 * preference flags drive a red point on the interaction button.
 */
package com.jalrofen.together.game.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.fragment.ExpressionFragment
import com.jalrofen.together.fragment.FaceFragment
import com.jalrofen.together.fragment.MultiInteractionFragment
import com.jalrofen.together.model.AvatarExpressionData
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.PreferenceUtil
import com.jalrofen.together.util.ThreadUtil

class GameExpressionFragment(private val horizontalLeft: Boolean = false) : BaseGameMenuFragment(), View.OnClickListener {

    lateinit var closeIv: ImageView
    lateinit var expressionIv: ImageView
    lateinit var faceIv: ImageView
    lateinit var interactionIv: ImageView
    lateinit var interactionRedPoint: ImageView

    /**
     * Set each time an expression tab fragment is built; until then it stays null and refreshes
     * are skipped.
     */
    private var expressionFragment: ExpressionFragment? = null

    private fun createExpressionFragment(): ExpressionFragment {
        expressionFragment = ExpressionFragment(true)
        val localExpr = expressionFragment ?: throw NullPointerException("null cannot be cast to non-null type com.jalrofen.together.fragment.ExpressionFragment")
        localExpr.setExpressionData(expressionData)
        localExpr.setAvatarKeys(null, null)
        return localExpr
    }

    private fun createFaceFragment(): FaceFragment {
        return FaceFragment()
    }

    /**
     * Read again from GameController on every access, so each refresh gets current data.
     */
    private val expressionData: AvatarExpressionData?
        get() = GameController.expressionData

    /**
     * The update is posted to the main thread, and the getter reads GameController.expressionData
     * when the post runs, not when it was scheduled.
     */
    fun scheduleExpressionRefresh() {
        if (expressionFragment != null) {
            ThreadUtil.runOnMainThread {
                expressionFragment!!.setExpressionData(expressionData)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leave the expression tab once in-game expressions are switched off.
        if (!isHidden && !HamletEnvironment.getInteractSwitch().inGameExpression && currentTabType === MenuTab.EXPRESSION) {
            // FACE is never intercepted by shouldInterceptTabChange, so this switch goes through.
            changeTab(MenuTab.FACE, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_menu_expression, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeIv = view.findViewById(R.id.iv_game_menu_close)
        closeIv.setOnClickListener(this)

        expressionIv = view.findViewById(R.id.iv_game_menu_expression)
        expressionIv.setOnClickListener(this)
        expressionIv.tag = MenuTab.EXPRESSION
        faceIv = view.findViewById(R.id.iv_game_menu_face)
        faceIv.setOnClickListener(this)
        faceIv.tag = MenuTab.FACE
        interactionIv = view.findViewById(R.id.iv_game_menu_interaction)
        interactionIv.setOnClickListener(this)
        interactionIv.tag = MenuTab.INTERACTION
        interactionRedPoint = view.findViewById(R.id.iv_red_point)

        val swt = HamletEnvironment.getInteractSwitch()
        // With expressions off, the menu opens on FACE, which the base reads in showTab to build
        // the first stack.
        currentTabType = if (swt.inGameExpression) MenuTab.EXPRESSION else MenuTab.FACE
        showTab(null)

        updateInteractionRedPoint()
    }

    /**
     * The point shows only while the menu flag is false and the user-panel flag is true. For
     * example, false and true show it. Once an interaction tab click writes true to the menu flag,
     * it stays hidden whatever the other flag holds.
     */
    fun updateInteractionRedPoint() {
        if (!PreferenceUtil.getUserPreferences().getBoolean("interaction_menu_redpoint", false)
            && PreferenceUtil.getUserPreferences().getBoolean("interaction_userpanel_redpoint", false)
        ) {
            interactionRedPoint.visibility = View.VISIBLE
        } else {
            interactionRedPoint.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.iv_game_menu_close) {
            UnityBridge.tutorialChange("AvatarExpressionClose", "true")
            val activity = GameController.unityActivity
            activity?.setFragmentContainerVisible(false)
        } else {
            // Apart from close, the only views using this listener are the three buttons tagged in
            // onViewCreated.
            val tab = v.tag as TagIndexable
            if (tab === MenuTab.FACE) {
                PageMonitor.getInstance().reportSpecialButtonClick(165)
            }
            if (tab === MenuTab.INTERACTION) {
                PageMonitor.getInstance().reportSpecialButtonClick(185)
                if (interactionRedPoint.visibility == View.VISIBLE) {
                    interactionRedPoint.visibility = View.INVISIBLE
                    PreferenceUtil.getUserPreferences().edit().putBoolean("interaction_menu_redpoint", true).apply()
                }
            }
            // This still passes through shouldInterceptTabChange, so an expression click with
            // expressions off changes nothing.
            changeTab(tab, null)
        }
    }

    /**
     * The position is the index() of the tab being shown. Any value outside 0 to 2 falls back to a
     * new expression fragment, which also replaces the stored field.
     */
    override fun createTabFragment(position: Int): Fragment {
        return when {
            position == 0 -> {
                createExpressionFragment()
            }

            position == 1 -> {
                createFaceFragment()
            }

            position == 2 -> {
                MultiInteractionFragment(true, null, false)
            }

            else -> {
                createExpressionFragment()
            }
        }
    }

    override fun isMenuHorizontalLeft(): Boolean {
        return horizontalLeft
    }

    override fun shouldInterceptTabChange(currentTabType: TagIndexable, tabType: TagIndexable): Boolean {
        val swt = HamletEnvironment.getInteractSwitch()
        return (!swt.inGameExpression) && (tabType === MenuTab.EXPRESSION)
    }

    /**
     * Resets the old tab's icon to its plain image and gives the new tab the _p variant; an index
     * outside 0 to 2 changes no icon.
     */
    override fun onTabChanged(currentTabType: TagIndexable, tabType: TagIndexable) {
        when (currentTabType.index()) {
            0 -> expressionIv.setImageResource(R.mipmap.icon_expression)
            1 -> faceIv.setImageResource(R.mipmap.icon_facepanel)
            2 -> interactionIv.setImageResource(R.mipmap.icon_multihandaction)
        }

        when (tabType.index()) {
            0 -> expressionIv.setImageResource(R.mipmap.icon_expression_p)
            1 -> faceIv.setImageResource(R.mipmap.icon_facepanel_p)
            2 -> interactionIv.setImageResource(R.mipmap.icon_multihandaction_p)
        }
    }
}
