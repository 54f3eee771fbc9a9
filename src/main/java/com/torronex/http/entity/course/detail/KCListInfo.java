/*
 * Holds the playback-list reply: a status flag and a message around Data. Data pairs the course
 * currently being played (currentcourseware) with the full playlist, and both are typed as
 * CourseInfo. Nothing here links the two or checks that the current entry appears in the list, so
 * a caller must find it itself.
 */
package com.torronex.http.entity.course.detail;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 播放列表返回：当前课程与列表
 */
public class KCListInfo {

    private boolean code;
    private String message;
    private Data data;

    public KCListInfo() {
    }

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 当前课程与播放列表
     */
    public static class Data {

        /**
         * Null until set, so a reply without it gives callers no current item to start from.
         */
        private CourseInfo currentcourseware;
        private List<CourseInfo> playlist;

        public Data() {
        }

        public CourseInfo getCurrentcourseware() {
            return currentcourseware;
        }

        public void setCurrentcourseware(CourseInfo currentcourseware) {
            this.currentcourseware = currentcourseware;
        }

        public List<CourseInfo> getPlaylist() {
            return playlist;
        }

        public void setPlaylist(List<CourseInfo> playlist) {
            this.playlist = playlist;
        }
    }
}
