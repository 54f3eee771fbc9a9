/*
 * Holds the reply that lists a course's lecturers: a status flag and a message, plus a list of
 * DataBean entries. Each entry carries a lecturer's name, description, comment and
 * photo_servername as strings. The setter stores the list as given and the getter returns it, so
 * it stays null when the reply has none.
 */
package com.torronex.http.entity.course;

import java.util.List;

/**
 * 课程讲师信息返回
 */
public class TeacherInfo {

    private boolean code;
    private String message;
    private List<DataBean> data;

    public TeacherInfo() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 讲师
     */
    public static class DataBean {

        private String name;
        private String description;
        private String comment;
        /**
         * The accessor pair getPhoto_servername/setPhoto_servername gives the bean property the
         * name photo_servername, so renaming either one changes the property name that bean-style
         * tools see.
         */
        private String photo_servername;

        public DataBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getPhoto_servername() {
            return photo_servername;
        }

        public void setPhoto_servername(String photo_servername) {
            this.photo_servername = photo_servername;
        }
    }
}
