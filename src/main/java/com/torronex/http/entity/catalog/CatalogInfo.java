/*
 * A catalog node with id, fid and name strings, plus catalogList of the same type, so nodes can
 * nest to any depth.
 */
package com.torronex.http.entity.catalog;

import java.util.List;

/**
 * 课程分类；catalogList 缓存其下级分类
 */
public class CatalogInfo {

    private String id;
    private String fid;
    private String name;
    /**
     * Null until filled; it holds CatalogInfo objects, so a node's list can itself hold nodes with
     * their own lists.
     */
    private List<CatalogInfo> catalogList;

    public CatalogInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatalogInfo> getCatalogList() {
        return catalogList;
    }

    public void setCatalogList(List<CatalogInfo> catalogList) {
        this.catalogList = catalogList;
    }
}
