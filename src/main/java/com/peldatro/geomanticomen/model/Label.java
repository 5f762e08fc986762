/*
 * Holds a label's id and name, set once by the constructor in id-then-name order and read back
 * through the two getters.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

/**
 * 标签
 */
public class Label implements Serializable {
    private String name = "";
    private String id = "";

    public Label(String id, String name) {
        this.id = id;
        this.name = name;
    }

    private static final String nameKey = "name";
    private static final String idKey = "id";

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
