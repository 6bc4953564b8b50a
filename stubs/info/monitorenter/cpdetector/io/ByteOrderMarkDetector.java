/*
 * Stand-in written for this project for an outside library that no registry serves
 * (cpdetector, info.monitorenter.cpdetector.io). It holds only the members the project's
 * callers use.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Tells UTF-8, UTF-16 and UTF-32 documents by the byte order mark they start with. */
public class ByteOrderMarkDetector implements ICodepageDetector {

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		byte[] b = CodepageDetectorProxy.readHead(in, Math.min(4, length));
		int b0 = b.length > 0 ? b[0] & 0xFF : -1, b1 = b.length > 1 ? b[1] & 0xFF : -1;
		int b2 = b.length > 2 ? b[2] & 0xFF : -1, b3 = b.length > 3 ? b[3] & 0xFF : -1;
		if (b0 == 0x00 && b1 == 0x00 && b2 == 0xFE && b3 == 0xFF) return Charset.forName("UTF-32BE");
		if (b0 == 0xFF && b1 == 0xFE && b2 == 0x00 && b3 == 0x00) return Charset.forName("UTF-32LE");
		if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) return Charset.forName("UTF-8");
		if (b0 == 0xFE && b1 == 0xFF) return Charset.forName("UTF-16BE");
		if (b0 == 0xFF && b1 == 0xFE) return Charset.forName("UTF-16LE");
		// With no byte order mark this stub gives null, where cpdetector answers UnknownCharset.
		return null;
	}
}
