/*
 * Loads the stored general settings into the widgets, then listens for changes and writes each
 * change back. The order in bindViews matters: values are applied before any listener is attached,
 * so filling the widgets does not report clicks, send values or upload. Volume changes are
 * committed only when a drag ends, switches on each toggle, and the avatar clone choice through a
 * bottom sheet whose chosen position becomes the stored value. Every committed change is written
 * to SettingsManager first, then the stored value is read back for UnityBridge.setGameSettings,
 * and uploadGeneralSettings runs.
 */
package com.jalrofen.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.memory.SettingsManager;
import com.jalrofen.together.model.CustomOnclickListener;
import com.jalrofen.together.model.SettingsModelKt;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.CustomBottomView;

/**
 * General settings page: five volume sliders, three switches and an avatar clone choice. Each
 * change is stored in SettingsManager's general settings, sent to Unity and uploaded.
 */
public class GeneralSettingsFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Tapping the clone row opens cloneBottomView, which stays hidden until then.
     */
    private LinearLayout cloneLayout;
    private CustomBottomView cloneBottomView;

    /**
     * Five sliders, each bound in onStopTrackingTouch to one stored volume and one game setting
     * key.
     */
    private SeekBar micVolumeBar;
    private SeekBar musicVolumeBar;
    private SeekBar systemVolumeBar;
    private SeekBar speakVolumeBar;
    private SeekBar avatarVolumeBar;

    /**
     * Each switch maps in onCheckedChanged to one stored flag, one game setting key and one
     * reported event code.
     */
    private Switch nameplateSwitch;
    private Switch avatarSpecialSwitch;
    private Switch unfriendPortalSwitch;
    private TextView avatarCloneText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView volumeLabel;
    private TextView footerText;

    static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_settings, container, false);
    }

    /**
     * Finds the views, applies the semibold typeface to the four header texts, fills each control
     * from the stored settings and only then attaches listeners.
     */
    private void bindViews(@NonNull View view) {
        cloneLayout = view.findViewById(R.id.cl_clone);
        cloneBottomView = view.findViewById(R.id.cbv_list);
        titleText = view.findViewById(R.id.tv_setting_title);
        subtitleText = view.findViewById(R.id.tv_setting_subtitle);
        volumeLabel = view.findViewById(R.id.tv_volume_setting);
        footerText = view.findViewById(R.id.tv_update_description);
        titleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        subtitleText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        volumeLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        footerText.setTypeface(TypefaceUtil.getSemiboldTypeface());


        micVolumeBar = view.findViewById(R.id.sb_mic_volume);
        musicVolumeBar = view.findViewById(R.id.sb_music_volume);
        systemVolumeBar = view.findViewById(R.id.sb_system_volume);
        speakVolumeBar = view.findViewById(R.id.sb_speak_volume);
        avatarVolumeBar = view.findViewById(R.id.sb_other_avatar_volume);
        nameplateSwitch = view.findViewById(R.id.sw_name_plate);
        avatarSpecialSwitch = view.findViewById(R.id.sw_special_state);
        unfriendPortalSwitch = view.findViewById(R.id.sw_enemy_portal);
        avatarCloneText = view.findViewById(R.id.tv_clone);

        // The stored canCloneAvatar is used as an index into AVATAR_CLONE_SELECTION to pick the
        // label string, so it must lie within that list's range. The bottom sheet in onClick
        // writes the same index.
        avatarCloneText.setText(getString(SettingsModelKt.getAVATAR_CLONE_SELECTION().get(SettingsManager.INSTANCE.getGeneralSettings().getCanCloneAvatar())));
        micVolumeBar.setProgress(SettingsManager.INSTANCE.getGeneralSettings().getMicVol());
        musicVolumeBar.setProgress(SettingsManager.INSTANCE.getGeneralSettings().getMusicVol());
        systemVolumeBar.setProgress(SettingsManager.INSTANCE.getGeneralSettings().getSystemVol());
        speakVolumeBar.setProgress(SettingsManager.INSTANCE.getGeneralSettings().getSpeakVol());
        avatarVolumeBar.setProgress(SettingsManager.INSTANCE.getGeneralSettings().getAvatarVol());
        nameplateSwitch.setChecked(SettingsManager.INSTANCE.getGeneralSettings().getShowNameplate());
        avatarSpecialSwitch.setChecked(SettingsManager.INSTANCE.getGeneralSettings().getShowAvatarSpecail());
        unfriendPortalSwitch.setChecked(SettingsManager.INSTANCE.getGeneralSettings().getShowUnfriendPortal());

        // Listeners are attached after the values are set, so the setProgress and setChecked calls
        // above do not trigger the handlers.
        cloneLayout.setOnClickListener(this);
        micVolumeBar.setOnSeekBarChangeListener(this);
        musicVolumeBar.setOnSeekBarChangeListener(this);
        systemVolumeBar.setOnSeekBarChangeListener(this);
        speakVolumeBar.setOnSeekBarChangeListener(this);
        avatarVolumeBar.setOnSeekBarChangeListener(this);
        nameplateSwitch.setOnCheckedChangeListener(this);
        avatarSpecialSwitch.setOnCheckedChangeListener(this);
        unfriendPortalSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Left empty so that a drag does not write or send on every step; onStopTrackingTouch commits
     * the final value once.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The bar's id selects the setter and the key, and the value sent is read back from the
     * settings after the setter runs. Example: releasing the music bar at 35 stores musicVol as 35
     * and sends "musicVol" with 35.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_mic_volume) {
            SettingsManager.INSTANCE.getGeneralSettings().setMicVol(seekBar.getProgress());
            UnityBridge.setGameSettings("micVol", SettingsManager.INSTANCE.getGeneralSettings().getMicVol());
        } else if (seekBar.getId() == R.id.sb_music_volume) {
            SettingsManager.INSTANCE.getGeneralSettings().setMusicVol(seekBar.getProgress());
            UnityBridge.setGameSettings("musicVol", SettingsManager.INSTANCE.getGeneralSettings().getMusicVol());
        } else if (seekBar.getId() == R.id.sb_system_volume) {
            SettingsManager.INSTANCE.getGeneralSettings().setSystemVol(seekBar.getProgress());
            UnityBridge.setGameSettings("systemVol", SettingsManager.INSTANCE.getGeneralSettings().getSystemVol());
        } else if (seekBar.getId() == R.id.sb_speak_volume) {
            SettingsManager.INSTANCE.getGeneralSettings().setSpeakVol(seekBar.getProgress());
            UnityBridge.setGameSettings("speakVol", SettingsManager.INSTANCE.getGeneralSettings().getSpeakVol());
        } else if (seekBar.getId() == R.id.sb_other_avatar_volume) {
            SettingsManager.INSTANCE.getGeneralSettings().setAvatarVol(seekBar.getProgress());
            UnityBridge.setGameSettings("avatarVol", SettingsManager.INSTANCE.getGeneralSettings().getAvatarVol());
        }
        // Runs after any branch, including for a bar whose id matches none of them.
        SettingsManager.INSTANCE.uploadGeneralSettings();
    }

    /**
     * The checked state is reported as 1 or 0 together with the switch's own event code, then
     * stored and sent to the game.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.sw_name_plate) {
            PageMonitor.getInstance().reportButtonClick(147, 2, isChecked ? 1 : 0);
            SettingsManager.INSTANCE.getGeneralSettings().setShowNameplate(isChecked);
            UnityBridge.setGameSettings("showNameplate", SettingsManager.INSTANCE.getGeneralSettings().getShowNameplate());
        } else if (buttonView.getId() == R.id.sw_special_state) {
            PageMonitor.getInstance().reportButtonClick(148, 2, isChecked ? 1 : 0);
            SettingsManager.INSTANCE.getGeneralSettings().setShowAvatarSpecail(isChecked);
            UnityBridge.setGameSettings("showAvatarSpecail", SettingsManager.INSTANCE.getGeneralSettings().getShowAvatarSpecail());
        } else if (buttonView.getId() == R.id.sw_enemy_portal) {
            PageMonitor.getInstance().reportButtonClick(149, 2, isChecked ? 1 : 0);
            SettingsManager.INSTANCE.getGeneralSettings().setShowUnfriendPortal(isChecked);
            UnityBridge.setGameSettings("showUnfriendPortal", SettingsManager.INSTANCE.getGeneralSettings().getShowUnfriendPortal());
        }
        // Uploads after each toggle, including for an id that matches no branch.
        SettingsManager.INSTANCE.uploadGeneralSettings();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here because the views exist only once onCreateView has returned the
        // inflated layout.
        bindViews(view);
    }

    @Override
    protected String getPageModule() {
        return "world";
    }

    @Override
    protected String getPageName() {
        return "general_set";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cl_clone) {
            // The sheet is set up again on every tap, replacing the previous title, items and
            // listener.
            cloneBottomView.setTitle(requireContext().getString(R.string.clone_bottom_sheet_title));
            cloneBottomView.showSubtitle(requireContext().getString(R.string.clone_bottom_sheet_content));
            cloneBottomView.setItems(SettingsManager.INSTANCE.getCloneAvatarOptions());
            cloneBottomView.setListener(new CustomOnclickListener() {
                @Override
                public void onClick(@NonNull View view, int position) {
                    cloneBottomView.setVisibility(View.GONE);
                    SettingsManager.INSTANCE.getGeneralSettings().setCanCloneAvatar(position);
                    avatarCloneText.setText(getString(SettingsModelKt.getAVATAR_CLONE_SELECTION().get(position)));
                    // Here the upload runs before the value is sent to the game, the reverse of
                    // the order in the slider and switch handlers.
                    SettingsManager.INSTANCE.uploadGeneralSettings();
                    UnityBridge.setGameSettings("canCloneAvatar", SettingsManager.INSTANCE.getGeneralSettings().getCanCloneAvatar());
                }
            });
            // Shown only after the title, items and listener are in place.
            cloneBottomView.setVisibility(View.VISIBLE);
        }
    }
}
