/*
 * Stand-in written for this project for an outside class that no registry serves (Nutch's
 * language identifier, org.apache.nutch.analysis.lang, a Nutch plugin that the served nutch jar
 * does not hold). It hands on to the served langdetect package and holds only the members the
 * project's callers use.
 */
package org.apache.nutch.analysis.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

/**
 * Tells the language of a text with langdetect. When no profiles are loaded yet, the profiles
 * that ship inside the langdetect jar (resources profiles/&lt;code&gt;) are loaded once.
 */
public class LanguageIdentifier {

	/** The profiles inside langdetect-1.1-20120112.jar. */
	private static final String[] PROFILES = { "af", "ar", "bg", "bn", "cs", "da", "de", "el", "en", "es", "et", "fa",
			"fi", "fr", "gu", "he", "hi", "hr", "hu", "id", "it", "ja", "kn", "ko", "lt", "lv", "mk", "ml", "mr", "ne",
			"nl", "no", "pa", "pl", "pt", "ro", "ru", "sk", "sl", "so", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr",
			"uk", "ur", "vi", "zh-cn", "zh-tw" };

	/**
	 * Nutch's constructor takes a Configuration and uses Nutch's own profiles; this one takes none
	 * and loads langdetect's profiles.
	 */
	public LanguageIdentifier() {
		synchronized (DetectorFactory.class) {
			if (!DetectorFactory.getLangList().isEmpty()) return;
			List<String> json = new ArrayList<String>();
			for (String code : PROFILES) {
				InputStream in = DetectorFactory.class.getResourceAsStream("/profiles/" + code);
				if (in == null) continue;
				try {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;)
						buf.write(b, 0, n);
					json.add(buf.toString("UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException("cannot read language profile " + code, e);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			try {
				DetectorFactory.loadProfile(json);
			} catch (LangDetectException e) {
				throw new IllegalStateException("cannot load language profiles", e);
			}
		}
	}

	/**
	 * @return the language code of the text (en, de, fr, ...), or "unknown" when the text holds
	 *         nothing a language can be told by
	 */
	public String identify(String content) {
		try {
			Detector d = DetectorFactory.create();
			d.append(content == null ? "" : content);
			return d.detect();
		} catch (LangDetectException e) {
			return "unknown";
		}
	}
}
