package cn.com.gardevex.tinkersframework.util;

/**
 * Logging is disabled; all methods are no-ops.
 */
public class AppLog {

	/**
	 * All bodies are empty, so LOG_ENABLED and the tag argument have no effect here.
	 */
	public static void logWithTag(String tag, String message) {
    }
	
	public static void debug(String message){
	}
	
	public static void info(String message){
	}
	
	public static void error(String message){
	}

}
