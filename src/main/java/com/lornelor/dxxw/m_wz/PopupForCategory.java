/*
 * Shows question categories in a dialog anchored to the bottom of the screen. show(category,
 * listener) replaces the rows with category.getResult(), stores the listener and opens the dialog.
 * Tapping a row hands that row's ResultBean to the listener and dismisses the dialog, while
 * tapping the root or the close text only dismisses it. The inner adapter reads the dialog's
 * inflater and listener, so rows depend on both outer fields.
 */
package com.lornelor.dxxw.m_wz;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.WzQuestionCategory;

import java.util.ArrayList;
import java.util.List;

public class PopupForCategory extends Dialog implements View.OnClickListener {

    private final CategoryAdap categoryAdap;

    /**
     * Only show(category, listener) assigns this field, and a row tap calls it without a null
     * check.
     */
    OnSelectCategory onSelectCategory;
    private final ListView listView;
    LayoutInflater inflater;

    public PopupForCategory(Activity context){
        super(context,R.style.dialog_bottom_pop);
        setOwnerActivity(context);
        setContentView(R.layout.pop_wz_question_category);
        inflater= context.getLayoutInflater();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width= ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // horizontalMargin is a fraction of the screen width, so 14 times density pixels is
        // divided by widthPixels. At density 3 on a 1080-pixel screen, that is 42/1080, about
        // 0.039.
        attributes.horizontalMargin=(14* MyApp.myApp.density)/(float) context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(attributes);
        // Taps on the root view dismiss the dialog.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.closetext).setOnClickListener(this);

        listView= (ListView) findViewById(R.id.listview);
        categoryAdap=new CategoryAdap();
        listView.setAdapter(categoryAdap);
    }


    public void show(WzQuestionCategory category,OnSelectCategory onSelectCategory){
        // addAll clears the old rows first, so showing the dialog again does not duplicate
        // categories.
        categoryAdap.addAll(category.getResult());
        categoryAdap.notifyDataSetChanged();
        this.onSelectCategory=onSelectCategory;
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.root:
            case R.id.closetext:
                dismiss();
                break;
        }
    }

    public interface OnSelectCategory{
        void onSelect(WzQuestionCategory.ResultBean resultBean);
    }

    class CategoryAdap extends BaseAdapter implements View.OnClickListener {

        List<WzQuestionCategory.ResultBean> list=new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row gets its Holder and a click listener once. Recycled rows reuse both.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.item_wz_questioncategory,null);
                holder=new Holder(convertView);
                convertView.setTag(holder);
                convertView.setOnClickListener(this);
            }else {
                holder= (Holder) convertView.getTag();
            }
            WzQuestionCategory.ResultBean resultBean = list.get(i);
            // The bean is stored under the layout id key so it does not overwrite the Holder in
            // the default tag. It is rewritten on every bind, so a recycled row reports the item
            // it currently shows.
            convertView.setTag(R.layout.item_wz_questioncategory,resultBean);
            holder.nameText.setText(resultBean.getTypeName());

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the bean that getView last bound to this row, passes it to the listener and
            // then closes the dialog.
            WzQuestionCategory.ResultBean tag = (WzQuestionCategory.ResultBean) v.getTag(R.layout.item_wz_questioncategory);
            onSelectCategory.onSelect(tag);
            dismiss();
        }
        public void addAll(List<WzQuestionCategory.ResultBean> list){
            this.list.clear();
            this.list.addAll(list);
        }

        class Holder{
            TextView nameText;
            public Holder(View view){
                nameText=view.findViewById(R.id.nametext);
            }
        }
    }
}
