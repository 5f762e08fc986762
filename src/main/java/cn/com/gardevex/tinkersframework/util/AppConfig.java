/*
 * Holds fixed application settings: the log tag, the API host and contact URL, HTTP header names
 * with the version, OS and client values sent in them, and key names for update information and an
 * upload token request.
 */
package cn.com.gardevex.tinkersframework.util;

/**
 * 配置文件
 * 
 */
public class AppConfig 
{
    public static final String APP_TAG = "Tinkers";

    public static final boolean LOG_ENABLED = true;
    public static final String EMPTY = "";

    public static final String API_HOST = "api.service.example";


    public static final String CONTACT_US_URL = "http://api.service.example/api/contact_us";

    //======= HTTP REQUEST KEY NAME =========
    public static final String API_VERSION_HEADER = "API-VER";
    public static final String API_VERSION = "V220";
    public static final String AUTH_HEADER = "Authorization";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String OS_TYPE_HEADER = "os-type";
    
    public static final String API_VERSION_PATH = "v1";
    
    public static final String OS_TYPE_ANDROID = "android";
    
    public static final String CLIENT_VERSION = "1.8";

    public static final String FORCE_UPDATE_KEY = "force_update_android";
    public static final String LINK_KEY = "link_android";
    public static final String APP_VERSION_KEY = "app_version_android";

    public static final String UPLOAD_TOKEN_API_ID = "API_ID_REQUEST_UPLOADTOKEN_INFO";

    public enum BuildType {
        DEBUG, RELEASE
    }

    /**
     * Declared without a value and assigned once in the static block, here RELEASE.
     */
    public static final BuildType BUILD_TYPE;

    static {
    	BUILD_TYPE = BuildType.RELEASE;
    }

}
