/*
 * Read-only response wrapper holding a boolean success flag named code, a message and a list of
 * ClassInfo records.
 */
package com.torronex.http.entity.special;

import java.util.List;

public class ClassInfoGET {

    private boolean code;
    private String message;
    private List<ClassInfo> data;

    public boolean isCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ClassInfo> getData() {
        return data;
    }
}
