// Stand-in for LeanCloud's com.avos.avoscloud.SaveCallback (called when a background save ends).
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
