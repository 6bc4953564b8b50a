/*
 * Stand-in written for this project for an outside library that no registry serves
 * (cpdetector, info.monitorenter.cpdetector.io). It holds only the members the project's
 * callers use.
 */
package info.monitorenter.cpdetector.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Asks its detectors in the order they were added and gives the first answer. */
public class CodepageDetectorProxy {

	/** How much of a document the detectors see. */
	static final int LIMIT = 4 * 1024 * 1024;

	private static final CodepageDetectorProxy INSTANCE = new CodepageDetectorProxy();

	private final List<ICodepageDetector> detectors = new ArrayList<ICodepageDetector>();

	private CodepageDetectorProxy() {
	}

	public static CodepageDetectorProxy getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds a detector at the end. A second detector of a class already held is not added, since
	 * callers add a fresh set before each use of the shared instance.
	 * @return whether it was added
	 */
	public synchronized boolean add(ICodepageDetector detector) {
		for (ICodepageDetector d : detectors)
			if (d.getClass() == detector.getClass()) return false;
		return detectors.add(detector);
	}

	/** @return the charset of the document at url, or null when no detector can tell */
	public Charset detectCodepage(URL url) throws IOException {
		byte[] head;
		InputStream in = url.openStream();
		try {
			head = readHead(in, LIMIT);
		} finally {
			in.close();
		}
		List<ICodepageDetector> copy;
		synchronized (this) {
			copy = new ArrayList<ICodepageDetector>(detectors);
		}
		for (ICodepageDetector d : copy) {
			Charset cs = d.detectCodepage(new ByteArrayInputStream(head), head.length);
			if (cs != null) return cs;
		}
		// When no detector can tell, this stub gives null, where cpdetector's proxy returns
		// UnknownCharset.
		return null;
	}

	static byte[] readHead(InputStream in, int length) throws IOException {
		byte[] buf = new byte[Math.min(length, 8192)];
		int n = 0, r;
		while (n < length && (r = in.read(buf, n, Math.min(buf.length, length) - n)) > 0) {
			n += r;
			if (n == buf.length && n < length) buf = java.util.Arrays.copyOf(buf, Math.min(length, buf.length * 2));
		}
		return java.util.Arrays.copyOf(buf, n);
	}
}
