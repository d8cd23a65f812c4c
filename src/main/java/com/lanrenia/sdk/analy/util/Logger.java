/*
 * Static logger writing to android.util.Log under the shared TAG, prefixing messages with the
 * calling thread, source file, line and method found by walking the current stack. Single-argument
 * message methods compare their level with mLogLevel, set through setLogLevel. Overloads with a
 * Boolean ignore the level and log only when the flag is true. The Exception and Throwable
 * overloads without a flag log unconditionally.
 */
package com.lanrenia.sdk.analy.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger
{
	/**
	 * Starts at 0, below VERBOSE (2), so every level prints until setLogLevel is called; ASSERT or
	 * NOTPRINT suppresses all level-checked methods because ERROR (6) is the highest level tested.
	 */
	private static  int mLogLevel;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;

	public static final int INFO = 4;

	public static final int WARN = 5;

	public static final int ERROR = 6;

	public static final int ASSERT = 7;
	
	public static final int NOTPRINT = 8;
	
	public static String TAG = "Logger";
	
	public static void d(Object message)
	{
		// The head, and so the stack walk, is built before the level check, so filtered messages
		// still pay that cost.
		String msg = getSimpleHead();
		// Example: with mLogLevel at WARN (5), 3 >= 5 fails and the message is dropped.
		if(DEBUG >= mLogLevel)
		{
			Log.d(TAG, msg + message);
		}
	}
	
	public static void d(Object message,Boolean isLog)
	{
		if(isLog)
		{
			String msg = getSimpleHead();
			Log.d(TAG, msg + message);
		}
	}

	public static void e(Exception exception)
	{
		String info = getFunctionInfo();
		Log.e(TAG, info + "\n" + "Exception:", exception);
	}
	
	public static void e(Exception exception,Boolean isLog)
	{
		String info = getFunctionInfo();
		if (isLog)
		{
			Log.e(TAG, info + "\n" + "Exception:", exception);
		}
	}

	public static void e(Object message)
	{
		String msg = getSimpleHead();
		if(ERROR >= mLogLevel)
		{
			Log.e(TAG, msg + message);
		}
	}
	
	public static void e(Object message,Boolean isLog)
	{
		if(isLog)
		{
			String msg = getSimpleHead();
			Log.e(TAG, msg + message);
		}
	}

	public static void e(Object message, Throwable throwable)
	{
		String info = getFunctionInfo();
		Log.e(TAG, info + "\n" + "Throwable:" + message, throwable);
	}
	
	public static void e(Object message,Throwable throwable,Boolean isLog)
	{
		if(isLog)
		{
			String info = getFunctionInfo();
			Log.e(TAG, info + "\n" + "Throwable:" + message, throwable);
		}
	}

	/**
	 * Adds local time and caller details ahead of the "log:" marker.
	 */
	private String getComplexHead()
	{
		return "time:" + getCurTime() + "\n" + getFunctionInfo() + "\nlog:";
	}

	private String getCurTime()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return formatter.format(new Date());
	}

	/**
	 * Skips native frames, Thread frames from getStackTrace itself, and Logger's own frames. The
	 * first frame left is the code that called the public logging method. If none remains it
	 * returns "".
	 */
	private static String getFunctionInfo()
	{
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		if (stacks == null)
		{
			return "";
		}

		for (StackTraceElement stack : stacks) {
			if (stack.isNativeMethod()) {
				continue;
			}

			if ((stack.getClassName().equals(Thread.class.getName()))
					|| (stack.getClassName().equals(Logger.class.getName()))) {
				continue;
			}
			return Thread.currentThread().getName() + ":" + stack.getFileName() + " " + stack.getLineNumber() + " " + stack.getMethodName() + "";
		}

		return "";
	}

	/**
	 * ASSERT and the initial 0 have no case here and report "NULL".
	 */
	public static String getLogLevel()
	{
		String logLevel = "NULL";
		switch(mLogLevel)
		{
			case VERBOSE:
			{
				logLevel = "VERBOSE";
			}break;
			case DEBUG:
			{
				logLevel = "DEBUG";
			}break;
			case INFO:
			{
				logLevel = "INFO";
			}break;
			case WARN:
			{
				logLevel = "WARN";
			}break;
			case ERROR:
			{
				logLevel = "ERROR";
			}break;
			case NOTPRINT:
			{
				logLevel = "NOTPRINT";
			}break;
		}
		return logLevel;
	}

	private static String getSimpleHead()
	{
		return getFunctionInfo() + "\nlog:";
	}

	public static void i(Object message)
	{
		String msg = getSimpleHead();
		if(INFO >= mLogLevel)
		{
			Log.i(TAG, msg + message);
		}
	}
	
	public static void i(Object message,Boolean isLog)
	{
		if(isLog)
		{
			String msg = getSimpleHead();
			Log.i(TAG, msg + message);
		}
	}

	public static void setLogLevel(int logLevel)
	{
		mLogLevel = logLevel;
	}

	public static void v(Object message)
	{
		String msg = getSimpleHead();
		if(VERBOSE >= mLogLevel)
		{
			Log.v(TAG, msg + message);
		}
	}
	
	public static void v(Object message,Boolean isLog)
	{
		if(isLog)
		{
			String msg = getSimpleHead();
			Log.v(TAG, msg + message);
		}
	}

	public static void w(Object message)
	{
		String msg = getSimpleHead();
		if(WARN >= mLogLevel)
		{
			Log.w(TAG, msg + message);
		}
	}
	
	public static void w(Object message,Boolean isLog)
	{
		if(isLog)
		{
			String msg = getSimpleHead();
			Log.w(TAG, msg + message);
		}
	}
}
