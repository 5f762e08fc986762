/*
 * Holds a tag's id and name, fixed by the single constructor in id-then-name order and returned as
 * stored by the getters.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

public class Tag implements Serializable {
    private String name = "";
    private String id = "";

    public Tag(String id, String name) {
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
