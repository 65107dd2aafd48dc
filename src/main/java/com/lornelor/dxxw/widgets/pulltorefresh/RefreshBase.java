package com.lornelor.dxxw.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;

/**
 * Pull to refresh around a scrolling view: a header above it and a footer below it. Pulling down
 * at the top past the header height and letting go calls onPullDownToRefresh; reaching the end
 * (see the subclass) or pulling up there calls onPullUpToRefresh. setRefreshing(true) starts a
 * refresh of the current mode (PULL_FROM_END loads more, every other mode refreshes from the
 * start). The caller ends it with onRefreshComplete. The header plays the app's loading frames.
 * A refreshable view given as a child in the layout is used instead of a new one.
 */
public abstract class RefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(RefreshBase<V> refreshView);

        void onPullUpToRefresh(RefreshBase<V> refreshView);
    }

    private final LinearLayout header;
    private final ImageView headerImg;
    private final TextView headerText;
    private final TextView footer;
    private final int headerHeight;
    private final int touchSlop;
    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled = true;
    private OnRefreshListener2<T> onRefreshListener;
    private float downY;
    private boolean pulling;

    public RefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerImg = new ImageView(context);
        headerImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        header.addView(headerImg, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        headerText = newStateText(context);
        header.addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footer = newStateText(context);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footer.setText("正在加载…");
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newStateText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(getResources().getColor(R.color.gray_little));
        return text;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its first item at the top, so a pull down can start.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the view shows its last item at the bottom, so more can be loaded.
     */
    protected abstract boolean isReadyForPullEnd();

    @SuppressWarnings("unchecked")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header, the view made in the constructor and the footer are children 0 to 2.
        if (getChildCount() > 3) {
            View child = getChildAt(3);
            removeView(child);
            removeView(refreshableView);
            refreshableView = (T) child;
            addView(child, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            onRefreshableViewChanged(refreshableView);
        }
    }

    /**
     * Called when a view from the layout has replaced the one made in the constructor.
     */
    protected void onRefreshableViewChanged(T view) {
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setmCurrentMode(Mode mCurrentMode) {
        this.mCurrentMode = mCurrentMode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!this.refreshing) {
                startRefresh(mCurrentMode);
            }
        } else {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        setHeaderHeight(0);
        footer.setVisibility(GONE);
        MyApp.myApp.imageFrameHandler.pause();
    }

    private boolean canPullDown() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean canPullUp() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    /**
     * Loads more when the mode allows it and nothing is refreshing; for subclasses that see the
     * end being reached.
     */
    protected void onReachEnd() {
        if (!refreshing && canPullUp()) {
            startRefresh(Mode.PULL_FROM_END);
        }
    }

    private void startRefresh(Mode currentMode) {
        refreshing = true;
        mCurrentMode = currentMode;
        if (currentMode == Mode.PULL_FROM_END) {
            footer.setVisibility(VISIBLE);
        } else {
            setHeaderHeight(headerHeight);
            headerText.setText("正在刷新…");
            MyApp.myApp.imageFrameHandler.start(headerImg);
        }
        if (onRefreshListener != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop) {
                    break;
                }
                if (refreshing) {
                    // Taking the drag keeps it from scrolling the view.
                    return !scrollingWhileRefreshingEnabled;
                }
                if (dy > 0 && canPullDown() && isReadyForPullStart()) {
                    pulling = true;
                    downY = ev.getY();
                    MyApp.myApp.imageFrameHandler.start(headerImg);
                    return true;
                }
                if (dy < 0 && isReadyForPullEnd()) {
                    onReachEnd();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return refreshing && !scrollingWhileRefreshingEnabled;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header follows the finger at half its distance.
                int height = (int) Math.max((ev.getY() - downY) / 2, 0);
                setHeaderHeight(height);
                headerText.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (header.getLayoutParams().height >= headerHeight) {
                    startRefresh(Mode.PULL_FROM_START);
                } else {
                    setHeaderHeight(0);
                    MyApp.myApp.imageFrameHandler.pause();
                }
                return true;
        }
        return true;
    }
}
