/*
 * Holds a notice's id, name and content as strings set once by the constructor; there is no JSON
 * constructor, so callers supply the values directly.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

public class Notice implements Serializable {
    private String name = "";
    private String content = "";
    private String id = "";

    /**
     * Arguments come in id, name, content order.
     */
    public Notice(String id, String name, String content) {
        this.id = id;
        this.name = name;
        this.content = content;
    }

    private static final String nameKey = "name";
    private static final String contentKey = "content";
    private static final String idKey = "id";

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
