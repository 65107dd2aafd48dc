package com.lornelor.dxxw.model;

import java.util.List;

/**
 * The programmes of one station for one day.
 */
public class FMVodProgramBean {
    private List<Programs> programs;

    public List<Programs> getPrograms() {
        return programs;
    }

    /**
     * One programme: title, begin and end in epoch seconds, and its catch-up urls.
     */
    public static class Programs {
        private String title;
        private int beginTime;
        private int endTime;
        private List<String> playUrl;

        public String getTitle() {
            return title;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public List<String> getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(List<String> playUrl) {
            this.playUrl = playUrl;
        }
    }
}
