/*
 * Keeps one output's settings, which Logger reads: a minimum level (default Integer.MIN_VALUE,
 * which accepts every level), a pause flag and a name filter (default "a", which accepts all
 * names). Lines that pass are forwarded to the wrapped Output.
 */
package com.taltania.util.logger;

import java.io.IOException;

public class LoggerOutput {
	private boolean pause = false;
	private int level = Integer.MIN_VALUE;
	private String filter = "a";
	private Output out = null;

	public LoggerOutput(Output out) {
		this.out = out;
	}

	public LoggerOutput(Output out, int level) {
		this.out = out;
		this.level = level;
	}

	public void writeln(String line) throws IOException {
		out.writeln(line);
	}

	public boolean isEnable(int level) {
		if (level >= this.level && pause == false)
			return true;
		return false;
	}

	public void setPause(boolean b) {
		pause = b;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}
}
