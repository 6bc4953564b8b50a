package org.talberio.studio.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

	/**
	 * Deletes the file, or the folder with all it holds. A missing path is left as it is.
	 * 
	 * @return true if everything was deleted
	 */
	public static boolean deleteDir(File dir) {
		// listFiles gives null for a plain file or a missing path, so only a folder's contents are
		// walked.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!deleteDir(child))
					return false;
			}
		}
		// Runs after the children, since a folder must be empty before File.delete removes it.
		return dir.delete();
	}

	/**
	 * the whole file as UTF-8 text; a read failure throws UncheckedIOException
	 */
	public static String readFile(String path) {
		try {
			return org.apache.commons.io.FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
