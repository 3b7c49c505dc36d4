/*
 * Debug logging helper that writes each message to Android's log under the single tag in logTag.
 * Before writing, it prefixes the message with a heap snapshot and an optional bracketed tag or
 * class name. Every method returns at once when isDebug is false, so setIsDebug turns all output
 * off or on for the whole process. d and i take an object, a tag string or only the message, and e
 * takes an exception or a string.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.util.Log;

public class CLog {
	/**
	 * Static and public, so callers can flip it directly as well as through setIsDebug; it starts
	 * true.
	 */
	public static boolean isDebug = true;
	public static String logTag = "CDP_LOG";
	
	
	/**
	 *  CLog For Debugging
	 * ***/
	public static void setIsDebug(boolean isDebug){
		CLog.isDebug = isDebug;
	}
	public static boolean getIsDebug(){
		return CLog.isDebug;
	}	
	
	/**
	 * The object is used only for its runtime class name, giving for example
	 * [F_52345/64000][fully.qualified.ClassName] -msg; a null msg is concatenated as the text
	 * null.
	 */
	public static void d(Object obj, String msg){
		if(!isDebug)
			return ;
		
		if(obj == null){
			msg = getMemoryState() + " -"+ msg;
			Log.d(logTag, msg);
		}
		else {
			msg = getMemoryState() + "[" + obj.getClass().getName() + "]" + " -"+ msg;
			Log.d(logTag, msg);
		}
	}
	
	/**
	 * A literal null first argument picks this overload over the Object one, because String is the
	 * more specific type; either way only the memory prefix is added.
	 */
	public static void d(String tag, String msg){
		if(!isDebug)
			return ;
		
		if(tag == null){
			msg = getMemoryState() + " -"+ msg;
			Log.d(logTag, msg);
		}
		else {
			msg = getMemoryState() + "[" + tag + "]" + " -"+ msg;
			Log.d(logTag, msg);
		}
	}
	
	/**
	 * Null or empty messages never reach Log; a fixed notice goes to standard output instead.
	 */
	public static void d(String msg){
		if(!isDebug)
			return ;
		
		if(msg != null && msg.length() > 0){
			msg = getMemoryState() + " -"+ msg;
			Log.d(logTag, msg);
		}
		else {
			System.out.println("Msg Is Null Or Msg Length Is '0'");
		}
	}

	public static void i(Object obj, String msg){
		if(!isDebug)
			return ;
		
		if(obj == null){
			msg = getMemoryState() + " -"+ msg;
			Log.i(logTag, msg);
		}
		else {
			msg = getMemoryState() + "[" + obj.getClass().getName() + "]" + " -"+ msg;
			Log.i(logTag, msg);
		}
	}
	
	public static void i(String tag, String msg){
		if(!isDebug)
			return ;
		
		if(tag == null){
			msg = getMemoryState() + " -"+ msg;
			Log.i(logTag, msg);
		}
		else {
			msg = getMemoryState() + "[" + tag + "]" + " -"+ msg;
			Log.i(logTag, msg);
		}
	}
	
	public static void i(String msg){
		if(!isDebug)
			return ;
		
		if(msg != null && msg.length() > 0){
			msg = getMemoryState() + " -"+ msg;
			Log.i(logTag, msg);
		}
		else {
			System.out.println("Msg Is Null Or Msg Length Is '0'");
		}
	}

	/**
	 * The exception is joined by string concatenation, so only its toString (class name and
	 * message) is logged, never its stack trace.
	 */
	public static void e(Object obj, Exception msg){
		if(!isDebug)
			return ;
		
		if(obj == null){
			String log = getMemoryState() + " -"+ msg;
			Log.e(logTag, log);
		}
		else {
			String log = getMemoryState() + "[" + obj.getClass().getName() + "]" + " -"+ msg;
			Log.e(logTag, log);
		}
	}
	
	public static void e(String tag, Exception msg){
		if(!isDebug)
			return ;
		
		if(tag == null){
			String log = getMemoryState() + " -"+ msg;
			Log.e(logTag, log);
		}
		else {
			String log = getMemoryState() + "[" + tag + "]" + " -"+ msg;
			Log.e(logTag, log);
		}		
	}
	
	public static void e(String tag, String msg){
		if(!isDebug)
			return ;
		
		if(tag == null){
			msg = getMemoryState() + " -"+ msg;
			Log.e(logTag, msg);
		}
		else {
			msg = getMemoryState() + "[" + tag + "]" + " -"+ msg;
			Log.e(logTag, msg);
		}		
	}
	
	public static void e(Exception msg){
		if(!isDebug)
			return ;
		
		String log = getMemoryState() + " -"+ msg;
		Log.e(logTag, log);
	}
	
	/**
	 * Builds the [F_free/total] prefix from the runtime's free and total heap bytes, each divided
	 * by 1000 with integer division: 52,345,678 free of 64,000,000 total gives [F_52345/64000].
	 */
	public static String getMemoryState(){
		StringBuffer retValue = new StringBuffer();
		
		Runtime rt = Runtime.getRuntime();
		int free = (int)rt.freeMemory()/1000;
		int total = (int)rt.totalMemory()/1000;
		
		retValue.append("[F_").append(free).append("/").append(total).append("]");
		
		return retValue.toString();
	}
	
}
