/*
 * Receives formatted log lines; an IOException makes Logger drop that registration.
 */
package com.taltania.util.logger;

import java.io.IOException;

public interface Output {
	void writeln(String line) throws IOException;
}
