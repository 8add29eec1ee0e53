/*
 * Form panel for creating a room, with a name input and width counter, five choices of who may
 * join, a server row and an info button. Exactly one option view is selected at a time.
 * selectedOption holds that view and selectedLevel its string key, and onClick and setIsPublic
 * update both together with the backgrounds. Choosing an option by tap reports the new key to the
 * LevelChangeListener. The server row and more icon open a LevelPickerDialog given this view, and
 * refreshLevelInfo fills the server row from ServerPingManager's current server.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.net.ServerPingManager;
import com.jalrofen.together.net.ServerPingModel;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.StringWidthUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.dialog.LevelPickerDialog;

public class CreateRoomView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout friendOption;
    private RelativeLayout friendPlusOption;
    private RelativeLayout inviteOption;
    private RelativeLayout invitePlusOption;
    private RelativeLayout publicOption;
    private TextView titleText;
    private TextView subtitleText;
    private TextView hintText;
    private TextView footerText;
    private ImageView moreIcon;
    private ImageView infoIcon;
    private String logTag = CommonUtil.addAppPrefix("CreateRoomView");
    private TextView counterView;
    private EditText roomNameInput;
    private RelativeLayout levelButton;
    private TextView worldNameView;
    private ImageView levelIcon;
    private TextView levelNameView;
    private TextView levelLabel;
    private LevelChangeListener levelChangeListener;

    /**
     * Must never be null, because onClick and setIsPublic reset its background before switching.
     * initViews sets it to the public option.
     */
    private View selectedOption;

    /**
     * One of "public", "friend", "friend+", "invite" or "invite+", or "" from levelForId for an
     * unknown id.
     */
    private String selectedLevel;

    private String worldName;

    public CreateRoomView(@NonNull Context context) {
        this(context, null);
    }

    public CreateRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.create_room_panel, this);
        initViews();
    }

    /**
     * More lines than maxLines means the text scrolls inside the field.
     */
    private boolean isOverflowing(EditText editText) {
        return editText.getLineCount() > editText.getMaxLines();
    }

    private void initViews() {
        publicOption = findViewById(R.id.option_public);
        friendPlusOption = findViewById(R.id.option_friend_plus);
        friendOption = findViewById(R.id.option_friends);
        invitePlusOption = findViewById(R.id.option_invite_plus);
        inviteOption = findViewById(R.id.option_invite);

        titleText = findViewById(2131298424);
        subtitleText = findViewById(R.id.subtitle);
        hintText = findViewById(R.id.hint);
        footerText = findViewById(R.id.footer);
        titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        subtitleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        hintText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        footerText.setTypeface(TypefaceUtil.getSemiboldTypeface());

        worldNameView = findViewById(R.id.worldName);

        roomNameInput = findViewById(R.id.roomName);

        counterView = findViewById(R.id.counter);

        levelButton = findViewById(R.id.levelButton);
        levelIcon = findViewById(R.id.levelIcon);
        levelNameView = findViewById(R.id.levelName);
        levelLabel = findViewById(R.id.levelLabel);

        infoIcon = findViewById(R.id.infoIcon);
        moreIcon = findViewById(R.id.moreIcon);
        infoIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        levelButton.setOnClickListener(this);

        // Runs once after the server views are found, and is public so the row can be refreshed
        // later.
        refreshLevelInfo();

        publicOption.setOnClickListener(this);
        friendPlusOption.setOnClickListener(this);
        friendOption.setOnClickListener(this);
        invitePlusOption.setOnClickListener(this);
        inviteOption.setOnClickListener(this);

        // Focuses the name field and toggles the soft keyboard as soon as the panel is built.
        roomNameInput.requestFocus();
        CommonUtil.toggleSoftInput(getContext());

        roomNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(logTag, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Width comes from StringWidthUtil rather than the character count, and going over
                // 50 only turns the counter red without cutting the text; a width of 52 shows a
                // red "52/50".
                int sWidth = StringWidthUtil.getStringWidth(s.toString());
                if (sWidth > 50) {
                    counterView.setTextColor(getResources().getColor(R.color.color_red_ff414e));
                } else {
                    counterView.setTextColor(getResources().getColor(R.color.color_another_label_4861523));
                }
                counterView.setText(sWidth + "/50");
            }
        });

        // While the text overflows, the parent is stopped from taking the gesture so drags scroll
        // the field's own text, and it is released on ACTION_UP. Returning false lets the EditText
        // still handle the touch itself.
        roomNameInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.roomName) {
                    if (isOverflowing(roomNameInput)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Public is the starting choice, matching the selected background set here.
        selectedLevel = "public";
        publicOption.setBackgroundResource(R.drawable.selected_bg);
        selectedOption = publicOption;
    }

    public void hideKeyboard() {
        CommonUtil.hideSoftInput(getContext(), roomNameInput);
    }

    public String getRoomName() {
        // Returns an empty string rather than null when the field has no text.
        return roomNameInput.getText() == null
                ? ""
                : roomNameInput.getText().toString();
    }

    public String getSelectedLevel() {
        return selectedLevel;
    }

    /**
     * Maps each option view id to the key stored in selectedLevel; any other id gives "".
     */
    private String levelForId(int id) {
        if (id == R.id.option_public) {
            return "public";
        } else if (id == R.id.option_friends) {
            return "friend";
        } else if (id == R.id.option_friend_plus) {
            return "friend+";
        } else if (id == R.id.option_invite) {
            return "invite";
        } else if (id == R.id.option_invite_plus) {
            return "invite+";
        } else {
            return "";
        }
    }

    public void refreshLevelInfo() {
        // With no current server, the row keeps whatever it showed before.
        ServerPingModel model = ServerPingManager.INSTANCE.getCurrentServer();
        if (model != null) {
            levelIcon.setImageResource(model.getIconRes());
            levelNameView.setText(model.getLabelRes());
            levelLabel.setTextColor(getResources().getColor(model.getSignalColor()));
            levelLabel.setText(model.getDescriptionRes());
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.option_public:
            case R.id.option_invite:
            case R.id.option_friend_plus:
            case R.id.option_invite_plus:
            case R.id.option_friends: {
                // Tapping the already selected option changes nothing and does not call the
                // listener.
                if (selectedOption == v) {
                    return;
                }

                // The old background is reset before the reference moves, so only one option ever
                // shows the selected background.
                selectedOption.setBackgroundResource(R.drawable.normal_bg);
                selectedOption = v;
                v.setBackgroundResource(R.drawable.selected_bg);

                selectedLevel = levelForId(id);

                if (levelChangeListener != null) {
                    levelChangeListener.onLevelChanged(selectedLevel);
                }

                break;
            }

            case R.id.infoIcon: {
                ToastUtil.showToastWithDuration(
                        getContext(),
                        getContext().getString(R.string.WorldCreateSetting_hint_Created),
                        1);
                break;
            }

            case R.id.levelButton:
            case R.id.moreIcon: {
                // The dialog is given this view and shown directly on each tap.
                LevelPickerDialog fragment = new LevelPickerDialog(getContext(), this);
                fragment.show();
                break;
            }
        }
    }

    /**
     * Moves the selection to public or friend without calling the LevelChangeListener, unlike a
     * tap.
     */
    public void setIsPublic(boolean isPublic) {
        if (isPublic) {
            selectedOption.setBackgroundResource(R.drawable.normal_bg);
            selectedLevel = "public";
            publicOption.setBackgroundResource(R.drawable.selected_bg);
            selectedOption = publicOption;
        } else {
            selectedOption.setBackgroundResource(R.drawable.normal_bg);
            selectedLevel = "friend";
            friendOption.setBackgroundResource(R.drawable.selected_bg);
            selectedOption = friendOption;
        }
    }

    public interface LevelChangeListener {
        void onLevelChanged(String level);
    }

    public void setLevelChangeListener(LevelChangeListener listener) {
        levelChangeListener = listener;
    }

    public void setWorldName(String worldName) {
        // Kept in worldName and shown in the world name view.
        this.worldName = worldName;
        this.worldNameView.setText(worldName);
    }

    public void setWorldId(String worldId) {

    }
}
