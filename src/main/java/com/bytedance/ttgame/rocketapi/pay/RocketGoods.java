package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.base.GSDKError;

import java.util.List;

/**
 * The goods a role may buy, or the error that kept them from being listed.
 */
public class RocketGoods {
    public GSDKError gsdkError;
    public List<GoodsBean> goods;

    public RocketGoods(GSDKError gsdkError, List<GoodsBean> goods) {
        this.gsdkError = gsdkError;
        this.goods = goods;
    }
}
