package com.bytedance.ttgame.warship.model;

import com.bytedance.ttgame.ender.model.TransDataModel;

import java.io.Serializable;

/**
 * One row of the record list: the message that came in and, for a synchronous call, the value
 * sent back.
 */
public class EnderRecordModel implements Serializable {
    public TransDataModel mReceivedModel;
    public TransDataModel mSentModel;
}
