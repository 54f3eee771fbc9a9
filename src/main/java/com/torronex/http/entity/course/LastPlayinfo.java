/*
 * Models the last-play reply: data holds a pkey string and a nested lastPlayInfo object whose
 * laststudytime is the stored position, so the path is data.lastPlayInfo.laststudytime.
 */
package com.torronex.http.entity.course;

/**
 * 上次播放记录返回：pkey 与上次学习位置（秒）
 */
public class LastPlayinfo {

    private boolean code;
    private String message;
    /**
     * Null when the reply has no data, and lastPlayInfo inside it can be null as well, so check
     * both levels.
     */
    private Data data;

    public LastPlayinfo() {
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
     * pkey 与上次播放信息
     */
    public static class Data {

        private String pkey;
        private LastInfo lastPlayInfo;

        public Data() {
        }

        public String getPkey() {
            return pkey;
        }

        public void setPkey(String pkey) {
            this.pkey = pkey;
        }

        public LastInfo getLastPlayInfo() {
            return lastPlayInfo;
        }

        public void setLastPlayInfo(LastInfo lastPlayInfo) {
            this.lastPlayInfo = lastPlayInfo;
        }
    }

    /**
     * 上次播放信息
     */
    public static class LastInfo {

        /**
         * An int, so a missing key and a saved position of 0 both read as 0.
         */
        private int laststudytime;

        public LastInfo() {
        }

        public int getLaststudytime() {
            return laststudytime;
        }

        public void setLaststudytime(int laststudytime) {
            this.laststudytime = laststudytime;
        }
    }
}
