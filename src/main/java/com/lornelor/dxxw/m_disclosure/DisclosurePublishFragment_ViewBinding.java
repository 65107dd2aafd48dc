/*
 * Sets the fragment's swipe refresh layout and recycler view from the view passed to bind, and
 * unbind clears both of them again.
 */
package com.lornelor.dxxw.m_disclosure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelor.dxxw.R;

/**
 * Binds the @BindView fields of DisclosurePublishFragment by id; ButterKnife.bind finds it by name.
 * unbind nulls them.
 */
public class DisclosurePublishFragment_ViewBinding<T extends DisclosurePublishFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DisclosurePublishFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or has a different
    // type, so a layout without either view fails at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_disclosure_dis, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcy_disclosure_dis, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
