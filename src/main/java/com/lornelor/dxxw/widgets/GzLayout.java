/*
 * A follow button: a LinearLayout that inflates one of three layout resources into itself and
 * keeps references to the icon, label and container found inside it. The variant is chosen from a
 * styled integer attribute at construction and can be swapped later with setLayoutType. setGzState
 * switches between two looks and records the state that isGzState returns. The followed look hides
 * the icon, uses a gray background and shows "已关注". The unfollowed look shows the icon, uses an
 * orange background and shows "关注". Either switch can also show a toast.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;

public class GzLayout extends LinearLayout {
    private ImageView gzaddimg;
    View gzcontainer;
    /**
     * Layout type read from the attributes in init; it is -1 when the attribute is absent, which
     * falls through to the normal layout.
     */
    int originType;
    boolean isGzState;
    /**
     * Compared against in init and setLayoutType; any other value, including -1, selects the
     * normal layout.
     */
    public static int TYPE_SMALLER = 1;
    public static int TYPE_SMALLEST = 0;
    public static int TYPE_NORMAL = 2;

    TextView gztext;

    public boolean isGzState() {
        return isGzState;
    }

    public GzLayout(Context context) {
        super(context);
        init(context, null);
    }

    public GzLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Removes the previously inflated container first, because inflating with this as root
     * appends, and without the removal both variants would stay on screen. The follow styling is
     * not reapplied, so the new views show the layout's defaults until setGzState runs again.
     */
    public void setLayoutType(int type) {
        Context context = getContext();
        removeView(gzcontainer);
        View view = null;
        if (type == TYPE_SMALLEST) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.gzlayout_smallest, this);
        } else if (type == TYPE_SMALLER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.gzlayout_smaller, this);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.gzlayout_normal, this);
        }
        // inflate with a root returns the root, so these lookups search this whole layout; after
        // the removal above, the ids resolve to the newly inflated variant.
        gzaddimg = (ImageView) view.findViewById(R.id.gzaddimg);
        gztext = (TextView) view.findViewById(R.id.gztext);
        gzcontainer = view.findViewById(R.id.gzcontainer);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by position in the styleable array: index 0 as a resource id and
        // index 1 as the layout type, both defaulting to -1 when unset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GzLayout);
        int bacresid = ta.getResourceId(0, -1);
        originType = ta.getInt(1, -1);
        View view = null;
        if (originType == TYPE_SMALLEST) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.gzlayout_smallest, this);
        } else if (originType == TYPE_SMALLER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.gzlayout_smaller, this);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.gzlayout_normal, this);
        }
        gzaddimg = (ImageView) view.findViewById(R.id.gzaddimg);
        gztext = (TextView) view.findViewById(R.id.gztext);
        gzcontainer = view.findViewById(R.id.gzcontainer);
        // Recycled only after every read; the TypedArray must not be touched afterwards.
        ta.recycle();
    }


    public GzLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With isShowToast false the state and look change silently, so callers can restore a known
     * state without showing a message.
     */
    public void setGzState(boolean isGz, boolean isShowToast) {
        isGzState = isGz;
        if (isGz) {
            if (isShowToast) {
                AlertUtils.getsingleton().toast("关注成功");
            }
            gzaddimg.setVisibility(View.GONE);
            gzcontainer.setBackgroundResource(R.drawable.btn_radius_gray_3);
            gztext.setText("已关注");
        } else {
            if (isShowToast) {
                AlertUtils.getsingleton().toast("已取消关注");
            }
            gzaddimg.setVisibility(View.VISIBLE);
            gzcontainer.setBackgroundResource(R.drawable.btn_radius_orange_3);
            gztext.setText("关注");
        }
    }
}
