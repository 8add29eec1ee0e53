package com.bytedance.ttgame.module.account.bridge.mapper;

import com.bytedance.ttgame.module.account.bridge.model.GMUserInfo;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.GameUserInfo;

/**
 * The account details as the game engine receives them.
 */
public final class GMUserInfoMapper {
    private GMUserInfoMapper() {
    }

    /** Null in, null out. */
    public static GMUserInfo transform(ExtraData data) {
        if (data == null) {
            return null;
        }
        return new GMUserInfo()
                .setUserId(String.valueOf(data.getUserId()))
                .setNickName(data.getNickname())
                .setAvatarUrl(data.getAvatarUrl())
                .setVerified(data.isVerified())
                .setUserType(data.getUserType())
                .setAccountCode(data.getAccountCode())
                .setEncryptedNickname(data.getEncryptedNickname())
                .setDeleteAccountStatus(data.getDeleteAccountStatus())
                .setLoginTime(String.valueOf(data.getLoginTime()))
                .setChannel(data.getChannel())
                .setChannelId(data.getChannelId())
                .setEternalAvatar(data.getEternalAvatar())
                .setCancelLogoff(data.isCancelLogoff())
                .setGuest(data.isGuest())
                .setConnectInfos(data.getI18nBindData());
    }

    /** The last logged-in user kept on the device; null in, null out. */
    public static GMUserInfo transform(GameUserInfo data) {
        if (data == null) {
            return null;
        }
        return new GMUserInfo()
                .setUserId(data.userId)
                .setUserType(data.userType)
                .setGuest(data.isGuest)
                .setVerified(data.isVerified)
                .setChannelId(data.channelId)
                .setChannel(data.channel)
                .setConflictUserId(data.conflictUserId)
                .setAccountCode(data.accountCode)
                .setLoginTime(String.valueOf(data.loginTime))
                .setConnectInfos(data.connect_infos);
    }
}
