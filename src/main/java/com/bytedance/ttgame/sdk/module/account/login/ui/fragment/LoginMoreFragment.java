package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;

import java.util.List;

import gsdk.impl.account.toutiao.LoginMoreAdapter;
import gsdk.impl.account.toutiao.LoginPlatform;

/**
 * The "more" page of the login panel: the login platforms the main page has no room for (it shows
 * the first three when there are more than four).
 */
public class LoginMoreFragment extends Fragment {
    private static final int SHOWN_ON_MAIN = 3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_more, container, false);
        List<LoginPlatform> platforms = LoginPlatform.getAvailablePlatforms(AccountConstants.AuthConfig.sort);
        List<LoginPlatform> more = platforms.size() > SHOWN_ON_MAIN ? platforms.subList(SHOWN_ON_MAIN, platforms.size()) : platforms;
        RecyclerView recyclerView = view.findViewById(R.id.rv_login);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new LoginMoreAdapter(more));
        view.findViewById(R.id.img_back).setOnClickListener(v -> Navigation.findNavController(v).popBackStack());
        return view;
    }
}
