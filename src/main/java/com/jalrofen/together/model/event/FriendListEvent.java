/*
 * Bundles three FriendModel lists (full, white and black) for delivery as one event, and derives
 * an online subset from the white list. The three-list constructor fills all three. The one-list
 * constructor fills only the black list, leaving the others null until the setters fill them. All
 * lists are stored by reference.
 */
package com.jalrofen.together.model.event;

import com.jalrofen.together.model.FriendModel;

import java.util.ArrayList;
import java.util.List;

public class FriendListEvent {
    public List<FriendModel> mFriendList;
    public List<FriendModel> mFriendWhiteList;
    public List<FriendModel> mFriendBlackList;

    public FriendListEvent(List<FriendModel> friendList, List<FriendModel> friendWhiteList, List<FriendModel> friendBlackList) {
        mFriendList = friendList;
        mFriendWhiteList = friendWhiteList;
        mFriendBlackList = friendBlackList;
    }


    public void setFriendList(List<FriendModel> friendList){
        mFriendList = friendList;
    }



    /**
     * Sets only the black list, so getFriendList returns null and getOnlineList returns an empty
     * list until the setters run.
     */
    public FriendListEvent(List<FriendModel> friendBlackList){
        mFriendBlackList = friendBlackList;
    }

    public List<FriendModel> getFriendList() {
        return mFriendList;
    }

    public List<FriendModel> getFriendWhiteList() {
        return mFriendWhiteList;
    }

    public void setFriendWhiteList(List<FriendModel> friendWhiteList){
        mFriendWhiteList = friendWhiteList;
    }

    public List<FriendModel> getFriendBlackList() {
        return mFriendBlackList;
    }

    public void setFriendBlackList(List<FriendModel> friendBlackList){
        mFriendBlackList = friendBlackList;
    }

    public List<FriendModel> getOnlineList(){
        List<FriendModel> list = new ArrayList<>();
        // Returns a fresh empty list, never null, when the white list is null or empty. For
        // example, a white list with statuses 1, 0, 1 yields two entries.
        if(mFriendWhiteList == null || mFriendWhiteList.isEmpty()){
            return list;
        }
        for(FriendModel model : mFriendWhiteList){
            if(model.getStatus() == 1){
                list.add(model);
            }
        }
        return list;
    }
}
