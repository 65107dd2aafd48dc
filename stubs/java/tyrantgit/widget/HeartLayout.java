// Stand-in for HeartLayout: a FrameLayout where each addHeart adds a tinted heart that floats up, fades and is removed.
package tyrantgit.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Each heart rises by the layout's height with a random sideways drift of up to a quarter of its
 * width each way, fades over 2.5 s, then is removed.
 */
public class HeartLayout extends FrameLayout {
    private static final long DURATION = 2500;

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart(int color, int heartResId, int heartBorderResId) {
        Drawable heart = ContextCompat.getDrawable(getContext(), heartResId).mutate();
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable border = ContextCompat.getDrawable(getContext(), heartBorderResId);
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(new LayerDrawable(new Drawable[]{heart, border}));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        view.animate()
                .translationY(-getHeight())
                .translationX((float) ((Math.random() - 0.5) * getWidth() / 2))
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
    }
}
