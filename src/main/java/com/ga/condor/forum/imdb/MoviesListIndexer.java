/*
 * Reuses ActorListIndexer for the movie list file, changing only the header delimiter and how each
 * line is stored: the words of a title become lookup keys that map to the title.
 */
package com.ga.condor.forum.imdb;

import com.ga.condor.utils.Conf;

import java.sql.SQLException;

public class MoviesListIndexer extends ActorListIndexer {

	public MoviesListIndexer() {
		// Header marker handed to the parent; it is set here so it is in place before index runs.
		firstLineDelimiter = "===========";
	}

	@Override
	protected void insertNameInDb(String text) throws SQLException {
		// Lines without an opening parenthesis are ignored; the title is the text before the first
		// one, cut again at the first comma, so "Long Road Home, The (x)" keeps "Long Road Home".
		if (text.indexOf('(') == -1) {
			return;
		}
		String title = text.substring(0, text.indexOf('(')).trim();
		LOG.debug("adding title: " + title);
		String[] tokens = title.split(",");
		String fullName = tokens[0];

		if (fullName != null && fullName.length() != 0) {
			tokens = fullName.split(" ");
			// Each word longer than two characters is stored as the key with the title as the
			// value, so "Long", "Road" and "Home" each map to "Long Road Home".
			for (String token : tokens) {
				if (token.length() > 2) {
					LOG.debug(" adding : " + token);
					charPst.setString(1, token.trim());
					charPst.setString(2, fullName);
					charPst.execute();
				}
			}
		} else {
			// Reached when the title begins with a comma; the words come from the whole title,
			// while the stored value is the empty first part.
			tokens = title.split(" ");
			for (String token : tokens) {
				if (token.length() > 2) {
					LOG.debug(" adding : " + token);
					charPst.setString(1, token.trim());
					charPst.setString(2, fullName);
					charPst.execute();
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		String dir = Conf.get("knowrepo.imdb.movielist",
		"/home/blogmaps/condor/condorKR/datas/");
		new MoviesListIndexer().index(dir + "movies.list");
	}
}
