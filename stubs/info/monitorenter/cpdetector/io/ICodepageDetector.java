/*
 * Stand-in written for this project for an outside library that no registry serves
 * (cpdetector, info.monitorenter.cpdetector.io). It holds only the members the project's
 * callers use.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** One way of telling a document's charset. */
public interface ICodepageDetector {

	/**
	 * Looks at the first length bytes of in (fewer if it ends sooner).
	 * @return the charset found, or null when this detector cannot tell
	 */
	Charset detectCodepage(InputStream in, int length) throws IOException;
}
