/*
 * Stand-in, for the tests only, for the CLOB of Oracle's JDBC driver (oracle.sql.CLOB), made by
 * StandInDriver over HSQLDB: it holds the text of a CLOB column, and its writer, when closed,
 * writes its text into the row it was read from with getClob(index).
 */
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CLOB;

/**
 * Writes nothing until close, then updates the row; Oracle's writer writes the LOB itself.
 */
public class StandInClob extends CLOB {
	private final ResultSet row;
	private final Object column;
	private final String text;

	StandInClob(ResultSet row, Object column, String text) {
		this.row = row;
		this.column = column;
		this.text = text;
	}

	@Override
	public Reader getCharacterStream() {
		return new StringReader(text);
	}

	@Override
	public Writer getCharacterOutputStream() {
		return new StringWriter() {
			@Override
			public void close() throws IOException {
				try {
					row.updateString((Integer) column, toString());
					row.updateRow();
				} catch (SQLException e) {
					throw new IOException(e);
				}
			}
		};
	}

	@Override
	public void close() {
	}
}
