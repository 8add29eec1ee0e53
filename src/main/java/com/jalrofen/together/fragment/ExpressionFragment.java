/*
 * Browses an avatar's expressions as a folder tree and opens an editor for the adjustable ones.
 * Data arrives through setExpressionData. The grid shows the children of the current folder, and
 * pathStack holds the folders opened from the root, shown as a breadcrumb row whose items jump
 * back to that depth. Choosing an item adds an ExpressionEditFragment as a child and hides
 * editorContainer after 300 ms; closeEditor removes the editor and shows the container again, and
 * it runs on the done callback, on new data and when this fragment is hidden. Value updates arrive
 * from Unity through EventBus and are applied only when the player, scene and avatar id match.
 */
package com.jalrofen.together.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.AvatarExpressionData;
import com.jalrofen.together.model.Expression;
import com.jalrofen.together.model.event.ExpressionUpdateEvent;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.adapter.ExpressionAdapter;
import com.jalrofen.together.view.adapter.ExpressionGridAdapter;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressionFragment extends BaseFragment implements View.OnClickListener,
        ExpressionEditFragment.OnEditDoneListener,
        ExpressionGridAdapter.ExpressionActionListener,
        ExpressionAdapter.OnExpressionClickListener {

    private static String TAG = CommonUtil.addAppPrefix("ExpressionFragment");

    private View headerView;
    private View editorContainer;
    private TextView titleTv;
    private View resetBtn;
    private ImageView headerIcon;
    private TextView headerTv;
    private View listContainer;
    private ImageView refreshBtn;
    private RecyclerView pathRcv;
    private ExpressionAdapter pathAdapter;
    private RecyclerView expressionRcv;
    private ExpressionGridAdapter expressionAdapter;
    private View emptyRoot;
    private TextView emptyTv;
    private View editorHost;

    /**
     * The folders opened from the root, with the current folder last. An empty stack means the
     * root level, and the breadcrumb row is then hidden.
     */
    private List<Expression> pathStack = new ArrayList<>();
    private ExpressionEditFragment editFragment;
    /**
     * Kept so that closeEditor can cancel the delayed hide if the editor closes within 300 ms.
     */
    private Runnable hideListTask;

    private AvatarExpressionData expressionData;

    /**
     * Returned as the page module and name. setAvatarKeys replaces these defaults.
     */
    private String avatarIdKey = "avatar";
    private String expressionKey = "avatar_expression";
    private boolean isSelf;

    public ExpressionFragment() {
    }

    // isSelf goes in the arguments, so that the fragment the system recreates has it too.
    public ExpressionFragment(boolean isSelf) {
        Bundle args = new Bundle();
        args.putBoolean("is_self", isSelf);
        setArguments(args);
    }

    /**
     * May be called before the view exists; reloadExpressions then returns early, and
     * onViewCreated loads the data later. Either way the browser returns to the root and any open
     * editor is closed.
     */
    public void setExpressionData(AvatarExpressionData expressionData) {
        this.expressionData = expressionData;
        reloadExpressions();
        closeEditor();
    }

    public void setAvatarKeys(String avatarIdKey, String expressionKey) {
        this.avatarIdKey = avatarIdKey;
        this.expressionKey = expressionKey;
    }

    @Override
    public void onExpressionClick(Expression expression, int position) {
        HamletLogUtil.d(TAG, "onChangeDir:" + expression.name + ", pos:" + position);
        // Keeps the stack up to and including the clicked item: clicking index 1 in [A, B, C]
        // leaves [A, B].
        pathStack = pathStack.subList(0, position + 1);
        refreshEmptyState();
        // After the cut, the last item is the clicked folder, so the grid shows its children.
        Expression last = peekLastExpression();
        if (last != null) {
            expressionAdapter.setExpressions(last.childs);
        }
    }

    @Override
    public void onCustomizeChanged(Expression expression, int position) {
        // The use event is reported only when customizing is switched on, with is_edit_use 0 to
        // set it apart from an editor confirm. Unity is told about both states.
        if (expression.isCustomize) {
            Map<String, Object> params = new HashMap<>();
            params.put("expression_name", expression.name);
            params.put("is_edit_use", 0);
            params.put("scene", FragmentNavigator.isInUnityActivity(this) ? 0 : -1);
            PageMonitor.getInstance().reportEvent("expression_use", params);
        }
        UnityBridge.setAvatarExpressionCustomize(expression.name, isInGame(), isSelf, expression.isCustomize);
    }

    @Override
    public void onItemSelected(Expression expression, int position) {
        openEditor(expression);
    }

    @Override
    public void onEditDone() {
        closeEditor();
    }

    @Override
    protected String getPageModule() {
        return avatarIdKey;
    }

    @Override
    protected String getPageName() {
        return expressionKey;
    }

    @Override
    public void onFolderOpened(Expression expression, int position) {
        pushExpression(expression);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_all_btn) {
            showResetDialog();
        } else if (id == R.id.refresh_btn) {
            reloadExpressions();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while there is no
        // view; the handler checks the adapter for null.
        isSelf = requireArguments().getBoolean("is_self");
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expression, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExpressionUpdate(ExpressionUpdateEvent e) {
        HamletLogUtil.d(TAG, "onEventExpressionUpdate");
        if (e == null || e.data == null) {
            HamletLogUtil.e(TAG, "onEventExpressionUpdate, data null");
            return;
        }
        if (expressionData == null) {
            HamletLogUtil.e(TAG, "onEventExpressionUpdate, mExpressionData null");
            return;
        }
        // Only events for the same player side and the same in-game state as this fragment are
        // handled.
        if (e.data.mainPlayer != isSelf || e.data.inGame != FragmentNavigator.isInUnityActivity(this)) {
            return;
        }
        if (!TextUtils.equals(expressionData.avatarId, e.data.avatarId)) {
            HamletLogUtil.d(TAG, "onEventExpressionUpdate, not this avatarId");
            return;
        }
        // update reports whether anything changed, and the grid is redrawn only then.
        boolean update = expressionData.update(e.data);
        if (update) {
            HamletLogUtil.d(TAG, "has expression updated");
            if (expressionAdapter != null) {
                expressionAdapter.notifyDataSetChanged();
            }
        } else {
            HamletLogUtil.d(TAG, "no expression updated");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        HamletLogUtil.d(TAG, "onHiddenChanged, hidden:" + hidden);
        // Hiding this fragment also closes any open editor.
        if (hidden) {
            closeEditor();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //init views
        headerView = view.findViewById(R.id.expression_header);
        editorContainer = view.findViewById(R.id.editor_container);
        titleTv = view.findViewById(R.id.title_text);
        titleTv.setTypeface(TypefaceUtil.getSemiboldTypeface());
        resetBtn = view.findViewById(R.id.reset_all_btn);
        resetBtn.setOnClickListener(this);
        headerIcon = view.findViewById(R.id.header_icon);
        headerTv = view.findViewById(R.id.header_text);
        listContainer = view.findViewById(R.id.list_container);
        refreshBtn = view.findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(this);
        pathRcv = view.findViewById(R.id.path_list);
        pathRcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new ExpressionAdapter(getContext(), isSelf);
        pathAdapter.setListener(this);
        pathRcv.setAdapter(pathAdapter);
        emptyRoot = view.findViewById(R.id.empty_parent);
        emptyTv = view.findViewById(R.id.empty_text);
        expressionRcv = view.findViewById(R.id.expression_list);
        // The grid shows four expressions per row.
        expressionRcv.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        expressionAdapter = new ExpressionGridAdapter(getContext(), isInGame(), isSelf);
        expressionAdapter.setActionListener(this);
        expressionRcv.setAdapter(expressionAdapter);
        editorHost = view.findViewById(R.id.expression_fragment_holder);

        //定制
        applyTheme();
        //刷新数据
        reloadExpressions();
    }

    /**
     * A new editor is built for each selection and added over the list. The list is hidden only
     * after 300 ms, and closeEditor cancels that if it runs sooner.
     */
    private void openEditor(Expression expression) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.dialog_option_in, R.anim.dialog_option_out,
                R.anim.dialog_option_in, R.anim.dialog_option_out);
        editFragment = new ExpressionEditFragment(isSelf);
        editFragment.setExpression(expression);
        editFragment.setListener(this);
        transaction.add(R.id.expression_fragment_holder, editFragment);
        transaction.commitAllowingStateLoss();

        hideListTask = new Runnable() {
            @Override
            public void run() {
                editorContainer.setVisibility(View.GONE);
            }
        };
        editorContainer.postDelayed(hideListTask, 300);
    }


    /**
     * When the stack is empty the breadcrumb container is hidden; otherwise the breadcrumb row
     * shows the whole path.
     */
    private void refreshEmptyState() {
        if (pathStack.isEmpty()) {
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            pathAdapter.setExpressions(pathStack);
        }
    }

    /**
     * Does nothing before the view exists. Otherwise it returns to the root and shows the empty
     * view when there are no top-level controls.
     */
    private void reloadExpressions() {
        if (expressionAdapter == null) {
            return;
        }
        pathStack.clear();
        refreshEmptyState();
        if (expressionData == null || expressionData.controls == null || expressionData.controls.isEmpty()) {
            emptyRoot.setVisibility(View.VISIBLE);
            expressionRcv.setVisibility(View.GONE);
            expressionAdapter.setExpressions(null);
        } else {
            emptyRoot.setVisibility(View.GONE);
            expressionRcv.setVisibility(View.VISIBLE);
            expressionAdapter.setExpressions(expressionData.controls);
        }
    }

    /**
     * Only the player's own view gets the dark header, white text and white refresh icon. The
     * title and the reset-all button are hidden there.
     */
    private void applyTheme() {
        if (isSelf) {
            Resources res = getResources();
            View headerRoot = headerView;
            headerRoot.setBackgroundColor(res.getColor(R.color.black_252529));
            headerRoot.setPadding(0, CommonUtil.dpToPxInContext(getContext(), 20.0F), 0, 0);
            titleTv.setTextColor(res.getColor(com.just.agentweb.R.color.white));
            titleTv.setVisibility(View.GONE);
            headerIcon.setImageResource(R.drawable.expression_icon_dark);
            headerTv.setTextColor(res.getColor(com.just.agentweb.R.color.white));
            resetBtn.setVisibility(View.GONE);
            emptyTv.setTextColor(res.getColor(com.just.agentweb.R.color.white));
            refreshBtn.setImageResource(R.drawable.avatar_ic_refresh_white);
        }
    }

    /**
     * Opens a folder: it becomes the last stack entry and the grid switches to its children.
     */
    private void pushExpression(Expression expression) {
        pathStack.add(expression);
        refreshEmptyState();

        expressionAdapter.setExpressions(expression.childs);
    }

    private Expression peekLastExpression() {
        if (pathStack.isEmpty()) {
            return null;
        }
        return pathStack.get(pathStack.size() - 1);
    }

    /**
     * No dialog is shown when there is nothing to reset. On confirm, Unity resets every expression
     * and the list reloads from the root.
     */
    private void showResetDialog() {
        if (expressionData == null || expressionData.controls == null || expressionData.controls.isEmpty()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(StarlingUtil.getContextString(getContext(), R.string.expression_reset_all_message));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityBridge.resetExpressions(isInGame(), isSelf);
                reloadExpressions();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only acts while an editor is attached. It cancels the pending hide and shows the list again.
     */
    private void closeEditor() {
        if (editFragment != null && editFragment.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.dialog_option_in, R.anim.dialog_option_out,
                    R.anim.dialog_option_in, R.anim.dialog_option_out);
            transaction.remove(editFragment);
            transaction.commitAllowingStateLoss();
            editorContainer.removeCallbacks(hideListTask);
            editorContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides the in-game flag sent with every call from this fragment to Unity.
     */
    private boolean isInGame() {
        return FragmentNavigator.isInUnityActivity(this);
    }

}
