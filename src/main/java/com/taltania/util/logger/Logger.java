/*
 * Wraps a log4j logger so each message goes to log4j and also to every extra output held in a
 * static map shared by all instances and keyed by an id. Outputs join through start or callback
 * and leave through close, callback, or automatically when a write throws IOException. Static
 * setters clamp levels and change either log4j loggers or one registered output's level, pause
 * flag and filter. Each logging method calls log4j first, then output, which builds a timestamped
 * line for every output whose settings accept it.
 */
package com.taltania.util.logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;

public class Logger {
	/**
	 * A concurrent map lets output walk the keys while other threads register or remove outputs.
	 */
	private static ConcurrentHashMap<String, LoggerOutput> outs = new ConcurrentHashMap<String, LoggerOutput>();

	private org.apache.log4j.Logger logger = null;
	private String name = null;

	public Logger(String name) {
		this.name = name;
		logger = org.apache.log4j.Logger.getLogger(name);
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(clazz.getName());
	}

	public static void start(String uid, LoggerOutput out) {
		outs.put(uid, out);
	}

	public static void close(String uid) {
		outs.remove(uid);
	}

	/**
	 * Toggles the registration: an id already present is removed and the given output ignored;
	 * otherwise the output is registered.
	 */
	public static void callback(String uid, LoggerOutput out) {
		if (outs.get(uid) != null) {
			outs.remove(uid);
		} else {
			outs.put(uid, out);
		}
	}

	public static void setBaseRootLevel(int level) {
		// Values below DEBUG become Integer.MIN_VALUE (log4j ALL) and values above FATAL become
		// Integer.MAX_VALUE (OFF); an in-range value that is not a level constant falls back to
		// DEBUG in Level.toLevel.
		if (level < Level.DEBUG_INT) {
			level = Integer.MIN_VALUE;
		}
		if (level > Level.FATAL_INT) {
			level = Integer.MAX_VALUE;
		}
		org.apache.log4j.Logger.getRootLogger().setLevel(Level.toLevel(level));
	}

	public static void setBaseLoggerLevel(String logName, int level) {
		if (level < Level.DEBUG_INT) {
			level = Integer.MIN_VALUE;
		}
		if (level > Level.FATAL_INT) {
			level = Integer.MAX_VALUE;
		}
		org.apache.log4j.Logger.getLogger(logName).setLevel(Level.toLevel(level));
	}

	public static void setOutputLoggerLevel(String uid, int level) {
		LoggerOutput out = outs.get(uid);
		if (out != null) {
			// Same clamping, but the raw int is stored and compared directly in isEnable.
			if (level < Level.DEBUG_INT) {
				level = Integer.MIN_VALUE;
			}
			if (level > Level.FATAL_INT) {
				level = Integer.MAX_VALUE;
			}
			out.setLevel(level);
			outs.put(uid, out);
		}
	}

	public static void setOutputLoggerPause(String uid, boolean b) {
		LoggerOutput out = outs.get(uid);
		if (out != null) {
			out.setPause(b);
			outs.put(uid, out);
		}
	}

	public static void setOutputLoggerFilter(String uid, String filter) {
		LoggerOutput out = outs.get(uid);
		if (out != null) {
			// The filter "a" makes output accept every logger name; "s" and "c" select one fixed
			// name, and any other input resets the filter to "a".
			String sfilter = "a";
			if (filter.equalsIgnoreCase("s"))
				sfilter = "SServerModule";
			else if (filter.equalsIgnoreCase("c"))
				sfilter = "SClientModule";
			out.setFilter(sfilter);
			outs.put(uid, out);
		}
	}

	public void debug(Object message) {
		if (logger != null)
			logger.debug(message);
		output(message, Level.DEBUG_INT);
	}

	public void debug(Object message, Throwable t) {
		if (logger != null)
			logger.debug(message, t);
		output(message, Level.DEBUG_INT);
	}

	public void error(Object message) {
		if (logger != null)
			logger.error(message);
		output(message, Level.ERROR_INT);
	}

	public void error(Object message, Throwable t) {
		if (logger != null)
			logger.error(message, t);
		output(message, Level.ERROR_INT);
	}

	public void fatal(Object message) {
		if (logger != null)
			logger.fatal(message);
		output(message, Level.FATAL_INT);
	}

	public void fatal(Object message, Throwable t) {
		if (logger != null)
			logger.fatal(message, t);
		output(message, Level.FATAL_INT);
	}

	public void info(Object message) {
		if (logger != null)
			logger.info(message);
		output(message, Level.INFO_INT);
	}

	public void info(Object message, Throwable t) {
		if (logger != null)
			logger.info(message, t);
		output(message, Level.INFO_INT);
	}

	public void warn(Object message) {
		if (logger != null)
			logger.warn(message);
		output(message, Level.WARN_INT);
	}

	public void warn(Object message, Throwable t) {
		if (logger != null)
			logger.warn(message, t);
		output(message, Level.WARN_INT);
	}

	private void output(Object message, int level) {
		// With no outputs registered, the method returns before any formatting work is done.
		if (outs.size() < 1)
			return;

		Enumeration<String> keys = outs.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			LoggerOutput out = outs.get(key);
			// A non-"a" filter must equal this logger's name exactly.
			if (out != null && out.isEnable(level) && (out.getFilter().equals("a") || out.getFilter().equals(name))) {
				StringBuffer sb = new StringBuffer();
				sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				// A level that matches none of these five constants gets no label.
				if (level == Level.DEBUG_INT)
					sb.append(" DEBUG");
				else if (level == Level.ERROR_INT)
					sb.append(" ERROR");
				else if (level == Level.FATAL_INT)
					sb.append(" FATAL");
				else if (level == Level.INFO_INT)
					sb.append(" INFO");
				else if (level == Level.WARN_INT)
					sb.append(" WARN");
				sb.append(" ").append(name);
				sb.append(" ").append(message);
				// A failing output is removed so that later messages skip it, and the loop goes on
				// to the remaining keys.
				try {
					out.writeln(sb.toString());
				} catch (IOException e) {
					logger.warn("撤销一个telnet 日志连接");
					outs.remove(key);
				}
			}
		}
	}
}
