/*
 * Gated debug logging: when isDebug is set, debug_log tags each message with the calling line
 * number, appends it with a timestamp header to a log file through writeLog, and mirrors INFO,
 * WARN and ERROR to the Android log. logBuffer separately overwrites a fixed file with raw bytes.
 * Both file writers create their file when absent and catch IOException.
 */
package com.rp.api;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试日志类，封装了安卓提供的日志api，提供了调试日志开关。
 */
public class lg {
	/**
	 * 调试标识。正式发行时该值应为false，调试时为true，默认值为false。
	 */
	public static boolean isDebug = false;

	/**
	 * Levels are read only by debug_log's switch, where LV_DEBUG has no case, so it reaches the
	 * file alone.
	 */
	public static final int LV_DEBUG = 0x00;

	public static final int LV_INFO = 0x01;

	public static final int LV_WARN = 0x02;

	public static final int LV_ERROR = 0x03;

	/**
	 * 调试输出，参数明见android.util.Log中的详细介绍。仅在isDebug为true时输出，并同时写入日志文件。
	 * 
	 * @param level
	 *            日志等级，必须为以下属性之一： 0：DEBUG，调试，只写入日志文件
	 *            1：INFO，普通信息，不受限制，但代码里使用的时候需要注意 2：WARN，警告，可疑操作，代码里必须要注意
	 *            3：ERROR，错误，不能有此错误输出
	 * @param tag
	 *            日志的发出者标记，是哪个方法。
	 * @param msg
	 *            日志的弹出信息，对Log作区分。
	 */
	public static void debug_log(int level, String tag, String msg) {
		if (isDebug) {
			String fullMsg = "Line:"
					+ (new Throwable()).getStackTrace()[1].getLineNumber()
					+ " ||" + msg;
			// The file write comes before the level switch, so every level, including unknown
			// values, is written to file.
			lg.writeLog(fullMsg);
			switch (level) {
			case LV_INFO:
				Log.i(tag, fullMsg);
				break;
			case LV_WARN:
				Log.w(tag, fullMsg);
				break;
			case LV_ERROR:
				Log.e(tag, fullMsg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将缓冲区内容写入/mnt/sdcard/logbuffer.log，覆盖原有内容。
	 * 
	 * @param buf
	 *            要写入的数据
	 */
	public static void logBuffer(byte[] buf) {
		logBuffer(buf, false);
	}

	/**
	 * 将缓冲区内容写入/mnt/sdcard/logbuffer.log，覆盖原有内容。
	 * 
	 * @param buf
	 *            要写入的数据
	 * @param skipIfExists
	 *            为true时，若文件已存在则不写入
	 */
	public static void logBuffer(byte[] buf, boolean skipIfExists) {
		try {
			final File mFile = new File("/mnt/sdcard/logbuffer.log");
			// With skipIfExists true an existing file is left untouched, while a newly created one
			// is still written.
			if (!(mFile).exists()) {
				(mFile).createNewFile();
			} else if (skipIfExists) {
				return;
			}
			final FileOutputStream mFileOutputStream = new FileOutputStream(mFile,
					false);
			try {
				mFileOutputStream.write(buf);
			} finally {
				mFileOutputStream.close();
			}
		} catch (final IOException mIOException) {
			System.out.println(mIOException.getStackTrace());
		}
	}

	/**
	 * 将带时间戳的信息追加到/mnt/sdcard/.writeLog.log。
	 * 
	 * @param msg
	 *            要记录的信息
	 */
	public static void writeLog(String msg) {
		try {
			final String logFileName = "/mnt/sdcard/.writeLog.log";

			final String lineFeed = "\n";

			final File mFile = new File(logFileName);

			if (!mFile.exists()) {
				mFile.createNewFile();
			}

			final java.text.SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Append mode means each call adds a dash-framed timestamp line followed by the
			// message.
			final FileOutputStream mFileOutputStream = new FileOutputStream(
					mFile, true);

			final StringBuffer logStringBuffer = (new StringBuffer())
					.append(new StringBuilder()
							.append("-----------").append(mSimpleDateFormat.format(new Date()))
							.append("------------\n").toString())
					.append(new StringBuilder().append(msg).append(lineFeed).toString());
			try {
				// Header and message go out in one UTF-8 write, and the finally closes the stream
				// even when that write fails.
				mFileOutputStream.write(logStringBuffer.toString().getBytes(
						"utf-8"));
			} finally {
				mFileOutputStream.close();
			}
		} catch (final IOException mIOException) {
			System.out.println(mIOException.getStackTrace());
		}
	}
}
