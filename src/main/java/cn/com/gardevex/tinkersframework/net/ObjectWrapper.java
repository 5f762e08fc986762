/*
 * A serializable holder for one arbitrary object. Serializing it succeeds only if the wrapped
 * value is itself serializable or null.
 */
package cn.com.gardevex.tinkersframework.net;

import java.io.Serializable;

public class ObjectWrapper implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object value;

    public ObjectWrapper() {
    }

    public ObjectWrapper(Object value) {
        this.value = value;
    }


    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
