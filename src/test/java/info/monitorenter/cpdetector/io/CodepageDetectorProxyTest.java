package info.monitorenter.cpdetector.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

public class CodepageDetectorProxyTest {

	/** The proxy set up as FileLoader sets it up. */
	private static Charset detect(byte[] content) throws Exception {
		CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
		detector.add(new ByteOrderMarkDetector());
		detector.add(new ParsingDetector(false));
		detector.add(ASCIIDetector.getInstance());
		File f = File.createTempFile("charset", ".txt");
		try {
			Files.write(f.toPath(), content);
			return detector.detectCodepage(f.toURI().toURL());
		} finally {
			f.delete();
		}
	}

	@Test
	public void utf8WithoutMarkIsTold() throws Exception {
		String text = "Grüße aus München! Die Bürger äußern sich über Straßen, Brücken und Flüsse. ";
		assertEquals("UTF-8", detect((text + text + text).getBytes("UTF-8")).name());
	}

	@Test
	public void byteOrderMarkWins() throws Exception {
		byte[] body = "plain".getBytes("UTF-16LE");
		byte[] withMark = new byte[body.length + 2];
		withMark[0] = (byte) 0xFF;
		withMark[1] = (byte) 0xFE;
		System.arraycopy(body, 0, withMark, 2, body.length);
		assertEquals("UTF-16LE", detect(withMark).name());
	}

	@Test
	public void plainAsciiFallsToAsciiDetector() throws Exception {
		assertEquals("US-ASCII", detect("From: a@b.org\nTo: c@d.org\n".getBytes("US-ASCII")).name());
	}
}
