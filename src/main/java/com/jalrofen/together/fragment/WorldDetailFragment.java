/*
 * Shows the detail header for one world: the author's avatar, name and fan count, the description,
 * size, visibility, dates and tags, and the like and collect counts. From here the user can follow
 * the author, toggle like and collect, fold the description, open the author's profile or share
 * the world. The avatar and names come from the argument bundle in onViewCreated. Everything else
 * comes from a WorldModel LiveData on a ViewModel owned by the parent fragment, and each emission
 * repaints the views and resets the flags and counts. onClick routes every tap by view id; like
 * and collect change the local counts and flags before HamletApi is called, and updateActionViews
 * wires each action's two Lottie views so that one hands over to the other when its animation
 * ends.
 */
package com.jalrofen.together.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrofen.together.Constants;
import com.jalrofen.together.R;
import com.jalrofen.together.dynamicaction.DynamicNavigator;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ShareTracker;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.model.WorldDetailViewModel;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.rating.RatingManager;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.session.UserSession;
import android.animation.AnimatorListenerAdapter;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FollowUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ImageLoader;

import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.adapter.StringListAdapter;
import com.jalrofen.together.view.dialog.BottomListDialog;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the single click listener for every tappable view, so onClick must tell them apart
 * by view id.
 */
public class WorldDetailFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = CommonUtil.addAppPrefix("WorldDetailFragment");

	private ImageView avatarView;
	private TextView nameText;
	private TextView worldNameText;
	private TextView followButton;
	private TextView fansText;
	private TextView descText;
	private ImageView expandIcon;
	private TextView sizeText;
	private TextView visibilityText;
	private TextView updateTimeText;
	private TextView createTimeText;
	private TextView likeCountText;
	private TextView collectCountText;
	private ImageView moreButton;
	private RecyclerView tagList;
	private RelativeLayout descContainer;

	/**
	 * In each pair the primary view (likeAnim, collectAnim) is the one tapped to add, and the alt
	 * view is the one tapped to remove; which of the two is visible encodes the current state.
	 */
	private LottieAnimationView likeAnim;
	private LottieAnimationView likeAnimAlt;
	private LottieAnimationView collectAnim;
	private LottieAnimationView collectAnimAlt;

	/**
	 * Starts true, so the first tap on the expand icon collapses the description.
	 */
	private boolean descExpanded = true;
	/**
	 * These flags are reset from the server's values on each WorldModel emission and flipped
	 * locally on each successful tap.
	 */
	private boolean following = false;
	private boolean liked = false;
	private boolean collected = false;

	/**
	 * Local counters, moved by plus or minus one per tap so the labels change at once; the next
	 * emission overwrites them.
	 */
	private int likeCount;
	private int collectCount;

	/**
	 * Attached to tagList at the end of onViewCreated; each emission replaces its whole item list.
	 */
	private StringListAdapter tagAdapter = new StringListAdapter();

	private WorldDetailViewModel viewModel;

	/**
	 * Stays null until the first WorldModel arrives; until then like and collect requests are not
	 * sent, and the share actions pass it along as null.
	 */
	private String worldId;

	/**
	 * Taken from the arguments; used to hide the follow button, to open the profile and as the
	 * follow target.
	 */
	private String openId;

	/**
	 * The bundle is expected to carry the user image, user name, world name and open id under the
	 * Constants keys read in onViewCreated.
	 */
	public static WorldDetailFragment newInstance(Bundle bundle) {
		// Using arguments rather than constructor fields lets the framework restore the bundle
		// when it recreates the fragment.
		WorldDetailFragment fragment = new WorldDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_world_detail, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		new LoadingDialog(getContext());

		// All view fields are bound here, before the observer below is registered, because its
		// callback writes to them.
		avatarView = view.findViewById(R.id.image_avatar);
		nameText = view.findViewById(R.id.text_name);
		worldNameText = view.findViewById(R.id.text_world_name);
		worldNameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
		fansText = view.findViewById(R.id.text_fans);
		followButton = view.findViewById(R.id.text_follow);
		tagList = view.findViewById(R.id.list_tag);
		descContainer = view.findViewById(R.id.layout_desc);
		descText = view.findViewById(R.id.text_desc);
		expandIcon = view.findViewById(R.id.icon_expand);
		sizeText = view.findViewById(R.id.text_size);
		visibilityText = view.findViewById(R.id.text_visibility);
		updateTimeText = view.findViewById(R.id.text_update_time);
		createTimeText = view.findViewById(R.id.text_create_time);
		likeCountText = view.findViewById(R.id.text_like_count);
		collectCountText = view.findViewById(R.id.text_collect_count);
		likeAnim = view.findViewById(R.id.anim_like);
		likeAnimAlt = view.findViewById(R.id.anim_like_alt);
		collectAnim = view.findViewById(R.id.anim_collect);
		collectAnimAlt = view.findViewById(R.id.anim_collect_alt);
		moreButton = view.findViewById(R.id.button_more);

		moreButton.setOnClickListener(this);
		likeAnim.setOnClickListener(this);
		likeAnimAlt.setOnClickListener(this);
		collectAnim.setOnClickListener(this);
		collectAnimAlt.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		// With no arguments, openId stays null; equals(null) is then false, so the follow button
		// stays visible.
		Bundle bundle = getArguments();
		if (bundle != null) {
			ImageLoader.loadImage(getContext(), avatarView, bundle.getString(Constants.userImageKey));
			nameText.setText(bundle.getString(Constants.userNameKey));
			worldNameText.setText(bundle.getString(Constants.worldNameKey));
			openId = bundle.getString(Constants.openIdKey);
		}

		// No follow button on the user's own world
		if (UserSession.getOpenId().equals(openId)) {
			followButton.setVisibility(View.GONE);
		}

		// Scoping to the parent fragment means this fragment shares the parent's
		// WorldDetailViewModel instance and sees the same WorldModel; requireParentFragment throws
		// IllegalStateException if no parent fragment exists.
		viewModel = new ViewModelProvider(requireParentFragment()).get(WorldDetailViewModel.class);
		// Tying the observer to the view lifecycle stops callbacks once the view is destroyed and
		// avoids stacking observers when the view is recreated.
		viewModel.getWorldModel().observe(getViewLifecycleOwner(), new Observer<WorldModel>() {
			@Override
			public void onChanged(WorldModel worldModel) {
				if (worldModel == null) {
					return;
				}

				// getContext and getString below need a host, so emissions that arrive while the
				// fragment is detached are dropped.
				if(getContext() == null) {
					return;
				}


				worldId = worldModel.getInfo().getWorld_id();
				HashMap<String, Object> map = new HashMap<>();
				map.put("num", worldModel.getAuthor().getFans_num());
				// The prefix uses the formatted count, while the localized s116 template receives
				// the raw count under the key "num".
				fansText.setText(CommonUtil.formatCount(worldModel.getAuthor().getFans_num()) + " " + StarlingUtil.getContextStringWithArgs(getContext(), R.string.s116, map));
				if (TextUtils.isEmpty(worldModel.getInfo().getDesc())) {
					descText.setVisibility(View.GONE);
				} else {
					descText.setVisibility(View.VISIBLE);
					descText.setText(worldModel.getInfo().getDesc());
				}
				// The size is shown as stored, with an "M" suffix, for example 12 becomes "12M";
				// no unit conversion happens.
				sizeText.setText(worldModel.getInfo().getBundle_size() + "M");
				updateTimeText.setText(formatDate(worldModel.getInfo().getUpdate_time()));
				createTimeText.setText(formatDate(worldModel.getInfo().getCreate_time()));
				// Only non-public worlds change visibilityText; public worlds keep the text the
				// view already has.
				if (!worldModel.getInfo().is_public()) {
					visibilityText.setText(getContext().getString(R.string.s93));
				}

				String[] tags = worldModel.getInfo().getTags();
				// An empty tag array hides the list; otherwise the array is wrapped by
				// Arrays.asList as a fixed-size list and the adapter is refreshed.
				if (tags.length > 0) {
					tagList.setVisibility(View.VISIBLE);
					tagAdapter.items = Arrays.asList(tags);
					tagAdapter.notifyDataSetChanged();
				}else {
					tagList.setVisibility(View.GONE);
				}

				likeCount = worldModel.getStatistic().getLiked();
				collectCount = worldModel.getStatistic().getCollected();
				// A count of zero or less shows the generic action label instead of a number, so 0
				// likes shows the like string while 1500 is passed through formatCount.
				likeCountText.setText(likeCount > 0 ? CommonUtil.formatCount(likeCount) : getString(R.string.like));
				collectCountText.setText(collectCount > 0 ? CommonUtil.formatCount(collectCount) : getString(R.string.collect));

				// Server flags overwrite any local toggles, and updateActionViews then re-selects
				// the visible view in each pair.
				liked = worldModel.getInteraction().getLiked();
				collected = worldModel.getInteraction().getCollected();
				updateActionViews();

				following = worldModel.getAuthor().getConcern();
				if (following) {
					followButton.setText(getContext().getString(R.string.s102));
					followButton.setBackground(getContext().getDrawable(R.drawable.bg_3eb1fb_12dp_corner));
				} else {
					followButton.setText(getString(R.string.follow));
					followButton.setBackground(getContext().getDrawable(R.drawable.bg_2bbdd8_12dp_corner));
				}
			}
		});


		followButton.setOnClickListener(this);
		expandIcon.setOnClickListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
		tagList.setLayoutManager(layoutManager);
		tagList.setAdapter(tagAdapter);
	}

	// Each action has two animation views; when one finishes playing, the other one takes its place
	private void updateActionViews() {
		// Colors need resources from a context; when the fragment is detached, nothing is changed.
		if (getContext() == null) {
			return;
		}
		if (liked) {
			likeCountText.setTextColor(getContext().getResources().getColor(R.color.tx_3ebdc6));
			likeAnim.setVisibility(View.INVISIBLE);
			likeAnimAlt.setVisibility(View.VISIBLE);
		} else {
			likeCountText.setTextColor(getContext().getResources().getColor(R.color.tx_9cdffc));
			likeAnim.setVisibility(View.VISIBLE);
			likeAnimAlt.setVisibility(View.INVISIBLE);
		}

		// This method runs on each emission, so old listeners are removed first; otherwise every
		// call would add one more listener to each view.
		likeAnim.removeAllAnimatorListeners();
		likeAnim.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// When the primary finishes, the alt view takes its place. Progress is reset to 0
				// so the next play starts from the first frame, and clickability returns after
				// onClick disabled it.
				likeAnim.setVisibility(View.INVISIBLE);
				likeAnimAlt.setVisibility(View.VISIBLE);
				likeAnim.setProgress(0);
				likeAnim.setClickable(true);
			}
		});

		likeAnimAlt.removeAllAnimatorListeners();
		likeAnimAlt.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Mirror of the primary's listener: the alt view hands back to the primary and is
				// rewound and re-enabled.
				likeAnim.setVisibility(View.VISIBLE);
				likeAnimAlt.setVisibility(View.INVISIBLE);
				likeAnimAlt.setProgress(0);
				likeAnimAlt.setClickable(true);
			}
		});

		// The collect pair follows the same visibility and color rules as the like pair.
		if (collected) {
			collectCountText.setTextColor(getContext().getResources().getColor(R.color.tx_3ebdc6));
			collectAnim.setVisibility(View.INVISIBLE);
			collectAnimAlt.setVisibility(View.VISIBLE);
		} else {
			collectCountText.setTextColor(getContext().getResources().getColor(R.color.tx_9cdffc));
			collectAnim.setVisibility(View.VISIBLE);
			collectAnimAlt.setVisibility(View.INVISIBLE);
		}

		collectAnim.removeAllAnimatorListeners();
		collectAnim.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				collectAnim.setVisibility(View.INVISIBLE);
				collectAnimAlt.setVisibility(View.VISIBLE);
				collectAnim.setProgress(0);
				collectAnim.setClickable(true);
			}
		});

		collectAnimAlt.removeAllAnimatorListeners();
		collectAnimAlt.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				collectAnim.setVisibility(View.VISIBLE);
				collectAnimAlt.setVisibility(View.INVISIBLE);
				collectAnimAlt.setProgress(0);
				collectAnimAlt.setClickable(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_more) {
			showMoreDialog();
		}else if (id == R.id.image_avatar) {
			// The view is reported to PageMonitor before navigating to the author's profile.
			PageMonitor.getInstance().reportUserProfileView(4, openId);
			ProfileNavigator.showProfileSimple(openId);
		} else if (id == R.id.text_follow) {
			FollowUtil followUtil = new FollowUtil(getContext());
			// The current following flag is passed so FollowUtil can choose between following and
			// unfollowing; the shown name comes from the arguments.
			followUtil.follow(following, openId, nameText.getText().toString(), "", -1, -1, new FollowUtil.FollowResultListener() {
				@Override
				public void onResult(boolean isFollowing) {
					// The result may arrive after the fragment has left its host, where getString
					// would throw IllegalStateException.
					if (!isAdded()) {
						return;
					}
					following = isFollowing;
					followButton.setText(getString(following ? R.string.s102 : R.string.follow));
					followButton.setBackgroundResource(following ? R.drawable.bg_2bbdd8_12dp_corner_stroke : R.drawable.bg_follow_normal);
				}
			});
		} else if (id == R.id.icon_expand) {
			// Collapsing hides descContainer and caps descText at 2 lines; expanding shows the
			// container again and allows 5 lines.
			if (descExpanded) {
				descExpanded = false;
				expandIcon.setImageResource(R.drawable.ic_spread);
				descContainer.setVisibility(View.GONE);
				descText.setMaxLines(2);
			} else {
				descExpanded = true;
				expandIcon.setImageResource(R.drawable.ic_pack_up);
				descContainer.setVisibility(View.VISIBLE);
				descText.setMaxLines(5);
			}
		} else if (id == R.id.anim_like || id == R.id.anim_like_alt) {
			// Offline taps only show an error, so the counts, flags and animation all stay
			// unchanged.
			if (!CommonUtil.isNetworkConnected()) {
				ToastUtil.showErrorToast(getContext());
				return;
			}
			// The tapped view decides the direction: with 9 likes, tapping likeAnim gives 10, and
			// tapping likeAnimAlt later brings it back to 9.
			if (id == R.id.anim_like) {
				likeCountText.setTextColor(getContext().getResources().getColor(R.color.tx_3ebdc6));
				likeCount += 1;
				PageMonitor.getInstance().reportButtonClick(102, 2, 1);
			} else {
				likeCountText.setTextColor(getContext().getResources().getColor(R.color.tx_9cdffc));
				likeCount -= 1;
				PageMonitor.getInstance().reportButtonClick(102, 2, 0);
			}
			likeCountText.setText(likeCount > 0 ? CommonUtil.formatCount(likeCount) : getString(R.string.like));
			// The flag flips after the count changes, and its new value is what likeWorld sends.
			liked = !liked;
			LottieAnimationView anim = (LottieAnimationView)v;
			anim.playAnimation();
			// The view stays unclickable until its end listener in updateActionViews re-enables
			// it, which blocks repeated taps while the animation plays.
			v.setClickable(false);
			// Before any WorldModel has arrived, worldId is empty and the toggle stays local.
			if (!TextUtils.isEmpty(worldId)) {
				HamletApi.likeWorld(worldId, liked, new ResultCallback<String>() {
					@Override
					public void onSuccess(@Nullable String data, int code, String msg) {
						HamletLogUtil.d(TAG, "like success");
					}

					@Override
					public void onFailure(@Nullable String data, int code, String msg) {
						// The failure is always logged; the toast is shown only while the fragment
						// is added, because getString needs a host.
						HamletLogUtil.e(TAG, "like fail, code: " + code + ", message: " + msg);
						if (!isAdded()) {
							return;
						}
						ToastUtil.showToastWithDuration(getActivity(), getString(R.string.web_error), Toast.LENGTH_SHORT);
					}
				});
			}

			// Only a new like, not an unlike, triggers RatingManager.checkStrategy2, and only when
			// FragmentNavigator reports that this fragment is outside the Unity activity.
			if (liked) {
				if (!FragmentNavigator.isInUnityActivity(this)) {
					RatingManager.checkStrategy2();
				}
			}
		} else if (id == R.id.anim_collect || id == R.id.anim_collect_alt) {
			// Same offline guard as like, so a collect tap changes nothing without a network.
			if (!CommonUtil.isNetworkConnected()) {
				ToastUtil.showErrorToast(getContext());
				return;
			}
			// The tapped view decides the direction as for like: the primary adds one collect and
			// the alt removes one.
			if (id == R.id.anim_collect) {
				collectCountText.setTextColor(getContext().getResources().getColor(R.color.tx_3ebdc6));
				collectCount += 1;
				PageMonitor.getInstance().reportButtonClick(103, 2, 1);
			} else {
				collectCountText.setTextColor(getContext().getResources().getColor(R.color.tx_9cdffc));
				collectCount -= 1;
				PageMonitor.getInstance().reportButtonClick(103, 2, 0);
			}
			collectCountText.setText(collectCount > 0 ? CommonUtil.formatCount(collectCount) : getString(R.string.collect));
			collected = !collected;
			LottieAnimationView anim = (LottieAnimationView)v;
			anim.playAnimation();
			// The view is disabled until its animation's end listener restores it.
			v.setClickable(false);
			// Before any WorldModel has arrived, worldId is empty and the collect toggle stays
			// local.
			if (!TextUtils.isEmpty(worldId)) {
				HamletApi.collectWorld(worldId, collected, new ResultCallback<String>() {
					@Override
					public void onSuccess(@Nullable String data, int code, String msg) {
						HamletLogUtil.d(TAG, "collect success");
					}

					@Override
					public void onFailure(@Nullable String data, int code, String msg) {
						HamletLogUtil.e(TAG, "collect fail, code: " + code + ", message: " + msg);
						if (!isAdded()) {
							return;
						}
						ToastUtil.showToastWithDuration(getActivity(), getString(R.string.web_error), Toast.LENGTH_SHORT);
					}
				});
			}
		}
	}

	private void openChat() {
		// Nothing happens when the fragment is detached; worldId may still be null if no model has
		// arrived.
		if (getContext() != null) {
			IM.shareWorld(getContext(), worldId);
		}
	}

	private void showMoreDialog() {
		// There are two entries, one publishing the world to the dynamic feed and one sharing it
		// through IM; each reports the share click to ShareTracker before acting.
		List<BottomListDialog.ButtonItem> items = new ArrayList<>();
		items.add(new BottomListDialog.ButtonItem(getString(R.string.s66), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareTracker.INSTANCE.reportShareClick(ShareTracker.ShareType.NATIVE, ShareTracker.ShareInfoType.WORLD, ShareTracker.ShareDestination.DYNAMIC, worldId);
				// Passes the latest WorldModel snapshot, which LiveData.getValue returns as null
				// if nothing has been set yet.
				DynamicNavigator.INSTANCE.openPublish(null, viewModel.getWorldModel().getValue());
			}
		}));
		items.add(new BottomListDialog.ButtonItem(getString(R.string.s65), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareTracker.INSTANCE.reportShareClick(ShareTracker.ShareType.NATIVE, ShareTracker.ShareInfoType.WORLD, ShareTracker.ShareDestination.IM, worldId);
				openChat();
			}
		}));
		// BottomListDialog decides whether the items appear as an in-game menu or as a dialog.
		BottomListDialog.showInGameMenuOrDialog(getContext(), items);
	}

	@Override
	protected String getPageName() {
		// Fixed identifiers returned to BaseFragment's page hooks for this screen.
		return "world_info_detail";
	}

	@Override
	protected String getPageType() {
		return "world_info";
	}

	@Override
	protected String getPageModule() {
		return "world";
	}

	// Timestamps are in seconds
	private String formatDate(long timestamp) {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
		// uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Multiplying by 1000 turns seconds into the milliseconds Date expects, and the long
		// arithmetic avoids int overflow.
		return dateFormat.format(new Date(timestamp * 1000));
	}
}
