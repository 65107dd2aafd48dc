/*
 * Binds DisclosureBean entries into ListView rows of two layouts, picked per position from the
 * entry's first video entry. getView asks getItemViewType for the type, inflates or reuses the
 * matching layout with its holder kept in the view tag, sets the time and title through the
 * BaseHolder fields, and loads pictures with Glide using the shared centerCrop options. Rows whose
 * first video entry has a non-null picture get one image, and other rows show up to three. The
 * list passed to the constructor is kept by reference, so clear and addAll change the caller's
 * list as well.
 */
package com.lornelor.dxxw.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.m_news.NewsAdapter;
import com.lornelor.dxxw.m_share.GlideConfigs;

import java.util.List;

public class ProcameraItemAdapter extends NewsAdapter {
    List<DisclosureBean> list;
    /**
     * Takes a raw List and keeps the reference unchecked, so an element that is not a
     * DisclosureBean fails only when it is read.
     */
    public ProcameraItemAdapter(  List list) {
        this.list = list;
    }
    /**
     * Returns 0 (TYPE_ONLY_TEXT) when the entry has no video entries or its first entry's picture
     * is null, and 1 otherwise. Only null is checked, so an empty picture string still gives type
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        DisclosureBean disclosureBean = list.get(position);
         List<DisclosureBean.VideoUrlBean> videoUrl = disclosureBean.getVideoUrl();
        if(disclosureBean.getVideoUrl()==null||disclosureBean.getVideoUrl().size()==0){
            return  TYPE_ONLY_TEXT;
        }
        if(null==videoUrl.get(0).getVideoPicture()){
            return  TYPE_ONLY_TEXT;
        }else {
            return  TYPE_1_IMG_CENTER;
        }
    }
    /**
     * These values are case labels in getView and must stay below getViewTypeCount, which ListView
     * uses to size its pools of recycled views.
     */
    final  int  TYPE_ONLY_TEXT=0;
    final  int  TYPE_1_IMG_CENTER=1;
    @Override
    public int getCount() {
        return list.size();
    }
    /**
     * Cloned so that adding centerCrop leaves the shared GlideConfigs.pic4x3 options unchanged.
     */
    RequestOptions centerCrop = GlideConfigs.pic4x3.clone().centerCrop();
    @Override
    public DisclosureBean getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids follow positions, so they shift whenever clear or addAll change the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        return 3;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder=null;
        // The tag casts below rely on this type, because ListView only offers a convertView that
        // was built for the same view type.
        int type=getItemViewType(position);
        DisclosureBean disclosureBean=list.get(position);
        switch (type){
            case TYPE_ONLY_TEXT:
                if(convertView==null){
                    convertView=View.inflate(parent.getContext(), R.layout.procamera_layout,null);
                    holder=new OneImgHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder= (OneImgHolder) convertView.getTag();
                }
                // Cleared first so a recycled row keeps no picture from an earlier entry that had
                // more images.
                Glide.with(parent.getContext()).clear(((OneImgHolder) holder).img1);
                Glide.with(parent.getContext()).clear(((OneImgHolder) holder).img2);
                Glide.with(parent.getContext()).clear(((OneImgHolder) holder).img3);
                // Exceptions are swallowed. A null video list, for example, fails at size() after
                // the time and title are set, which leaves the row without images.
                try{
                    // Characters 0–3 go on the first line and 5–9 on the second, so "abcd-efghij"
                    // becomes "abcd\nefghi". Text shorter than 10 characters is shown as empty.
                    if(!TextUtils.isEmpty(disclosureBean.getBreakingTime()) && disclosureBean.getBreakingTime().length()>=10) {
                        holder.text_time.setText(disclosureBean.getBreakingTime().substring(0,4)+"\n"+disclosureBean.getBreakingTime().substring(5,10));
                    }else {
                        holder.text_time.setText("");
                    }
                    holder.text_title.setText(disclosureBean.getBreakingName());
                    // Images use each entry's data URL: one entry fills img1, two fill img1 and
                    // img2, and three or more fill all three slots.
                    if(disclosureBean.getVideoUrl().size()==1){
                        Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img1);
                    }
                    else if(disclosureBean.getVideoUrl().size()==2){
                        Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img1);
                        Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(1).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img2);
                    }else if(!disclosureBean.getVideoUrl().isEmpty()){
                        Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img1);
                        Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(1).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img2);
                        Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(2).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img3);
                        // Repeats the binding above with the same values. Its time line lacks the
                        // length check, so a time under 10 characters throws here and the catch
                        // ends the step.
                        if(list.get(position).getVideoUrl()!=null&&list.get(position).getVideoUrl().size()!=0){
                            holder.text_time.setText(disclosureBean.getBreakingTime().substring(0,4)+"\n"+disclosureBean.getBreakingTime().substring(5,10));
                            holder.text_title.setText(disclosureBean.getBreakingName());
                            if(list.get(position).getVideoUrl().size()==1){
                                Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img1);

                            }else if(list.get(position).getVideoUrl().size()==2){
                                Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img1);
                                Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(1).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img2);
                            }else {
                                Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img1);
                                Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(1).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img2);
                                Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(2).getDataUrl()).apply(centerCrop).into(((OneImgHolder) holder).img3);
                            }
                        }
                    }
                }catch (Exception e){

                }
                break;
            case TYPE_1_IMG_CENTER:
                if(convertView==null){
                    convertView=View.inflate(parent.getContext(), R.layout.procamera_item_layout,null);
                    holder=new TwoImgHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder= (TwoImgHolder) convertView.getTag();
                }
                try{
                    if(!TextUtils.isEmpty(disclosureBean.getBreakingTime()) && disclosureBean.getBreakingTime().length()>=10) {
                        holder.text_time.setText(disclosureBean.getBreakingTime().substring(0,4)+"\n"+disclosureBean.getBreakingTime().substring(5,10));
                    }else {
                        holder.text_time.setText("");
                    }
                    holder.text_title.setText(disclosureBean.getBreakingName());
                    // Loads the first entry's data URL, not the picture that chose this type. The
                    // list is non-empty here because type 1 is returned only for such entries.
                    Glide.with(parent.getContext()).load(disclosureBean.getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((TwoImgHolder) holder).img);
                    // Rebinds the same time, title and image, again without the time length check.
                    if(list.get(position).getVideoUrl()!=null&&list.get(position).getVideoUrl().size()!=0) {
                        holder.text_time.setText(disclosureBean.getBreakingTime().substring(0,4)+"\n"+disclosureBean.getBreakingTime().substring(5,10));
                        holder.text_title.setText(disclosureBean.getBreakingName());
                        Glide.with(parent.getContext()).load(list.get(position).getVideoUrl().get(0).getDataUrl()).apply(centerCrop).into(((TwoImgHolder) holder).img);
                    }
                }catch (Exception e){

                }
                break;
        }
        return convertView;
    }
    /**
     * Nothing here notifies the ListView, so the caller must trigger a refresh after clear or
     * addAll.
     */
    public void clear(){
        list.clear();
    }
    /**
     * Appends into the constructor's list, so the caller's list grows too. The parameter shadows
     * the field, which is why the field is reached through this.
     */
    public void addAll(List<DisclosureBean> list){
        this.list.addAll(list);
    }
    /**
     * Both layouts must provide text_time and text_title. A missing id leaves a null field, and
     * the binding then stops in the catch.
     */
    public class BaseHolder{
        TextView text_time, text_title;
        public BaseHolder( View view){
            text_time =(TextView) view.findViewById(R.id.text_time);
            text_title =(TextView) view.findViewById(R.id.text_title);
        }
    }
    /**
     * Holder for type 1 rows built from procamera_item_layout, with its single image_logo view.
     */
    public class TwoImgHolder extends BaseHolder{
        ImageView img;
        public TwoImgHolder(View view) {
            super(view);
            img =(ImageView) view.findViewById(R.id.image_logo);
        }
    }
    /**
     * Holder for type 0 rows built from procamera_layout, with the slots img01 to img03.
     */
    public class OneImgHolder extends BaseHolder{
        ImageView img1,img2,img3;

        public OneImgHolder(View view) {
            super(view);
            img1 =(ImageView) view.findViewById(R.id.img01 );
            img2 =(ImageView) view.findViewById(R.id.img02 );
            img3 =(ImageView) view.findViewById(R.id.img03 );
        }
    }
}
