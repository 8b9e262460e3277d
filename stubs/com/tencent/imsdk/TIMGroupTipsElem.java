// Stand-in for the chat SDK's TIMGroupTipsElem: a group tip; its type is a plain number here.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private int tipsType;

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public int getTipsType() {
        return tipsType;
    }
}
