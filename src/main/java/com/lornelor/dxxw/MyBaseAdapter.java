/*
 * Base list adapter backed by an ArrayList. When no recycled view is given, getView inflates the
 * item layout itemR, asks the subclass for a ViewHolder and stores it as a tag keyed by itemR; a
 * recycled view's holder is read back instead. Each call then binds the row through setItemView.
 * Subclasses supply getItemId, onCreateViewHolder and setItemView.
 */
package com.lornelor.dxxw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public abstract class MyBaseAdapter<T> extends BaseAdapter{

	public class ViewHolder {
		public View itemView;

		public ViewHolder(View _v) {
			itemView = _v;
		}

	}

	protected LayoutInflater inflater;
	protected Context context ;
	protected ArrayList<T> dataList = new ArrayList<T>();
	protected int itemR;
	public ArrayList<T> getDataList(){return dataList;}
	public MyBaseAdapter(Context _context, int _itemR) {
		context = _context;
		this.inflater = LayoutInflater.from(context);
		itemR = _itemR;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	abstract public long getItemId(int position);

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(itemR, parent, false);
			holder = onCreateViewHolder(convertView);

			// The layout id serves as the tag key, so the holder is read back with the same key
			// below.
			convertView.setTag(itemR, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(itemR);
		}
		setItemView(holder, position);
		return convertView;
	}
	abstract protected void setItemView(ViewHolder holder,int position);

	/**
	 * Each add method calls notifyDataSetChanged so the list redraws with the new items.
	 */
	public void addOne(T object){
		dataList.add(object);
		notifyDataSetChanged();
	}
	public void addAll(int index,Collection<? extends T> c){
		dataList.addAll(index, c);
		notifyDataSetChanged();
	}
	public void addAll(Collection<? extends T> c){
		dataList.addAll(c);
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike the add methods, this does not notify; the list shows the change on the next
	 * notifyDataSetChanged.
	 */
	public void clear(){
		dataList.clear();
	}

	abstract public ViewHolder onCreateViewHolder(View itemView);
}
