/*
 * Adapts a commons-logging Log to an autoflushing PrintWriter: each chunk written is sent to the
 * log at debug level, with trailing line breaks removed.
 */
package org.talberio.studio.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.commons.logging.Log;

public class LoggerWriter extends PrintWriter {
	
	public LoggerWriter(Log log) {
		super(new InternalLoggerWriter(log), true);
	}
	
	static class InternalLoggerWriter extends Writer {
		
		private Log log;
		
		private boolean closed;

		public InternalLoggerWriter(Log log)
		{
			// The writer synchronizes on the Log object itself.
			this.lock = log;
			this.log = log;
		}
		
		@Override
		public void write(char[] arr, int o, int l) throws IOException {
			if (closed) {
				throw new IOException("Called write on closed Writer");
			}
			// Trailing CR/LF are stripped and empty chunks are dropped, so the line separator that
			// println writes in its own call never becomes a log entry.
			while (l > 0 && (arr[o + l - 1] == '\n' || arr[o + l - 1] == '\r'))
				l--;
			if (l > 0) {
				log.debug(String.copyValueOf(arr, o, l));
			}
		}

		@Override
		public void flush() throws IOException {
			if (closed) {
				throw new IOException("Called flush on closed Writer");
			}
		}

		@Override
		public void close() {
			closed = true;
		}
		
	}
	
}
