// Stand-in for the chat SDK's TIMTextElem: a text element; its string form is its text.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
