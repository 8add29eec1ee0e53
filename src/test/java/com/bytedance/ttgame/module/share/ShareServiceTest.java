package com.bytedance.ttgame.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.ShareErrorCode;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** J44 share: the registered share service hands content to the system share sheet and reports its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareServiceTest {
    private final List<TTShareResult> results = new ArrayList<>();

    private TTShareModel.Builder model() {
        return new TTShareModel.Builder().setShareType(TTShareItemType.SYSTEM)
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult result) {
                        results.add(result);
                    }
                });
    }

    @Test
    public void textShareGoesToTheShareSheetAndItsResultReachesTheCallback() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IShareService service = ModuleManager.INSTANCE.getService(IShareService.class);

        service.share(activity, model().setTitle("My room").setLinkUrl("https://room.example/1").build());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent shared = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("My room\nhttps://room.example/1", shared.getStringExtra(Intent.EXTRA_TEXT));

        service.handleShareResultOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertTrue(results.get(0).error.isSuccess());
    }

    @Test
    public void emptyVideoIsRejectedAndCancelIsReported() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IShareService service = ModuleManager.INSTANCE.getService(IShareService.class);

        service.share(activity, model().setIsOnlyShareVideo(true).build());
        assertEquals(ShareErrorCode.ERROR_INVALID_CONTENT, results.get(0).error.getCode());

        service.share(activity, model().setText("hello").build());
        service.handleShareResultOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_CANCELED, null);
        assertEquals(ShareErrorCode.ERROR_SHARE_CANCEL, results.get(1).error.getCode());
    }

    @Test
    public void remoteImageIsSharedAsATextLink() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IShareService service = ModuleManager.INSTANCE.getService(IShareService.class);

        service.share(activity, model().setIsOnlyShareImage(true).setImageUrl("https://cdn.example/room.png").build());
        Intent shared = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertEquals("https://cdn.example/room.png", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
