/*
 * Wraps android.util.Log so every tag gets a fixed prefix and each level can be switched off, and
 * passes each enabled call on to writeLog. Five level flags start equal to DEBUG and are reset
 * together by setDEBUG, while isWriteFile separately gates writeLog. Each level has overloads
 * taking either a string tag or a Class, whose simple name becomes the tag.
 */
package com.zenrivan.guniaoteacher.util;

public class LogUtil {

	/**
	 * Prepended to every tag: tag "Main" is logged as this prefix followed by Main, and
	 * LogUtil.class as this prefix followed by LogUtil.
	 */
	private static final String APPNAME = "DCS-";//log日志应用前缀
	/**
	 * Public and writable, but assigning it directly leaves the five level flags as they were;
	 * only setDEBUG keeps them in step.
	 */
	public static boolean DEBUG = true;
	private static boolean isWriteFile = true;

	public static void setDEBUG(boolean b) {
		DEBUG = b;
		LOGV_ON = DEBUG;
		LOGD_ON = DEBUG;
		LOGI_ON = DEBUG;
		LOGW_ON = DEBUG;
		LOGE_ON = DEBUG;
	}

	public static boolean getDEBUG() {
		return DEBUG;
	}

	/**
	 * Static fields initialise in textual order, so DEBUG already holds true when these copy it,
	 * and every level starts enabled.
	 */
	private static boolean LOGV_ON = DEBUG;
	private static boolean LOGD_ON = DEBUG;
	private static boolean LOGI_ON = DEBUG;
	private static boolean LOGW_ON = DEBUG;
	private static boolean LOGE_ON = DEBUG;
	 
	public static void v(String tag, String msg) {
		if (LOGV_ON) {
			android.util.Log.v(APPNAME + tag, msg);
			writeLog("V", APPNAME + tag, msg, null);
		}

	}

	/**
	 * Class overloads use getSimpleName, so an anonymous class gives an empty name and the tag is
	 * the prefix alone.
	 */
	public static void v(Class<?> name, String msg) {
		if (LOGV_ON) {
			android.util.Log.v(APPNAME + name.getSimpleName(), msg);
			writeLog("V", APPNAME + name.getSimpleName(), msg, null);
		}

	}

	public static void d(Class<?> name, String msg) {
		if (LOGD_ON) {
			android.util.Log.d(APPNAME + name.getSimpleName(), msg);
			writeLog("D", APPNAME + name.getSimpleName(), msg, null);
		}
	}

	public static void d(String tag, String msg) {
		if (LOGD_ON) {
			android.util.Log.d(APPNAME + tag, msg);
			writeLog("D", APPNAME + tag, msg, null);
		}
	}

	// debug的方式产生日志
	public static void d(String tag, String msg, Throwable tr) {
		// This three-argument d overload is gated by LOGE_ON, the same flag as the e overloads.
		if (LOGE_ON) {
			android.util.Log.d(APPNAME + tag, msg, tr);
			writeLog("D", APPNAME + tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (LOGI_ON) {
			android.util.Log.i(APPNAME + tag, msg);
			writeLog("I", APPNAME + tag, msg, null);
		}
	}

	public static void i(Class<?> name, String msg) {
		if (LOGI_ON) {
			android.util.Log.i(APPNAME + name.getSimpleName(), msg);
			writeLog("I", APPNAME + name.getSimpleName(), msg, null);
		}
	}

	public static void w(Class<?> name, String msg) {
		if (LOGW_ON) {
			android.util.Log.w(APPNAME + name.getSimpleName(), msg);
			writeLog("W", APPNAME + name.getSimpleName(), msg, null);
		}
	}

	public static void w(Class<?> name, String msg, Throwable tr) {
		if (LOGW_ON) {
			android.util.Log.w(APPNAME + name.getSimpleName(), msg, tr);
			writeLog("W", APPNAME + name.getSimpleName(), msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (LOGW_ON) {
			android.util.Log.w(APPNAME + tag, msg);
			writeLog("W", APPNAME + tag, msg, null);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (LOGW_ON) {
			android.util.Log.w(APPNAME + tag, msg, tr);
			writeLog("W", APPNAME + tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (LOGE_ON) {
			android.util.Log.e(APPNAME + tag, msg);
			writeLog("E", APPNAME + tag, msg, null);
		}
	}

	public static void e(Class<?> name, String msg) {
		if (LOGE_ON) {
			android.util.Log.e(APPNAME + name.getSimpleName(), msg);
			writeLog("E", APPNAME + name.getSimpleName(), msg, null);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGE_ON) {
			android.util.Log.e(APPNAME + tag, msg, tr);
			writeLog("E", APPNAME + tag, msg, tr);
		}
	}

	public static void e(Class<?> name, String msg, Throwable tr) {
		if (LOGE_ON) {
			android.util.Log.e(APPNAME + name.getSimpleName(), msg, tr);
			writeLog("E", APPNAME + name.getSimpleName(), msg, tr);
		}
	}

	/**
	 * 是否异常以文本方式记录，默认是的
	 * @param isWriteFile
	 */
	public static void setIsWriteFile(boolean isWriteFile) {
		LogUtil.isWriteFile = isWriteFile;
	}

	private static void writeLog(String type, String tag, String msg,
								 Throwable tr) {
		// Returns before building anything when file logging is off.
		if(isWriteFile == false)
			return;

		try {
			// The record is the current time from CommonUtil.getCurrentTime, a newline, the tag, a
			// dash, the message, any stack trace, and a closing newline, so tag X with message hi
			// gives the time line followed by X-hi.
			StringBuffer sb = new StringBuffer();
			sb.append(CommonUtil.getCurrentTime());
			sb.append("\n");
			sb.append(tag);
			sb.append("-");
			sb.append(msg);
			if (tr != null) {
				sb.append(android.util.Log.getStackTraceString(tr));
			}
			sb.append("\n");


		} catch (Exception e) {
			// Any exception raised while building the record is printed and swallowed, so no
			// logging call throws from here.
			e.printStackTrace();
		}

	}

}
