/*
 * Holds the account directory's categories: a status code, a message and a list of ResultBean
 * trees. Each ResultBean holds an id, a name and children of its own type. It parcels its whole
 * subtree, so a category page receives its sub-categories along with it.
 */
package com.lornelor.dxxw.model.mybeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The categories of the account directory.
 */
public class OriginCategory {
    private int code;
    private String msg;
    private ArrayList<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    /**
     * One category and its sub-categories. Travels as the "EXTRA" Parcelable argument of its page.
     */
    public static class ResultBean implements Parcelable {
        private String id;
        private String sourceMatrixName;
        private ArrayList<ResultBean> children;

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            id = in.readString();
            sourceMatrixName = in.readString();
            // Recursion through the same CREATOR rebuilds the children depth first. A null
            // children list comes back null, and an empty one comes back empty.
            children = in.createTypedArrayList(ResultBean.CREATOR);
        }

        public String getId() {
            return id;
        }

        public String getSourceMatrixName() {
            return sourceMatrixName;
        }

        public ArrayList<ResultBean> getChildren() {
            return children;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(sourceMatrixName);
            // Writes each child, and through it every grandchild, after this node's two strings,
            // which matches the read order in the Parcel constructor.
            dest.writeTypedList(children);
        }

        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };
    }
}
