/*
 * Stand-in written for this project for an outside library that no registry serves
 * (cpdetector, info.monitorenter.cpdetector.io). It holds only the members the project's
 * callers use.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Reads the charset a document declares (an XML declaration's encoding, an HTML meta charset);
 * without one, hands the bytes to juniversalchardet, which tells the charset from their
 * statistics. Pure ASCII gives no answer here (ASCIIDetector tells that).
 */
public class ParsingDetector implements ICodepageDetector {

	private static final Pattern DECLARED = Pattern.compile(
			"(?:<\\?xml[^>]*encoding|<meta[^>]*charset)\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);

	private final boolean verbose;

	public ParsingDetector(boolean verbose) {
		this.verbose = verbose;
	}

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		byte[] data = CodepageDetectorProxy.readHead(in, length);
		Charset cs = null;
		Matcher m = DECLARED.matcher(new String(data, 0, Math.min(data.length, 2048), "ISO-8859-1"));
		if (m.find() && Charset.isSupported(m.group(1))) cs = Charset.forName(m.group(1));
		// cpdetector's ParsingDetector reads only declared charsets; falling back on
		// juniversalchardet is this stub's own addition.
		if (cs == null) {
			UniversalDetector ud = new UniversalDetector(null);
			ud.handleData(data, 0, data.length);
			ud.dataEnd();
			String name = ud.getDetectedCharset();
			if (name != null && Charset.isSupported(name)) cs = Charset.forName(name);
		}
		if (verbose) System.out.println("ParsingDetector: " + (cs == null ? "no charset found" : cs.name()));
		return cs;
	}
}
