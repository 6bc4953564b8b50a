/*
 * Stand-in written for this project for an outside library that no registry serves
 * (cpdetector, info.monitorenter.cpdetector.io). It holds only the members the project's
 * callers use.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Tells US-ASCII: a document all of whose bytes are below 0x80. */
public class ASCIIDetector implements ICodepageDetector {

	private static final ASCIIDetector INSTANCE = new ASCIIDetector();

	private ASCIIDetector() {
	}

	public static ASCIIDetector getInstance() {
		return INSTANCE;
	}

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		for (byte b : CodepageDetectorProxy.readHead(in, length))
			if (b < 0) return null;
		return Charset.forName("US-ASCII");
	}
}
