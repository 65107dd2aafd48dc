/*
 * Read-only model of one day's schedule: data holds the list of programmes, each with a name,
 * start and end times as text, and a list of streams that carry only a URL. Every level exposes
 * getters only.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * The programmes of one national station for one day.
 */
public class Cnr_programBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProgramBean> program;

        public List<ProgramBean> getProgram() {
            return program;
        }

        /**
         * One programme: name, start and end "HH:mm", and its streams.
         */
        public static class ProgramBean {
            private String programName;
            private String start;
            private String end;
            private List<StreamBean> stream;

            public String getProgramName() {
                return programName;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }

            public List<StreamBean> getStream() {
                return stream;
            }

            /**
             * One playable stream of a programme; only its URL is kept.
             */
            public static class StreamBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
