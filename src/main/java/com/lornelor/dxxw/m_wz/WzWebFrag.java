/*
 * Hosts a WebView that loads the URL from the "EXTRA" argument and exposes ObjectForJs to page
 * scripts under the name "WzItem". When the page calls openDetail with an item as JSON, the item
 * is parsed into a WzItem. WzItem is Parcelable and is passed to WzDetailActivity under "EXTRA".
 * The root view is cached across onCreateView calls, and the WebView is destroyed only in
 * onDestroy.
 */
package com.lornelor.dxxw.m_wz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.WebViewHelper;

/**
 * A public-affairs web page in a WebView; the page URL is the String argument "EXTRA". When the
 * page opens one of its items it hands the item over as JSON (link, title, desc, picUrl) through
 * the "WzItem" bridge, and the item opens in WzDetailActivity.
 */
public class WzWebFrag extends Fragment {

    private View view;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view, with its already-loaded page, is detached from its old parent and
        // returned instead of being inflated and loaded again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_wzweb, null);
            webView = (WebView) view.findViewById(R.id.webview);
            WebViewHelper.initWebView(webView);
            // The bridge is added before loadUrl, so page scripts find the object from the first
            // load.
            webView.addJavascriptInterface(new ObjectForJs(), "WzItem");
            webView.loadUrl(getArguments().getString("EXTRA"));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed with the fragment rather than its view, because the view is
            // cached and reused until then.
            webView.destroy();
        }
    }

    public class ObjectForJs {
        @JavascriptInterface
        public void openDetail(String item) {
            LogUtils.i("WzWebFrag", "" + item);
            WzItem wzItem;
            try {
                wzItem = GSON.toObject(item, WzItem.class);
            } catch (Exception e) {
                return;
            }
            if (wzItem == null || getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), WzDetailActivity.class);
            intent.putExtra("EXTRA", wzItem);
            startActivity(intent);
        }
    }

    /**
     * One item of the page: its detail link, and the title, description and picture used when it
     * is shared.
     */
    public static class WzItem implements Parcelable {
        private String link;
        private String title;
        private String desc;
        private String picUrl;

        public WzItem() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them; changing one order requires
         * changing the other.
         */
        protected WzItem(Parcel in) {
            link = in.readString();
            title = in.readString();
            desc = in.readString();
            picUrl = in.readString();
        }

        public static final Creator<WzItem> CREATOR = new Creator<WzItem>() {
            @Override
            public WzItem createFromParcel(Parcel in) {
                return new WzItem(in);
            }

            @Override
            public WzItem[] newArray(int size) {
                return new WzItem[size];
            }
        };

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getPicUrl() {
            return picUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(link);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(picUrl);
        }
    }
}
