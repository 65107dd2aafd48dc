/*
 * Shows a pull-to-refresh list of disclosure entries fetched ten per page through a token-carrying
 * API service that initView creates along with the adapter. refresh restarts at page 1, and a
 * scroll to the bottom requests the next page. The fields page, isLoading and isLoadComplete are
 * shared by these paths and the response callback, which appends or replaces rows and rolls page
 * back on failure.
 */
package com.lornelor.dxxw.m_disclosure;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.BaoliaoListBean;
import com.lornelor.dxxw.bean.BaseEntity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.network.MyBaseCallback;
import com.lornelor.dxxw.network.RetrofitFactory;

/**
 * Description : 爆料拍客
 */
public class DisclosurePaikeFragment extends BaseDisclosureFragment {
    @BindView(R.id.swipe_disclosure_pate)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rcy_disclosure_pate)
    RecyclerView mRecyclerView;

    private DisclosureDisAdapter mAdapter;
    /**
     * The 1-based page sent with each request: refresh sets it to 1, a bottom scroll increments
     * it, and a failure decrements it while above 1.
     */
    int page = 1;
    /**
     * Set once a response shows page >= totalPage; it stops further paging until refresh clears
     * it.
     */
    private boolean isLoadComplete;
    private boolean isLoading;
    /**
     * Login state recorded at the last refresh; onResume compares against it so the list reloads
     * after a login or logout.
     */
    private boolean dataloginState;

    @Override
    public void onTextSizeChanged() {
        super.onTextSizeChanged();
        if (mAdapter != null) {
            // Rebinding every row lets the visible items pick up the new text size.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        service = RetrofitFactory.createGWApiWithToken();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DisclosureDisAdapter(getActivity(), true);
        mRecyclerView.setAdapter(mAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //列表滑到底
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false when the list cannot move further down, meaning
                // the bottom has been reached.
                boolean canScroll = mRecyclerView.canScrollVertically(1);
                if (!canScroll) {
                    if (isLoadComplete) {
                        AlertUtils.getsingleton().toast("已经加载完全部数据");
                    } else if (!isLoading) {
                        // Each such event while not complete and not loading advances page before
                        // the request, so the call fetches the following page.
                        page++;
                        getPublishes();
                        LogUtils.i("kdsjfowieajfeoi", "direction 1: " + canScroll);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so only a successful return from request 108 reloads the list.
        if (requestCode == 108 && resultCode == -1) {
            refresh();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = AppHelper.isLogined();
        if (isLogin != dataloginState) {
            dataloginState = isLogin;
            refresh();
        }
    }

    private void getPublishes() {
        isLoading = true;
        service.searchDisclosure("DXNews", "1", page, 10).enqueue(new MyBaseCallback<BaseEntity<BaoliaoListBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseEntity<BaoliaoListBean> entity) {
                super.onSuccess(entity);
                // The spinner and isLoading are reset before the result is read, so an exception
                // caught below still lets later requests start.
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                try {
                    BaoliaoListBean baoliaoListBean = entity.getResult();
                    int totalPage = baoliaoListBean.getTotalPage();
                    // Completion is set once page reaches or passes totalPage, including totalPage 0.
                    if (page >= totalPage) {
                        isLoadComplete = true;
                    }
                    // The adapter is cleared whenever page 1 returns, so an empty first page
                    // clears the old list.
                    if (page == 1) {
                        mAdapter.clear();
                    }
                    if (baoliaoListBean.getContent() != null && baoliaoListBean.getContent().size() > 0) {
                        mAdapter.addAll(baoliaoListBean.getContent());
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                LogUtils.i("fjkjdskajk", msg);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Undoing the increment lets the next bottom scroll retry the same page: if page 3
                // fails, page drops back to 2 and the next scroll asks for 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void initViewAfter() {
        refresh();
    }

    private void refresh() {
        dataloginState = AppHelper.isLogined();
        page = 1;
        getPublishes();
        // Clearing completion after enqueue still comes first, because the callback runs
        // asynchronously after this method returns.
        isLoadComplete = false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_disclosure_pate;
    }
}
