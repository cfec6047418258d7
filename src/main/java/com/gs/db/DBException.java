package com.gs.db;

/**
 * common type of all DB-Exception.
 * 
 */
public class DBException extends Exception {
	private static final long serialVersionUID = -738480442601212185L;

	/**
	 * constructor
	 * 
	 * @param msg
	 *            message.
	 */
	public DBException(String msg) {
		super(msg);
	}

	/**
	 * constructor
	 */
	public DBException(Throwable cause) {
		// Keeps the original exception available through getCause().
		super(cause);
	}
}
