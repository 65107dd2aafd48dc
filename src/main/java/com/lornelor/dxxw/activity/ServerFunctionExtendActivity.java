/*
 * Shows a grid of service functions decoded from the JSON string in "EXTRA". A tap on a cell sends
 * that function's kv list, as JSON, to WebActivity. The list is filled once in onCreate before the
 * adapter is set, so the grid keeps the same cells for the life of the screen. FunctionAdap and
 * the click listener both index the shared functions list by grid position.
 */
package com.lornelor.dxxw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.Functions;
import com.lornelor.dxxw.pysh.GSON;

import java.util.ArrayList;
import java.util.List;

/**
 * All service functions ("更多" of the service tab). EXTRA is the JSON of the full function list;
 * each cell shows entry 0 of its kv list as label and entry 1 as icon, and opens WebActivity with
 * that kv list.
 */
public class ServerFunctionExtendActivity extends AppCompatActivity {
    /**
     * Starts empty and stays empty when EXTRA is absent or decodes to null, so the grid then has
     * no cells.
     */
    private List<Functions.ResultBean> functions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_function_extend);
        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String extra = getIntent().getStringExtra("EXTRA");
        if (extra != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ResultBean objects rather than maps.
            List<Functions.ResultBean> list = GSON.toList(extra, new TypeToken<List<Functions.ResultBean>>() {
            }.getType());
            if (list != null) {
                functions.addAll(list);
            }
        }
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new FunctionAdap());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Functions.ResultBean.KvFieldListBean> kvFieldList = functions.get(position).getKvFieldList();
                // A function without a kv list does nothing on tap. WebActivity also needs at
                // least three entries; with fewer it shows a toast and closes.
                if (kvFieldList != null) {
                    Intent intent = new Intent(ServerFunctionExtendActivity.this, WebActivity.class);
                    // Re-encoded as JSON because WebActivity reads EXTRA as a string.
                    intent.putExtra("EXTRA", GSON.toJson(kvFieldList));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * An inner class, so it can read the activity's functions list and use the activity for
     * inflating and for Glide.
     */
    class FunctionAdap extends BaseAdapter {
        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are inflated once and then reused; both branches below reset the text and the
            // icon, so a recycled cell keeps nothing from its earlier function.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gridfunctions, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.img);
            List<Functions.ResultBean.KvFieldListBean> kvFieldList = functions.get(position).getKvFieldList();
            // Needs at least two entries: the label at 0 and the icon URL at 1. Example: a list
            // with one entry falls back to the description and a cleared icon.
            if (kvFieldList != null && kvFieldList.size() > 1) {
                text.setText(kvFieldList.get(0).getValue());
                // Glide is bound to the activity, so the load follows the activity's lifecycle.
                Glide.with(ServerFunctionExtendActivity.this).load(kvFieldList.get(1).getValue()).into(icon);
            } else {
                text.setText(functions.get(position).getDescription());
                icon.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
