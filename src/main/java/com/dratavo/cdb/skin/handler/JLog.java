/*
 * A static wrapper over android.util.Log that writes every line under logTag, prefixed with a
 * free/total memory summary, and drops all output while debugEnabled is false. The overloads of i,
 * d and e differ only in the prefix: an Object adds its class name, a String tag adds that tag in
 * brackets, and a null Object or tag adds nothing.
 */
package com.dratavo.cdb.skin.handler;

import android.util.Log;

/**
 * JLog.java Description : JLog is the Utility of java's logging. 
 * Log Output is logged when Debug state is TRUE.
 */
public class JLog {
	public static String logTag = "SKIN_LOG";
	/**
	 * Public and static, so setIsDebug or a direct write changes logging for every caller at once.
	 */
	public static boolean debugEnabled = true;
	/**
	 * freeMemory and totalMemory are divided by 1000, so 8,000,000 free of 16,000,000 bytes reads
	 * "[F_8000/16000]".
	 */
	public static String getMemoryState(){
		Runtime runtime = Runtime.getRuntime();
		int freeMemory = ((int)runtime.freeMemory())/1000;
		int totalMemory = ((int)runtime.totalMemory())/1000;
		return "[F_"+freeMemory+"/"+totalMemory+"]";
	}
	
	public static void setIsDebug(boolean isDebug){
		debugEnabled = isDebug;
	}
	
	public static boolean getIsDebug(){
		return debugEnabled;
	}
	
	/**
	 * A null or empty message is not logged; a notice goes to System.out instead.
	 */
	public static void i(String message){
		if(!debugEnabled)
			return;
		if(message!=null && message.length()>0){
			message = getMemoryState() + " -"+message;
			Log.i(logTag, message);
		}else{
			System.out.println("Msg Is Null Or Msg Length Is '0'");
		}	
	}
	
	/**
	 * The class name goes into the message text, giving for example
	 * "[F_8000/16000][com.dratavo.cdb.skin.LiveView] -text". A null message is not rejected here
	 * and is concatenated as "null".
	 */
	public static void i(Object obj, String message){
		if(!debugEnabled)
			return;
		if(obj == null){
			message = getMemoryState() + " -"+message;
			Log.i(logTag, message);
		}else{
			String className = obj.getClass().getName();
			message = getMemoryState() + "["+className+"] -"+message;
			Log.i(logTag, message);
		}
	}
	
	/**
	 * The tag is placed inside the message text; the Log tag is always logTag.
	 */
	public static void i(String tag, String message){
		if(!debugEnabled)
			return;
		if(tag == null){
			message = getMemoryState() + " -"+message;
			Log.i(logTag, message);
		}else{
			message = getMemoryState() + "["+tag+"] -"+message;
			Log.i(logTag, message);
		}
	}
	
	public static void d(String message){
		if(!debugEnabled)
			return;
		if(message!=null && message.length()>0){
			message = getMemoryState() + " -"+message;
			Log.d(logTag, message);
		}else{
			System.out.println("Msg Is Null Or Msg Length Is '0'");
		}	
	}
	
	public static void d(Object obj, String message){
		if(!debugEnabled)
			return;
		if(obj == null){
			message = getMemoryState() + " -"+message;
			Log.d(logTag, message);
		}else{
			String className = obj.getClass().getName();
			message = getMemoryState() + "["+className+"] -"+message;
			Log.d(logTag, message);
		}
	}
	
	public static void d(String tag, String message){
		if(!debugEnabled)
			return;
		if(tag == null){
			message = getMemoryState() + " -"+message;
			Log.d(logTag, message);
		}else{
			message = getMemoryState() + "["+tag+"] -"+message;
			Log.d(logTag, message);
		}
	}
	

	/**
	 * The exception is logged through its toString only, without a stack trace.
	 */
	public static void e(Exception exception){
		if(!debugEnabled)
			return;
		String message = getMemoryState() + " -"+exception;
		Log.e(logTag, message);
	}

	public static void e(Object obj, Exception exception){
		if(!debugEnabled)
			return;
		if(obj == null){
			String message = getMemoryState() + " -"+exception;
			Log.e(logTag, message);
		}else{
			String className = obj.getClass().getName();
			String message = getMemoryState() + "["+className+"] -"+exception;
			Log.e(logTag, message);
		}
	}
	
	public static void e(String tag, Exception exception){
		if(!debugEnabled)
			return;
		if(tag == null){
			String message = getMemoryState() + " -"+exception;
			Log.e(logTag, message);
		}else{
			String message = getMemoryState() + "["+tag+"] -"+exception;
			Log.e(logTag, message);
		}
	}
	
	public static void e(String tag, String message){
		if(!debugEnabled)
			return;
		if(tag == null){
			message = getMemoryState() + " -"+message;
			Log.e(logTag, message);
		}else{
			message = getMemoryState() + "["+tag+"] -"+message;
			Log.e(logTag, message);
		}
	}
}
