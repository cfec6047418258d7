package com.taltania.util.logger;

import java.io.IOException;

public abstract interface Output {
	public abstract void writeln(String paramString) throws IOException;
}
