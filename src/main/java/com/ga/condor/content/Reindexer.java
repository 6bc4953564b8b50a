/*
 * Rebuilds the content index from every row of the comm table. It reads through a forward-only,
 * read-only cursor and passes each non-empty content to the shared LuceneContentWriter. The writer
 * is told not to store content text, so the index keeps only ids, owners and searchable terms.
 * main runs one full pass, and the writer and the connection are closed once the rows run out.
 */
package com.ga.condor.content;

import com.ga.condor.utils.Conf;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.utils.DBUtils;

public class Reindexer {
	public static final Log LOG = LogFactory.getLog(Reindexer.class);
	private LuceneContentWriter contentWriter;
	private Connection conn;
	
	public Reindexer() {
		conn = DBUtils.getDbConn(Conf.get("knowrepo.imdb.db.name", "kr_imdb"));
		// getInstance returns the existing writer if one was already created in this process, and
		// in that case this path is ignored.
		contentWriter = LuceneContentWriter.getInstance(Conf.get("knowrepo.imdb.lucene.repoPath", "termindex/kr_imdb"));
		contentWriter.setStoreContent(false);
	}
	
	private void reIndex() throws SQLException{
		String sql ="SELECT id, comm_from_id, content from comm";
		LOG.debug("reIndex "+sql);
		Statement stmnt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmnt.executeQuery(sql);
		while(rs.next()){
			int commId = rs.getInt(1);
			int fromId = rs.getInt(2); // does not need to be integer here...
			String content = rs.getString(3);
			// Rows with null or empty content are skipped, so they get no document.
			if (content!=null &&
				content!="" &&
				content.length()>0){
				LOG.debug("indexing "+commId);
				// The comm id becomes the document id and comm_from_id becomes the owner; date and
				// boost stay null, so no date field is written. The first call creates the writer,
				// which replaces any index at the repository path.
				contentWriter.index(commId+"",fromId+"", null, content, null);
			}
		}
		// Closing the writer optimizes the index before releasing it.
		contentWriter.close();
		conn.close();
	}
	
	public static void main(String[] args) throws SQLException {
		Reindexer reIndexer = new Reindexer();
		reIndexer.reIndex();
	}
}
