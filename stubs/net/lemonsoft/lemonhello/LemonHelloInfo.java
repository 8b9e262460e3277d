// Stand-in for LemonHello's LemonHelloInfo: what a prompt shows (icon, title, content, action buttons).
package net.lemonsoft.lemonhello;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only icon, texts and actions, whereas the library's info also carries styling such as
 * colours and sizes.
 */
public class LemonHelloInfo {
    final String title;
    final String content;
    Bitmap icon;
    int iconWidth = 40;
    final List<LemonHelloAction> actions = new ArrayList<LemonHelloAction>();

    LemonHelloInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public LemonHelloInfo setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public LemonHelloInfo setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        return this;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public void show(Context context) {
        LemonHelloView.getInstance().showHelloWithInfo(context, this);
    }
}
