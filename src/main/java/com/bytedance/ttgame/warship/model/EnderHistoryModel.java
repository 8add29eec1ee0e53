/*
 * One history file's parsed records, with its creation time and human-readable size.
 */
package com.bytedance.ttgame.warship.model;

import java.util.ArrayList;

public class EnderHistoryModel {

    public String fileSizeDesc;
    public ArrayList<EnderRecordModel> dataList;
    public long time;
}
