// Stand-in for LemonHello's LemonHelloView: shows a prompt as a plain dialog (icon, title, content, one button per action).
package net.lemonsoft.lemonhello;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LemonHelloView {
    private static final LemonHelloView instance = new LemonHelloView();
    private Dialog dialog;

    public static LemonHelloView getInstance() {
        return instance;
    }

    /**
     * Here the prompt is a plain Dialog and nothing is animated, whereas the library draws its own
     * animated panel over the activity.
     */
    public void showHelloWithInfo(Context context, final LemonHelloInfo info) {
        hide();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 16);
        box.setPadding(pad, pad, pad, pad);
        if (info.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(info.icon);
            int size = dp(context, info.iconWidth);
            box.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView title = new TextView(context);
        title.setText(info.title);
        title.setTextSize(18);
        box.addView(title);
        TextView content = new TextView(context);
        content.setText(info.content);
        box.addView(content);
        for (final LemonHelloAction action : info.actions) {
            Button button = new Button(context);
            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.getDelegate().onClick(LemonHelloView.this, info, action);
                }
            });
            box.addView(button);
        }
        dialog = new Dialog(context);
        dialog.setTitle(info.title);
        dialog.setContentView(box);
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static int dp(Context context, int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
