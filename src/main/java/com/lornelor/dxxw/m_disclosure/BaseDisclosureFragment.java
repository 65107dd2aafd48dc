package com.lornelor.dxxw.m_disclosure;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lornelor.dxxw.ModuleFragment;
import com.lornelor.dxxw.network.BaseNetworkService;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the tip-off fragments. The view is inflated from getLayout() once per fragment and kept
 * across view recreation; its @BindView fields are bound through ButterKnife (the
 * <Class>_ViewBinding beside each subclass), then initView() and initViewAfter() run.
 */
public abstract class BaseDisclosureFragment extends ModuleFragment {
    protected View view;
    protected LayoutInflater inflater;
    /**
     * The container the view was first created for.
     */
    protected ViewGroup viewGroup;
    protected BaseNetworkService service;
    /**
     * Subscriptions of the fragment, disposed in onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        viewGroup = container;
        view = inflater.inflate(getLayout(), container, false);
        // Not unbound: the view lives as long as the fragment, and late network answers still
        // reach the bound views.
        ButterKnife.bind(this, view);
        initView();
        initViewAfter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Layout resource of the fragment's view.
     */
    public abstract int getLayout();

    /**
     * Sets up the bound views.
     */
    public abstract void initView();

    /**
     * Runs after initView, e.g. to attach listeners or load the first data.
     */
    public abstract void initViewAfter();
}
