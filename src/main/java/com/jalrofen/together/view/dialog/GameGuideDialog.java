/*
 * Shows an in-game guide: a list of seven fixed tabs and, for the selected tab, a pager of image
 * pages with a dot indicator, a title, a description and prev/next arrows. showGuide opens it on
 * the main thread only while the game activity is in the foreground. onCreate inflates and wires
 * the views and sizes the window; show then builds the tabs and selects the first, so loadTabs
 * relies on initViews having run. Selecting a tab pushes its pages into the pager adapter, and the
 * page callback updates the texts and arrows and reports each page viewed.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.ttgame.main.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.GuidePageData;
import com.jalrofen.together.model.GuideTabData;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.DrawableIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameGuideDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = CommonUtil.addAppPrefix(GameGuideDialog.class.getSimpleName());

    private View rootView;
    private RecyclerView tabRecyclerView;
    private TextView tabNameText;
    private ViewPager2 pageViewPager;
    private DrawableIndicator indicator;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView pageTitleText;
    private TextView pageDescText;
    private ImageView closeButton;
    private GuideTabAdapter tabAdapter;
    private GuidePageAdapter pageAdapter;

    /**
     * The tab whose pages the pager shows; null until the first selectTab, and read by the page
     * callback for texts and analytics.
     */
    private GuideTabData currentTab;
    /**
     * The tab adapter holds this same list instance, so loadTabs clearing and refilling it changes
     * what the adapter lists; the notifyDataSetChanged in setSelectedTab then redraws the rows.
     */
    private List<GuideTabData> tabs = new ArrayList<>();

    public GameGuideDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public GameGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Switches the pager to a tab's pages, ignoring null and the tab already shown. Sameness is
     * decided by GuideTabData.equals, and since each show builds new tab objects, whether a
     * rebuilt tab counts as the current one depends on that equals.
     */
    private void selectTab(GuideTabData tabData) {
        if (tabData == null) {
            HamletLogUtil.e(TAG, "changTab abort, tabData null");
            return;
        }

        if (tabData.equals(currentTab)) {
            HamletLogUtil.d(TAG, "changTab abort, already same tab");
            return;
        }

        HamletLogUtil.d(TAG, "changTab to :" + tabData.tabType);

        currentTab = tabData;
        tabAdapter.setSelectedTab(currentTab);
        tabNameText.setText(currentTab.tabName);
        pageAdapter.setPages(currentTab.pageDataList);
        // Re-run after the adapter got the new page list, so the indicator is set up against the
        // current pages.
        indicator.setupWithViewPager(pageViewPager);

        //refresh view when reload same data
        if (pageViewPager.getCurrentItem() == 0) {
            // ViewPager2 fires no onPageSelected when the current item is already 0, so the
            // callback is called directly to refresh texts, arrows and the report for the new
            // tab's first page; otherwise setCurrentItem(0) triggers it.
            pageChangeCallback.onPageSelected(0);
        } else {
            pageViewPager.setCurrentItem(0);
        }
    }

    /**
     * Each builder returns a fixed tab: its tabType, a name, the reportEventBase used in
     * analytics, and its pages in display order. An empty page title hides the title view.
     */
    private GuideTabData buildTabType2() {
        GuideTabData data = new GuideTabData();
        data.tabType = 2;
        data.tabName = getContext().getString(R.string.hamlet__guide_6);
        data.reportEventBase = 5;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_15), R.drawable.hamlet__guide_image1));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_14), R.drawable.hamlet__guide_image2));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_16), R.drawable.hamlet__guide_image3));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_13), R.drawable.hamlet__guide_image4));
        data.pageDataList = pageList;

        return data;
    }

    private GuideTabData buildTabType4() {
        GuideTabData data = new GuideTabData();
        data.tabType = 4;
        data.tabName = getContext().getString(R.string.hamlet__guide_2_1);
        data.reportEventBase = 3;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_34), R.drawable.hamlet__guide_image_v2_0));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_49), R.drawable.hamlet__guide_image_v2_1));
        data.pageDataList = pageList;

        return data;
    }

    /**
     * The only tab whose pages carry titles as well as descriptions.
     */
    private GuideTabData buildTabType1() {
        GuideTabData data = new GuideTabData();
        data.tabType = 1;
        data.tabName = getContext().getString(R.string.hamlet__guide_10);
        data.reportEventBase = 6;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData(getContext().getString(R.string.hamlet__guide_11), getContext().getString(R.string.hamlet__guide_17), R.drawable.hamlet__guide_image5));
        pageList.add(new GuidePageData(getContext().getString(R.string.hamlet__guide_12), getContext().getString(R.string.hamlet__guide_18), R.drawable.hamlet__guide_image6));
        pageList.add(new GuidePageData(getContext().getString(R.string.hamlet__guide_8), getContext().getString(R.string.hamlet__guide_19), R.drawable.hamlet__guide_image7));
        pageList.add(new GuidePageData(getContext().getString(R.string.hamlet__guide_9), getContext().getString(R.string.hamlet__guide_20), R.drawable.hamlet__guide_image8));
        data.pageDataList = pageList;

        return data;
    }

    private GuideTabData buildTabType0() {
        GuideTabData data = new GuideTabData();
        data.tabType = 0;
        data.tabName = getContext().getString(R.string.hamlet__guide_21);
        data.reportEventBase = 7;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_22), R.drawable.hamlet__guide_image9));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_23), R.drawable.hamlet__guide_image10));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_24), R.drawable.hamlet__guide_image11));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_25), R.drawable.hamlet__guide_image12));
        data.pageDataList = pageList;

        return data;
    }

    /**
     * A single page, so onPageSelected hides both arrows for this tab.
     */
    private GuideTabData buildTabType5() {
        GuideTabData data = new GuideTabData();
        data.tabType = 5;
        data.tabName = getContext().getString(R.string.hamlet__guide_26);
        data.reportEventBase = 2;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_27), R.drawable.hamlet__guide_image13));
        data.pageDataList = pageList;

        return data;
    }

    private GuideTabData buildTabType6() {
        GuideTabData data = new GuideTabData();
        data.tabType = 6;
        data.tabName = getContext().getString(R.string.hamlet__guide_28);
        data.reportEventBase = 1;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_29), R.drawable.hamlet__guide_image14));
        data.pageDataList = pageList;

        return data;
    }

    private GuideTabData buildTabType3() {
        GuideTabData data = new GuideTabData();
        data.tabType = 3;
        data.tabName = getContext().getString(R.string.hamlet__guide_7);
        data.reportEventBase = 4;

        List<GuidePageData> pageList = new ArrayList<>();
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_37), R.drawable.hamlet__guide_image_v1_0));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_4), R.drawable.hamlet__guide_image_v1_1));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_38), R.drawable.hamlet__guide_image_v1_2));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_44), R.drawable.hamlet__guide_image_v1_3));
        pageList.add(new GuidePageData("", getContext().getString(R.string.hamlet__guide_45), R.drawable.hamlet__guide_image_v1_4));
        data.pageDataList = pageList;

        return data;
    }

    /**
     * Rebuilds the tabs in type order 0 to 6, so each list position equals its tabType, then
     * selects the first. Runs from show, after initViews, because selectTab uses the adapters and
     * views made there.
     */
    private void loadTabs() {
        tabs.clear();
        tabs.add(buildTabType0());
        tabs.add(buildTabType1());
        tabs.add(buildTabType2());
        tabs.add(buildTabType3());
        tabs.add(buildTabType4());
        tabs.add(buildTabType5());
        tabs.add(buildTabType6());

        // The list holds seven entries at this point, so index 0 exists.
        selectTab(tabs.get(0));
    }

    /**
     * Looks up and wires every child of rootView. The tab adapter gets the shared tabs list, which
     * stays empty until loadTabs, and the page callback is registered before any pages exist.
     */
    private void initViews() {
        tabRecyclerView = rootView.findViewById(R.id.tab_recycler_view);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tabAdapter = new GuideTabAdapter();
        tabAdapter.setTabClickListener(tabClickListener);
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setTabs(tabs);

        tabNameText = rootView.findViewById(R.id.tab_name);

        closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        pageViewPager = rootView.findViewById(R.id.page_viewpager);
        CommonUtil.setRoundOutline(pageViewPager, CommonUtil.dpToPx(20));
        pageAdapter = new GuidePageAdapter();
        pageViewPager.setAdapter(pageAdapter);
        pageViewPager.registerOnPageChangeCallback(pageChangeCallback);

        indicator = rootView.findViewById(R.id.indicator);
        indicator.setIndicatorSpacing(CommonUtil.dpToPx(3));
        indicator.setIndicatorImages(R.drawable.hamlet__circle_blue_stroke_s, R.drawable.hamlet__circle_blue_s);
        indicator.setupWithViewPager(pageViewPager);

        prevButton = rootView.findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);

        nextButton = rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        pageTitleText = rootView.findViewById(R.id.page_title);
        pageDescText = rootView.findViewById(R.id.page_desc);
    }

    /**
     * Refuses while UnityActivity is not in the foreground; otherwise it builds and shows a new
     * dialog on the main thread, using the current activity as its context.
     */
    public static void showGuide() {
        if (!UnityActivity.isForeground) {
            HamletLogUtil.e(TAG, "showGuide abort, not inGame");
            return;
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GameGuideDialog guideDialog = new GameGuideDialog(HamletApplication.getInstance().getCurrentActivity());
                guideDialog.show();
            }
        });
    }

    /**
     * The arrows step the pager by one; ViewPager2 clamps out-of-range items, and the arrows are
     * hidden at the ends as well.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.prev_button) {
            pageViewPager.setCurrentItem(pageViewPager.getCurrentItem() - 1);
        } else if (id == R.id.next_button) {
            pageViewPager.setCurrentItem(pageViewPager.getCurrentItem() + 1);
        } else if (id == R.id.close_button) {
            // Only the close button sends this notice to the game side; dismissal by back or an
            // outside tap does not.
            UnityBridge.tutorialChange("GuidePanelClose", "true");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // size set below decides the size.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.hamlet__dialog_game_guide, null);
        setContentView(rootView);

        initViews();

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // With START gravity, params.x is an offset from the left edge.
        window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtil.dpToPx(639);
        params.height = CommonUtil.dpToPx(313.5f);
        // Centres the window as if it were 26dp narrower, which moves it 13dp right of true
        // centre. Example at density 3 on a 2340px-wide display: width 1917, 26dp is 78, so x =
        // (2340 - 1839) / 2 = 250, against 211 for exact centring.
        params.x = (point.x - (params.width - CommonUtil.dpToPx(26))) / 2;

        window.setAttributes(params);
    }

    /**
     * super.show runs onCreate on the first show, so the views exist before loadTabs. Each show
     * rebuilds the tab list and asks for the first tab.
     */
    @Override
    public void show() {
        super.show();

        loadTabs();
    }

    private final GuideTabAdapter.TabClickListener tabClickListener = new GuideTabAdapter.TabClickListener() {
        @Override
        public void onTabClick(int pos, @NonNull GuideTabData tab) {
            HamletLogUtil.d(TAG, "onTabItemClick:" + pos);
            // selectTab ignores a tap on the tab already selected.
            selectTab(tab);
        }
    };

    /**
     * Field initialisers run during construction, so this callback exists before initViews
     * registers it and before selectTab calls it directly.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int pos) {
            super.onPageSelected(pos);
            HamletLogUtil.d(TAG, "onPageSelected:" + pos);

            if (currentTab != null) {
                int reportEventBase = currentTab.reportEventBase;

                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("guide_tab", reportEventBase);
                // Packs the tab base with a 1-based page number. Example: tab type 1 has base 6,
                // so page index 2 gives 6 * 100 + 3 = 603.
                eventMap.put("guide_content", reportEventBase * 100 + (pos + 1));

                PageMonitor.getInstance().reportEvent("world_guide_show", eventMap);

                List<GuidePageData> pageDataList = currentTab.pageDataList;
                // When pos lies beyond the tab's pages, the title and description keep their
                // previous text.
                if (pageDataList != null && pageDataList.size() > pos) {
                    GuidePageData pageData = pageDataList.get(pos);
                    if (pageData != null) {
                        // Every tab except type 1 has empty titles, so only that tab shows the
                        // title view.
                        if (TextUtils.isEmpty(pageData.title)) {
                            pageTitleText.setVisibility(View.GONE);
                        } else {
                            pageTitleText.setVisibility(View.VISIBLE);
                            pageTitleText.setText(pageData.title);
                        }
                        pageDescText.setText(pageData.desc);
                    }
                }
            }

            //refresh button
            int count = pageAdapter.getItemCount();
            // The count comes from the pager adapter, which holds the current tab's pages. There
            // are no arrows for 0 or 1 pages; the first page shows only next, the last only prev,
            // and middle pages show both. With 4 pages: pos 0 shows next only, 1 and 2 show both,
            // 3 shows prev only.
            if (count <= 1) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            } else {
                if (pos == 0) {
                    prevButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (pos == count - 1) {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Pager adapter that holds the selected tab's page list. It binds only the image; the title
     * and description sit outside the pager and are set by the page callback.
     */
    private static class GuidePageAdapter extends RecyclerView.Adapter<GuidePageViewHolder> {

        private List<GuidePageData> pages;

        /**
         * Returns null for a null or empty list or an index outside 0 to size - 1, so binding
         * skips that page.
         */
        public GuidePageData getPage(int pos) {
            if (pages == null || pages.isEmpty() || pos < 0 || pos > pages.size() - 1) {
                return null;
            }
            return pages.get(pos);
        }

        @Override
        public void onBindViewHolder(@NonNull GuidePageViewHolder holder, int pos) {
            GuidePageData page = getPage(pos);
            if (page == null) {
                return;
            }

            holder.pageImage.setImageResource(page.imgResId);
        }

        @NonNull
        @Override
        public GuidePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hamlet__item_guide_page, parent, false);
            return new GuidePageViewHolder(view);
        }

        /**
         * Keeps the caller's list itself rather than a copy; notifyDataSetChanged rebinds every
         * page.
         */
        public void setPages(List<GuidePageData> newPages) {
            this.pages = newPages;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pages == null ? 0 : pages.size();
        }
    }

    private static class GuidePageViewHolder extends RecyclerView.ViewHolder {

        public ShapeableImageView pageImage;

        public GuidePageViewHolder(@NonNull View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.page_image);
        }
    }

    /**
     * Tab list adapter: the tab equal to selectedTab is drawn white and bold on the selected
     * background, and the rest use the primary text colour. Taps are forwarded to the listener
     * with the position and the tab.
     */
    public static class GuideTabAdapter extends RecyclerView.Adapter<GuideTabViewHolder> {

        private List<GuideTabData> tabs;
        private GuideTabData selectedTab = null;
        private TabClickListener tabClickListener;

        public GuideTabData getTab(int pos) {
            if (tabs == null || tabs.isEmpty() || pos < 0 || pos > tabs.size() - 1) {
                return null;
            }
            return tabs.get(pos);
        }

        @Override
        public void onBindViewHolder(@NonNull GuideTabViewHolder holder, int pos) {
            GuideTabData tab = getTab(pos);
            if (tab == null) {
                return;
            }

            holder.tabNameText.setText(tab.tabName);

            Context context = holder.itemView.getContext();

            if (tab.equals(selectedTab)) {
                holder.tabNameText.setTextColor(context.getColor(R.color.white));
                holder.tabNameText.setBackgroundResource(R.drawable.hamlet__bg_tab_selected);
                holder.tabNameText.setTypeface(TypefaceUtil.getBoldTypeface());
            } else {
                holder.tabNameText.setTextColor(context.getColor(R.color.text_primary));
                holder.tabNameText.setBackgroundResource(R.drawable.hamlet__bg_tab_unselected);
                holder.tabNameText.setTypeface(TypefaceUtil.getDefaultTypeface());
            }

            // Each bind attaches a new listener that captures this bind's pos and tab. Every data
            // change here goes through notifyDataSetChanged, which rebinds all rows and so
            // refreshes those captured values.
            holder.tabNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(pos, tab);
                    }
                }
            });
        }

        @NonNull
        @Override
        public GuideTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hamlet__item_guide_tab, parent, false);
            return new GuideTabViewHolder(view);
        }

        /**
         * A full rebind is needed so that both the previously selected row and the new one
         * restyle.
         */
        public void setSelectedTab(GuideTabData newSelected) {
            this.selectedTab = newSelected;
            notifyDataSetChanged();
        }

        public void setTabs(List<GuideTabData> newTabs) {
            tabs = newTabs;
            notifyDataSetChanged();
        }

        public void setTabClickListener(TabClickListener listener) {
            this.tabClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return tabs == null ? 0 : tabs.size();
        }

        private interface TabClickListener {
            void onTabClick(int pos, @NonNull GuideTabData tab);
        }
    }

    private static class GuideTabViewHolder extends RecyclerView.ViewHolder {

        public TextView tabNameText;

        public GuideTabViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tabNameText = itemView.findViewById(R.id.item_tab_name);
        }
    }
}
