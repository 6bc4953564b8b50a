package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.model.WikiGraphTool;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Rates wiki-articles by their assessed quality level and web-articles and
 * book-articles by the summed up ratings of the wiki-articles referencing them.
 *
 */
public class QualityRating extends AbstractRating{

	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		WikiArticleRatingTool tool = new WikiArticleRatingTool();
		
		/* set rating for all wiki-articles */
		for(Article article : graph.getNodes()) {
			if(article instanceof WikiArticle) {
				// -1 remains when the lookup throws, which keeps a failed lookup apart from level
				// 0, "unknown".
				int quality=-1;
				try {
					quality=tool.getMostCurrentQualityLevelFor(article.getName());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				article.setRating(quality);
			}		
		}

		/* set rating for all web-articles and book-articles*/
		for(Article article : graph.getNodes()) {
			if(article instanceof WebArticle || article instanceof BookArticle) {
				/* get all incoming links */				
				List<Article> incomingLinks=WikiGraphTool.getReferencingArticlesTo(article, graph);
				int sum=0;
				for(Article referencing : incomingLinks) {
					/* sum up all ratings of the referencing wiki-articles not other web-articles/book-articles */ 
					if(referencing instanceof WikiArticle) {
						sum+=referencing.getRating();
					}
				}
				article.setRating(sum);
			}
		}

		return graph;
	}

}
