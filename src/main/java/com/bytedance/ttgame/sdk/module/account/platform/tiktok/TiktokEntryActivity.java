package com.bytedance.ttgame.sdk.module.account.platform.tiktok;

import com.bytedance.sdk.account.platform.tiktok.BaseTiktokEntryActivity;

/**
 * The activity the TikTok app answers an authorization to (named in TiktokAuthorizeService).
 */
public class TiktokEntryActivity extends BaseTiktokEntryActivity {
}
