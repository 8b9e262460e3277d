/*
 * Menu item set once through the constructor. Title and icon have getters and there are no
 * setters, so changing an item means building a new one.
 */
package com.my.qukanbing.bean;

/**
 * 宫格菜单项：标题、图标、是否显示新标记
 */
public class MyGridViewBean {
    private String title;
    private int icon;
    private boolean isNew;

    public MyGridViewBean(String title, int icon, boolean isNew) {
        this.title = title;
        this.icon = icon;
        this.isNew = isNew;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
