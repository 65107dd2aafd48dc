/*
 * Lists the accounts of one category, each with the current user's follow state, by fetching them
 * from the server and passing the result to OriginsAdapter. onCreate takes the category from the
 * arguments, and onCreateView builds the view once and reuses it afterwards. Every view creation
 * calls getOrigins, whose callback replaces the adapter's data. ChildCategoryOriginsFrag reuses
 * these fields and getOrigins with its own layout.
 */
package com.lornelor.dxxw.m_news.publicorigins;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.OriginCategory;
import com.lornelor.dxxw.model.mybeans.Origins;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * One account category of PublicOriginsActivity without sub-categories: lists the category's
 * accounts, each with its follow state for the current user, through OriginsAdapter. The category
 * comes as the Parcelable argument "EXTRA".
 */
public class NormalOriginsFrag extends Fragment {

    protected OriginCategory.ResultBean extra;
    protected View view;
    protected ListView listView;
    protected OriginsAdapter originsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, since getArguments is read with no
        // null check.
        extra = getArguments().getParcelable("EXTRA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the kept view is removed from the container it was
        // last attached to before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_origins_normal, null);
            listView = (ListView) view.findViewById(R.id.listview);
            originsAdapter = new OriginsAdapter(getActivity());
            listView.setAdapter(originsAdapter);
        }
        // Reloaded on every view creation, so follow changes made on an account page show here.
        getOrigins(extra.getId());
        return view;
    }

    /**
     * Loads the accounts of one category (source matrix) into the adapter.
     */
    protected void getOrigins(String sourceMatrixId) {
        // Each response replaces the adapter's data with its own result, so when requests overlap,
        // as after quick sub-category taps in ChildCategoryOriginsFrag, the list shows whichever
        // answers last.
        OkHttpUtils.get()
                .url("https://api.newsapp.example/cms/findsourcematrixinfo")
                .addParams("sourceMatrixId", sourceMatrixId)
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("businessId", "DXXWAPP_LY")
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("origins", e.toString());
                        // A failed request leaves the adapter's current data in place.
                        AlertUtils.getsingleton().toast("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("origins", response);
                        try {
                            Origins origins = GSON.toObject(response, Origins.class);
                            // Only code 0 counts as success; any other code shows the server's msg
                            // as a toast and keeps the current list.
                            if (origins.getCode() == 0) {
                                originsAdapter.setDataSource(origins.getResult());
                                originsAdapter.notifyDataSetChanged();
                            } else {
                                AlertUtils.getsingleton().toast(origins.getMsg());
                            }
                        } catch (Exception e) {
                            // Also reached when parsing yields null and getCode fails; the list
                            // stays as it was.
                            AlertUtils.getsingleton().toast("数据错误加载异常");
                        }
                    }
                });
    }
}
