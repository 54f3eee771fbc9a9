package com.torronex.http.entity;

import java.io.Serializable;

/**
 * 实体基类：可序列化，便于放入 Intent（CourseInfo 经 putExtra 传递）
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseModel() {
    }
}
