/*
 * Runs the search screen. A title bar holds an input field, a clear icon and a right-hand text
 * that acts as the submit or cancel button. Two fragments share one container, and only one is
 * shown at a time: SearchPreFrag (history and tags) or SearchResultFrag (results). Submitting a
 * non-empty key stores it in the search-history database, shows the results fragment and
 * dispatches to a news or radio search according to the "type" extra. Any edit to the field while
 * results are showing switches back to the pre-search view, which also clears the results.
 */
package com.lornelor.dxxw.m_news.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.model.local.DbManager;

public class SearchActivity extends SwipeBackBaseActivity implements View.OnClickListener{

    FragmentManager fragmentManager;
    SearchPreFrag searchPreFrag;
    SearchResultFrag searchResultFrag;

    protected EditText editText;
    private TextView titlerightText;
    /**
     * Search mode: 0 runs SearchResultFrag.search and 1 runs search_radio. It is read once in
     * onCreate and also handed to the results fragment as an argument.
     */
    private int type;
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initTitlebar();


        searchPreFrag = new SearchPreFrag();
        searchResultFrag = new SearchResultFrag();
        Bundle bundle=new Bundle();
        // A missing extra reads as -1 and becomes 0. Any other value is kept as given, so a value
        // such as 2 is stored but matches no case in searchForResult, and no search runs.
        if (getIntent().getIntExtra("type",-1)!=-1){
            type=getIntent().getIntExtra("type",-1);
        }else {
            type=0;
        }
        bundle.putInt("type",type);

        // Arguments are set before the fragment is added, because SearchResultFrag reads "type"
        // from them in onCreateView.
        searchResultFrag.setArguments(bundle);

        fragmentManager = getSupportFragmentManager();
        // Both fragments are added up front so later transactions only toggle show and hide. The
        // result fragment starts hidden, so the isVisible check in the text watcher stays false
        // until the first search.
        fragmentManager.beginTransaction()
                .add(R.id.frag_container, searchPreFrag)
                .add(R.id.frag_container, searchResultFrag)
                .show(searchPreFrag)
                .hide(searchResultFrag)
                .commit();
    }


    private void initTitlebar() {
        findViewById(R.id.clearImg).setOnClickListener(this);
        editText = (EditText)findViewById(R.id.searchtext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, including programmatic setText calls. While results are
                // shown, it returns to the pre-search view, which also empties the results and
                // resets the right-hand text.
                if (searchResultFrag.isVisible()){
                    switchToPreSearchView();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }


        });
        titlerightText = (TextView) findViewById(R.id.titlerightText);
        titlerightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlerightText:
                // The right-hand text doubles as state. "搜索" means submit; any other label, such
                // as the "取消" set by searchForResult, closes the activity.
                if (titlerightText.getText().toString().equals("搜索")) {
                    String key = editText.getText().toString();
                    // An empty field only shows a toast; nothing is stored and no search runs.
                    if (TextUtils.isEmpty(key)) {
                        AlertUtils.getsingleton().toast(getString(R.string.pleaseenter_search_name));
                        return;
                    }
                    //插入数据库
                    DbManager.getInstance(this).getSearchHisDao().insertOrReplaceSearchHis(key);
                    // The key is already in history before the search runs, so the pre-search list
                    // includes it the next time it is shown.
                    searchForResult(key);
                } else {  //点击取消
                    finish();
                }
                break;
            case R.id.clearImg: //切换到搜索历史显示界面
                editText.setText(null);
                switchToPreSearchView();
                break;

        }
    }

    /**
     * 进入搜索结果界面
     * @param key
     */
    public void searchForResult(String key) {
        // Flipping the label turns the next tap on the right-hand text into a cancel.
        titlerightText.setText("取消");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Since onCreate adds both fragments, the isAdded branch is the usual path, and it only
        // toggles when the results are hidden.
        if (searchResultFrag.isAdded()) {
            if (searchResultFrag.isHidden()) {
                transaction.hide(searchPreFrag).show(searchResultFrag);
            }
        } else {
            transaction.add(R.id.frag_container, searchResultFrag)
                    .show(searchResultFrag).hide(searchPreFrag);
        }
        transaction.commit();

        // The query starts right after commit() is queued. Results arrive asynchronously and are
        // appended to the fragment's adapter.
        switch (type){
            case 0:
                searchResultFrag.search(key);
                break;
            case 1:
                searchResultFrag.search_radio(key);
                break;
        }

    }

    private void switchToPreSearchView() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!searchPreFrag.isAdded()) {
            transaction.add(R.id.frag_container, searchPreFrag);
        }
        transaction.hide(searchResultFrag).show(searchPreFrag).commit();

        //清理搜索结果
        titlerightText.setText("搜索");
        // Runs on every switch, emptying whichever list matches the fragment's type.
        searchResultFrag.clear();
    }
}
