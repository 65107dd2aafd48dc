/*
 * Assigns the fragment's tab layout, image and pager fields from views found by id under the given
 * root view, and nulls them again on unbind, so the fragment keeps no view references once its
 * view is released. Binding is meant to run on the UI thread.
 */
package com.lornelor.dxxw.m_disclosure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.widgets.MyViewPager;

public class DisclosureFragment_ViewBinding<T extends DisclosureFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DisclosureFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_disclosure, "field 'tabLayout'", TabLayout.class);
    target.imgDisclosurePate = Utils.findRequiredViewAsType(source, R.id.img_disclosure_pate, "field 'imgDisclosurePate'", ImageView.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.vp_disclosure, "field 'view_pager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.imgDisclosurePate = null;
    target.view_pager = null;

    // Clearing target makes a second unbind fail the null check above instead of clearing the
    // fields twice.
    this.target = null;
  }
}
