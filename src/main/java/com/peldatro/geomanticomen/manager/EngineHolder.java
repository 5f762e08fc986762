/*
 * Gives one access point to the ApiCaller that sends requests, picking a real or mock engine from
 * the build type.
 */
package com.peldatro.geomanticomen.manager;

import cn.com.gardevex.tinkersframework.net.ApiCaller;
import cn.com.gardevex.tinkersframework.util.AppConfig;

import com.peldatro.geomanticomen.task.RequestTask;

public class EngineHolder {
    private static EngineHolder instance;
    private ApiCaller engine;

    private EngineHolder() {
        // Nothing to do.
    }

    public static EngineHolder getInstance() {
        if (instance == null) {
            instance = new EngineHolder();
        }
        return instance;
    }

    /**
     * A new engine is built on every call, which RequestTask needs because an AsyncTask executes
     * only once. If BUILD_TYPE matches neither case, the previous engine, or null, is returned.
     */
    public ApiCaller getEngine() throws Exception {
        switch (AppConfig.BUILD_TYPE) {
            case RELEASE:
                engine = new ApiRequestFactory();
                break;
            case DEBUG:
                engine = new RequestTask();
                break;
        }

        return engine;
    }

}
