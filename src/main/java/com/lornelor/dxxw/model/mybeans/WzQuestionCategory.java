/*
 * Holds a list of result entries, each carrying only a type name, read through getters; neither
 * class has setters.
 */
package com.lornelor.dxxw.model.mybeans;

import java.util.List;

/**
 * The question categories.
 */
public class WzQuestionCategory {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String typeName;

        public String getTypeName() {
            return typeName;
        }
    }
}
