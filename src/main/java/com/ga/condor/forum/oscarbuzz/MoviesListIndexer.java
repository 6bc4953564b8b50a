package com.ga.condor.forum.oscarbuzz;

import com.ga.condor.utils.Conf;

import java.sql.SQLException;

/**
 * read list of movie names 
 * puts word -> title in a database table
 */
public class MoviesListIndexer extends ActorListIndexer {

        
        public MoviesListIndexer(){
		    // Movie lists start after a row of equals signs instead of the dash line.
		    firstLineDelimiter = "===========" ;
        }
	
        @Override
        protected void insertNameInDb(String s) throws SQLException{

        // Lines without "(" carry no year and are skipped, so "Heat (1995)" gives the title
        // "Heat".
        if(s.indexOf('(') == -1) return;

        // title of the movie without the date part
        String title = s.substring(0, s.indexOf('('));
        title = title.trim();
        LOG.debug("adding title: " + title);
		
        //part of the title before the first comma
        String firstTokenOriginal = title.split(",")[0];
				
        if(firstTokenOriginal==null || firstTokenOriginal.length()==0){
            for(String name : title.split(" ")){	
                // Words of two characters or fewer are skipped, so "Up" adds nothing.
                if(name.length()>2){
                    LOG.debug(" adding : " + name );
                    charPst.setString(1,name.trim());
                    charPst.setString(2,firstTokenOriginal);
                    charPst.execute();
                }
            }
        }
        else{	
            for(String name : firstTokenOriginal.split(" ")){	
                if(name.length()>2){ // disregard very short strings
                    LOG.debug(" adding : " + name );
                    charPst.setString(1,name.trim());
                    // Each word is stored against the title text before the first comma, not the
                    // whole line.
                    charPst.setString(2,firstTokenOriginal); // stored as the full title
                    charPst.execute();
                }
            }
        }
        }

    public static void main(String[] args) throws Exception {
		String dataDir = Conf.get("knowrepo.imdb.movielist", "/home/blogmaps/condor/condorKR/datas/");
		new MoviesListIndexer().index(dataDir + "movies.list") ;
	}

}
