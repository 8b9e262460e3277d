/*
 * Shows a tutorial overlay. show builds a full-window MaskView, adds one child per component of
 * the builder and attaches the mask to the activity's decor view; dismiss detaches it. The mask
 * dims the whole window and, unless the builder sets overlayTarget, erases a rounded hole over the
 * target's bounds; its layout places each hint beside that hole by the component's anchor, fit and
 * dp offsets. targetRect recomputes the target's bounds on every layout, draw and touch. Both show
 * and dismiss report to the builder's visibility listener.
 */
package com.my.qukanbing.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide over an activity: a dimmed layer with a clear hole around the target view and the hints of
 * its components placed beside that hole. show adds it to the activity's window, dismiss removes it;
 * both tell the builder's visibility listener.
 */
public class Guide {

    private final GuideBuilder b;
    /**
     * Non-null only while shown; show and dismiss check it, so a second show or dismiss does
     * nothing.
     */
    private MaskView mask;
    private boolean checkLocInWindow;

    Guide(GuideBuilder builder) {
        b = builder;
    }

    /** true: the target's bounds are read from its location in the window (it may lie outside the guide's parent). */
    public void setShouldCheckLocInWindow(boolean check) {
        checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mask != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : b.components) {
            View v = c.getView(inflater);
            // The tag lets onLayout find the component whose anchor and fit place this view.
            v.setTag(c);
            mask.addView(v);
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.listener != null) {
            b.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (b.listener != null) {
            b.listener.onDismiss();
        }
    }

    /** The highlighted area in the mask's coordinates, padding included. */
    Rect targetRect(View maskView) {
        View target = b.targetView;
        // -1 means no inner view; an id not found under the target also falls back to the whole
        // target.
        if (b.fullingViewId != -1) {
            View fulling = target.findViewById(b.fullingViewId);
            if (fulling != null) {
                target = fulling;
            }
        }
        int[] t = new int[2];
        int[] m = new int[2];
        if (checkLocInWindow) {
            target.getLocationInWindow(t);
            maskView.getLocationInWindow(m);
        } else {
            target.getLocationOnScreen(t);
            maskView.getLocationOnScreen(m);
        }
        // Target position minus mask position gives mask coordinates. For example, a target on
        // screen at (100, 300), 200 by 80, with the mask at (0, 50) and padding 10, gives Rect(90,
        // 240, 310, 340).
        int left = t[0] - m[0];
        int top = t[1] - m[1];
        return new Rect(left - b.padding, top - b.padding,
                left + target.getWidth() + b.padding, top + target.getHeight() + b.padding);
    }

    private class MaskView extends ViewGroup {
        private final Paint dim = new Paint();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        MaskView(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default, and the dimming is drawn there.
            setWillNotDraw(false);
            // The software layer gives CLEAR its own pixels to erase, so the hole shows what lies
            // under the mask.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            density = context.getResources().getDisplayMetrics().density;
            // b.alpha is the alpha of the black dimming: 255 is solid black.
            dim.setColor(Color.argb(b.alpha, 0, 0, 0));
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                child.measure(childSpec(lp.width, w), childSpec(lp.height, h));
            }
        }

        /**
         * MATCH_PARENT takes the full size exactly, a fixed size takes exactly that size, and wrap
         * content takes anything up to the full size.
         */
        private int childSpec(int size, int max) {
            if (size == LayoutParams.MATCH_PARENT) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            }
            if (size >= 0) {
                return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
            Rect target = targetRect(this);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x;
                int y;
                // ANCHOR_TOP and any unknown anchor fall to default, above the target; LEFT and
                // RIGHT sit beside it, BOTTOM below it and OVER inside it.
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = target.left - w;
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = target.right;
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fit(c, target.left, target.right, w);
                        y = target.bottom;
                        break;
                    case Component.ANCHOR_OVER:
                        x = fit(c, target.left, target.right, w);
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    default: // ANCHOR_TOP
                        x = fit(c, target.left, target.right, w);
                        y = target.top - h;
                        break;
                }
                if (child.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                    x = 0; // a full-width hint spans the screen whatever its fit
                }
                // Offsets are in dp: an offset of 8 at density 2 moves the hint 16 pixels.
                x += (int) (c.getXOffset() * density);
                y += (int) (c.getYOffset() * density);
                child.layout(x, y, x + w, y + h);
            }
        }

        /**
         * FIT_END aligns ends and FIT_CENTER centres (start 90, end 310, size 100 gives 150);
         * FIT_START and any other value align starts.
         */
        private int fit(Component c, int start, int end, int size) {
            if (c.getFitPosition() == Component.FIT_END) {
                return end - size;
            }
            if (c.getFitPosition() == Component.FIT_CENTER) {
                return (start + end - size) / 2;
            }
            return start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
            if (!b.overlayTarget) {
                canvas.drawRoundRect(new RectF(targetRect(this)), b.corner, b.corner, clear);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Rect target = targetRect(this);
            boolean inTarget = target.contains((int) event.getX(), (int) event.getY());
            // A touch on the hole is not consumed, so it reaches the target under the mask.
            if (!b.overlayTarget && inTarget) {
                return false;
            }
            // Only a finger lifted outside the target area dismisses, and only if outsideTouchable
            // is set; every other touch is swallowed by the mask.
            if (event.getAction() == MotionEvent.ACTION_UP && b.outsideTouchable && !inTarget) {
                // MaskView has no dismiss of its own, so this calls Guide.dismiss.
                dismiss();
            }
            return true;
        }
    }
}
