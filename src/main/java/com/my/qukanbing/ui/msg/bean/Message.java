/*
 * Turns IM chat messages into system-message entries for display. getShowList keeps only messages
 * whose first element is a custom element and URL-decodes that element's UTF-8 payload into JSON.
 * Gson maps the JSON onto this class. The source message and its timestamp are then attached, and
 * a display TYPE is picked from the fields that are present.
 */
package com.my.qukanbing.ui.msg.bean;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息：自定义消息里 URL 编码的 JSON（标题、内容、链接、图片、账单信息、业务类型 otype 与业务编号 objectid）
 */
public class Message {

    /** 显示样式：纯文本、通知、图文、账单 */
    public enum TYPE {
        RECEIVE_TEXT_NORMAL, RECEIVE_CUSTOM, RECEIVE_TUWEN, RECEIVE_BILL
    }

    /**
     * transient keeps these two fields out of Gson mapping; both are filled in after parsing.
     */
    public transient TIMMessage tIMMessage;
    public transient TYPE type;
    public long timestamp;
    public int otype;
    public String objectid;
    public String url;
    public String img;
    public String title;
    private String content;
    public String createTime;
    public String cttitle;
    public String poAllPrice;
    public String hospitalName;
    public String detail;

    public String getContent() {
        return content;
    }

    /** 把聊天消息转成要显示的系统消息；不是自定义消息或解析失败的略过 */
    public static List<Message> getShowList(List<TIMMessage> msgs) {
        List<Message> list = new ArrayList<Message>();
        for (TIMMessage msg : msgs) {
            // Only the first element is inspected, so a message whose first element is not custom
            // is dropped even if a later element is custom.
            TIMElem elem = msg.getElement(0);
            if (elem.getType() != TIMElemType.Custom) {
                continue;
            }
            try {
                // The bytes are read as UTF-8 and then URL-decoded; any decoding or JSON error is
                // caught below, and only that message is skipped.
                String json = URLDecoder.decode(new String(((TIMCustomElem) elem).getData(), "UTF-8"), "UTF-8");
                Message m = new Gson().fromJson(json, Message.class);
                m.tIMMessage = msg;
                m.timestamp = msg.timestamp();
                // The checks run in priority order: e.g. a payload with both poAllPrice and img
                // becomes RECEIVE_BILL, and one with only img and title becomes RECEIVE_TUWEN.
                if (m.poAllPrice != null) {
                    m.type = TYPE.RECEIVE_BILL;
                } else if (m.img != null) {
                    m.type = TYPE.RECEIVE_TUWEN;
                } else if (m.title != null) {
                    m.type = TYPE.RECEIVE_CUSTOM;
                } else {
                    m.type = TYPE.RECEIVE_TEXT_NORMAL;
                }
                list.add(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
