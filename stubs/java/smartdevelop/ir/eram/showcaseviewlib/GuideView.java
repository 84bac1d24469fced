/*
 * Stand-in for the showcase-view library (not served by a registry): a plain guide. It dims the
 * screen over the activity, outlines the target view and shows the message card (GuideMessageView, the
 * library's message view kept in the tree) under it; a touch closes it as its DismissType says.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class GuideView extends FrameLayout {
    private final View target;
    private final DismissType dismissType;
    private final GuideMessageView message;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();

    private GuideView(Context context, View target, String contentText, DismissType dismissType) {
        super(context);
        this.target = target;
        this.dismissType = dismissType;
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4f * context.getResources().getDisplayMetrics().density);
        outline.setColor(Color.WHITE);
        message = new GuideMessageView(context);
        message.setColor(Color.WHITE);
        message.setTitle(null);
        message.setContentText(contentText);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the guide over the target's activity. */
    public void show() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (target != null) {
            target.getGlobalVisibleRect(targetRect);
            LayoutParams lp = (LayoutParams) message.getLayoutParams();
            lp.topMargin = targetRect.bottom;
            message.setLayoutParams(lp);
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether the guide is on screen. */
    public boolean isShowing() {
        return getParent() != null;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target != null) {
            canvas.drawRect(targetRect, outline);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect card = new Rect();
            message.getHitRect(card);
            boolean onCard = card.contains((int) event.getX(), (int) event.getY());
            if (dismissType == DismissType.anywhere || !onCard) {
                dismiss();
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View target;
        private String contentText;
        private DismissType dismissType = DismissType.outside;

        public Builder(Context context) {
            this.context = context;
        }

        /** The message shown under the target. */
        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, target, contentText, dismissType);
        }
    }
}
