/*
 * Holds the service tab's functions: a status code and a list of ResultBean entries, each a
 * description plus key-value fields. ResultBean compares and hashes on its description alone. So
 * contains, indexOf and hash sets treat two entries with the same description as one, even when
 * their fields differ.
 */
package com.lornelor.dxxw.model.mybeans;

import java.util.List;

/**
 * The functions of the service tab.
 */
public class Functions {
    private int code;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One function: its name, and its fields (label first, then the icon url). Two functions are equal when
     * their descriptions are.
     */
    public static class ResultBean {
        private String description;
        private List<KvFieldListBean> kvFieldList;

        public ResultBean() {
        }

        public ResultBean(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public List<KvFieldListBean> getKvFieldList() {
            return kvFieldList;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResultBean)) {
                return false;
            }
            String other = ((ResultBean) o).description;
            // Null-safe: two null descriptions count as equal, but a null and a non-null
            // description never do.
            return description == null ? other == null : description.equals(other);
        }

        @Override
        public int hashCode() {
            // Returns 0 for a null description so that all entries equal by description share one
            // hash.
            return description == null ? 0 : description.hashCode();
        }

        public static class KvFieldListBean {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
