/*
 * Shows system notifications as expandable list cells: mail with an optional cover and action
 * button (4101), titled text (4003), and avatar or world-background review results (4001, 4002).
 * For each cell, onBindViewHolder resets the recycled holder, decodes the sub-type's JSON content
 * and fills in the title and body. It then measures the body after layout to decide whether the
 * expand control is shown. bindHtmlContent turns HTML into spans and replaces each URLSpan with a
 * ClickableSpan whose toString is its URL, so extractLinkText can build the same info id (title
 * plus first link) for click reports and for the exposure reports sent from
 * onAttachedToRecyclerView. Link and button taps are parsed into a Route and handled natively.
 */
package com.jalrofen.together.view.adapter.notification;

import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.just.agentweb.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.RecyclerExposeDetector;
import com.jalrofen.together.model.AvatarOrWorldContent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.SysMailContent;
import com.jalrofen.together.model.SysTextWithTitleContent;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.Route;
import com.jalrofen.together.router.RouteUrlParserKt;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SysNotificationAdapter extends RecyclerView.Adapter<SysNotificationAdapter.SysNotificationViewHolder> {

    /**
     * expanded tracks whether the body currently shows all its lines; it belongs to the holder, so
     * each bind resets it.
     */
    class SysNotificationViewHolder extends RecyclerView.ViewHolder {

        public ImageView unreadDot;
        public ImageView expandIcon;
        public ShapeableImageView avatar;
        public TextView titleText;
        public TextView timeText;
        public TextView contentText;
        public TextView expandLabel;
        public Button actionButton;
        public LinearLayout expandContainer;

        public boolean expanded = false;

        public SysNotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image_view);
            unreadDot = itemView.findViewById(R.id.unread_dot);
            titleText = itemView.findViewById(R.id.text_title);
            expandIcon = itemView.findViewById(R.id.image_expand);
            timeText = itemView.findViewById(R.id.text_time);
            contentText = itemView.findViewById(R.id.text_content);
            expandLabel = itemView.findViewById(R.id.text_expand_label);
            actionButton = itemView.findViewById(R.id.go_button);
            expandContainer = itemView.findViewById(R.id.expand_button);
            titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
            actionButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }

    }

    /**
     * Sent as click_type by reportClick: 1 for a link in the body, 2 for the action button, 3 for
     * the expand toggle.
     */
    int clickTypeLink = 1, clickTypeButton = 2, clickTypeExpand = 3;

    /**
     * Read by position in onBindViewHolder; this class sends no change notifications when it is
     * replaced.
     */
    public List<Notification> notifications = new ArrayList<>();

    public SysNotificationAdapter() {
        CommonUtil.addAppPrefix("SysNotificationAdapter");
    }


    @NonNull
    @Override
    public SysNotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification_sys_one, parent, false);
        return new SysNotificationViewHolder(cellView);
    }

    @Override
    public void onBindViewHolder(@NonNull SysNotificationViewHolder holder, int position) {
        if(notifications.isEmpty()) {
            return;
        }
        Notification notification = notifications.get(position);
        // 状态角标
        if (notification.getProcess()) {
            holder.unreadDot.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.VISIBLE);
        }
        // 时间
        holder.timeText.setText(TimeUtil.formatDate(notification.getTimestamp() * 1000L));

        // 解析通知内容并展示
        holder.avatar.setVisibility(View.GONE);
        holder.titleText.setText("");
        holder.contentText.setText("");
        holder.expanded = false;
        holder.contentText.setMaxLines(3);
        int subType = notification.getSub_type();
        switch (subType) {
            case 4101:
                // 系统邮箱
                SysMailContent content019 = JsonUtil.decodeJson(notification.getContent(), SysMailContent.class);
                holder.actionButton.setVisibility(View.GONE);
                // If the content cannot be decoded, the title and body stay blank and the button
                // stays hidden.
                if (content019 != null) {
                    holder.titleText.setText(content019.getTitle());
                    bindHtmlContent(holder, content019.getContent());

                    // 处理封面图片
                    String coverImg = content019.getCover_img();
                    // An empty cover URL leaves the image GONE from the reset above.
                    if (!TextUtils.isEmpty(coverImg)) {
                        holder.avatar.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.itemView.getContext(), holder.avatar, coverImg);
                    }

                    // 处理按钮显示
                    String btnText = content019.getBtn_text();
                    if (!TextUtils.isEmpty(btnText)) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(btnText);
                        Integer btnStyle = content019.getBtn_style();
                        // Clickable is set to true before styling because applyButtonStyle turns
                        // it off for style 4; the check below then decides whether a listener is
                        // attached in this bind.
                        holder.actionButton.setClickable(true);
                        applyButtonStyle(holder.actionButton, btnStyle);
                        if (holder.actionButton.isClickable()) {
                            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The info id is the title followed directly by the button
                                    // URL, so title "A" and URL "B" report "AB".
                                    reportClick(clickTypeButton, holder.titleText.getText().toString() + content019.getBtn_url());
                                    // A URL that parses to no route is only reported; nothing else
                                    // happens.
                                    Route route = RouteUrlParserKt.parseUrl(content019.getBtn_url());
                                    if (route != null) {
                                        route.handle(CallType.NATIVE, null);
                                    }
                                }
                            });
                        }
                    } else {
                        holder.actionButton.setVisibility(View.GONE);
                    }
                }
                break;
            case 4003:
                // 文本标题
                SysTextWithTitleContent content020 = JsonUtil.decodeJson(notification.getContent(), SysTextWithTitleContent.class);
                holder.actionButton.setVisibility(View.GONE);
                if (content020 != null) {
                    holder.titleText.setText(content020.getTitle());
                    bindHtmlContent(holder, content020.getContent());
                }
                break;
            // Both review sub-types share one content shape and the same texts.
            case 4001:
            case 4002:
                // 头像或世界背景审核
                holder.actionButton.setVisibility(View.GONE);
                HashMap<String, Object> map = new HashMap<>();
                AvatarOrWorldContent content00 = JsonUtil.decodeJson(notification.getContent(), AvatarOrWorldContent.class);
                if (content00 != null) {
                    map.put("name", content00.getName());
                    // true selects the pass texts; otherwise the reject texts are used.
                    Boolean pass = content00.getTake_up();
                    if (pass) {
                        holder.titleText.setText(R.string.notif_sys_typeAW_title_pass);
                        // The "name" entry of the map is passed with the string resource to
                        // StarlingUtil.resolveContextString.
                        holder.contentText.setText(StarlingUtil.resolveContextString(holder.itemView.getContext(), R.string.notif_sys_typeAW_text_pass, map));
                    } else {
                        holder.titleText.setText(R.string.notif_sys_typeAW_title_reject);
                        String content = content00.getReason();
                        // An empty reason selects the reject template that gets only the name; a
                        // reason is added to the map and selects the second template.
                        if (TextUtils.isEmpty(content)) {
                            holder.contentText.setText(StarlingUtil.resolveContextString(holder.itemView.getContext(), R.string.notif_sys_typeAW_text_reject_01, map));
                        } else {
                            map.put("reason", content00.getReason());
                            holder.contentText.setText(StarlingUtil.resolveContextString(holder.itemView.getContext(), R.string.notif_sys_typeAW_text_reject_02, map));
                        }
                    }
                }
                break;
            default:
                // Unknown sub-types show only the time and read dot, with the title and body left
                // cleared.
                holder.actionButton.setVisibility(View.GONE);
        }
        // 判断文字内容是否超过最大行数，如果超过，则默认收缩，底部显示下拉箭头和文字
        // 如果没超过，则隐藏展开按钮
        holder.contentText.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = holder.contentText.getLayout();
                if (layout != null) {
                    // With the limit of 3 set above, a body reporting 5 lines shows the control in
                    // the collapsed state, while a body of 2 lines hides it.
                    if (layout.getLineCount() > holder.contentText.getMaxLines()) {
                        // 文字被省略了
                        holder.expanded = false;
                        holder.expandContainer.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageResource(R.drawable.ic_expand_down);
                        holder.expandLabel.setText(R.string.expand);
                    } else {
                        holder.expandContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        // expand container的点击事件，顺便需要改变外界图标和文字
        holder.expandContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before toggling, using the title plus the body's first link URL as the
                // info id.
                reportClick(clickTypeExpand, holder.titleText.getText().toString() + extractLinkText(holder.contentText.getText()));
                if (holder.expanded) {
                    holder.expanded = false;
                    holder.contentText.setMaxLines(3);
                    holder.expandIcon.setImageResource(R.drawable.ic_expand_down);
                    holder.expandLabel.setText(R.string.expand);
                } else {
                    holder.expanded = true;
                    // Integer.MAX_VALUE lifts the line limit so the whole body shows; collapsing
                    // restores the limit of 3.
                    holder.contentText.setMaxLines(Integer.MAX_VALUE);
                    holder.expandIcon.setImageResource(R.drawable.ic_expand_up);
                    holder.expandLabel.setText(R.string.describe_collapse);
                }
            }
        });
    }

    /**
     * Copies the text into a builder and returns the toString of its first ClickableSpan, which
     * for spans made by bindHtmlContent is the link URL; text with no such span gives "", so a
     * review result's info id is just its title.
     */
    private String extractLinkText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ClickableSpan[] spans = builder.getSpans(0, builder.length(), ClickableSpan.class);
        if (spans != null && spans.length > 0) {
            return spans[0].toString();
        }
        return "";
    }

    /**
     * Sets the converted HTML and a LinkMovementMethod so spans in the body receive taps. When the
     * result is a SpannableStringBuilder, each URLSpan is swapped for a ClickableSpan over the
     * same range with the same flags. Taps then report a click and go through in-app routing
     * rather than URLSpan's default handling, which opens the URL with a view intent.
     */
    private void bindHtmlContent(SysNotificationViewHolder holder, String html) {
        CharSequence spanned = Html.fromHtml(html);
        holder.contentText.setText(spanned);
        // 启动TextView的链接点击功能
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        if (spanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) spanned;
            URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
            if (spans != null && spans.length > 0) {
                for (URLSpan span : spans) {
                    int start = builder.getSpanStart(span);
                    int end = builder.getSpanEnd(span);
                    int flags = builder.getSpanFlags(span);

                    // Removed before the replacement is added, so only the new span handles taps
                    // on that range.
                    builder.removeSpan(span);

                    // 创建新的 ClickableSpan
                    ClickableSpan newSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View v) {
                            reportClick(clickTypeLink, holder.titleText.getText().toString() + span.getURL());
                            Route route = RouteUrlParserKt.parseUrl(span.getURL());
                            if (route != null) {
                                route.handle(CallType.NATIVE, null);
                            }
                        }

                        @NonNull
                        @Override
                        public String toString() {
                            // 直接返回url，供extractLinkText使用
                            return span.getURL();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // 可以在这里自定义链接的样式
                        }
                    };

                    // 添加新的 Span 到 builder
                    builder.setSpan(newSpan, start, end, flags);
                }
            }
            // Sets the edited builder again so the displayed text carries the replaced spans.
            holder.contentText.setText(builder);
        }
    }

    /**
     * Sends a notification_click event holding the click type and the title-plus-URL info id.
     */
    private void reportClick(int clickType, String infoId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("click_type", clickType);
        map.put("info_id", infoId);
        PageMonitor.getInstance().reportEvent("notification_click", map);
    }

    /**
     * A null or unknown style leaves the button's current colors, which may come from the previous
     * bind of a recycled holder. Styles 2 and 3 look the same, and only style 4 turns off
     * clicking, which stops onBindViewHolder from attaching a listener.
     */
    private void applyButtonStyle(Button button, Integer style) {
        if (style != null) {
            switch (style) {
                case 0:
                    button.setTextColor(button.getContext().getResources().getColor(R.color.white));
                    button.setBackgroundResource(R.drawable.bg_radius_10_light_blue);
                    break;
                case 1:
                    button.setTextColor(button.getContext().getResources().getColor(R.color.white));
                    button.setBackgroundResource(R.drawable.bg_radius_10_blue);
                    break;
                case 2:
                    button.setTextColor(button.getContext().getResources().getColor(R.color.green_6BE0C2));
                    button.setBackgroundResource(R.drawable.bg_radius_10_green);
                    break;
                case 3:
                    button.setTextColor(button.getContext().getResources().getColor(R.color.green_6BE0C2));
                    button.setBackgroundResource(R.drawable.bg_radius_10_green);
                    break;
                case 4:
                    // 不能点击
                    button.setTextColor(button.getContext().getResources().getColor(R.color.white_30));
                    button.setBackgroundResource(R.drawable.bg_radius_10_white);
                    button.setClickable(false);
                    break;
                case 5:
                    button.setTextColor(button.getContext().getResources().getColor(R.color.white));
                    button.setBackgroundResource(R.drawable.bg_radius_10_purple);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Registers exposure reporting when the adapter is attached. For each visible position, the
     * title and first link are read from the on-screen views rather than from notifications, and a
     * notification_view event is sent with the same info id format as click reports.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerExposeDetector.attach(recyclerView, new RecyclerExposeDetector.ExposeListener() {
            @Override
            public void onExpose(RecyclerView rv, List<Integer> visiblePositions) {

                if(visiblePositions==null || visiblePositions.isEmpty()) {
                    return;
                }
                // The cast requires the RecyclerView to use a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                for (Integer pos : visiblePositions) {
                    // A position with no laid-out view returns null and is skipped without a
                    // report.
                    View itemView = layoutManager.findViewByPosition(pos);
                    if (itemView == null) {
                        continue;
                    }

                    TextView titleView = itemView.findViewById(R.id.text_title);
                    String title = titleView.getText().toString();
                    TextView contentView = itemView.findViewById(R.id.text_content);
                    String contentUrl = extractLinkText(contentView.getText());
                    String infoId = title + contentUrl;

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("info_id", infoId);
                    PageMonitor.getInstance().reportEvent("notification_view", map);
                }
            }
        });
    }
}
