// Stand-in for LeanCloud's com.avos.avoscloud.AVException (the error a callback receives; null
// means success).
package com.avos.avoscloud;

public class AVException extends Exception {
    private static final long serialVersionUID = 1L;
}
