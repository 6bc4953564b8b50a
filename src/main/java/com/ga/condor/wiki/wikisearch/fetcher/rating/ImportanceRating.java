package com.ga.condor.wiki.wikisearch.fetcher.rating;

import com.ga.condor.wiki.common.model.WikiGraph;
import com.ga.condor.wiki.common.model.node.Article;
import com.ga.condor.wiki.common.model.node.BookArticle;
import com.ga.condor.wiki.common.model.node.WebArticle;
import com.ga.condor.wiki.common.model.node.WikiArticle;
import com.ga.condor.wiki.wikisearch.model.WikiGraphTool;

import java.io.IOException;
import java.text.ParseException;

/**
 * 
 * Rates each wiki-article with its most current importance level (see {@link WikiArticleRatingTool}).
 * Web- and bookarticles get the sum of the ratings of the wiki-articles referencing them.
 *
 */
public class ImportanceRating extends AbstractRating {
	
	@Override
	protected WikiGraph processRating(WikiGraph graph) {
		final WikiArticleRatingTool ratingTool = new WikiArticleRatingTool();
		
		for (Article a : graph.getNodes()) {
			if (a instanceof WikiArticle) {
				int importanceRating;
				
				try {
					importanceRating = ratingTool.getMostCurrentImportanceLevelFor(a.getName());
				} catch (IOException e) {
					// Failed lookups are marked -1, which then lowers the sums of referenced
					// nodes.
					importanceRating = -1;
					e.printStackTrace();
				} catch (ParseException e) {
					importanceRating = -1;
					e.printStackTrace();
				}
				
				a.setRating(importanceRating);
				
			}
		}
		
		
		// sum up the importance for webarticles and bookarticles
		final Iterable<Article> referencedNodes = graph.getNodes();
		for (final Article referencedNode : referencedNodes) {
			// do this only for webArticles and bookarticles
			if (!(referencedNode instanceof WebArticle) && !(referencedNode instanceof BookArticle)) {
				continue;
			}
			int importance = 0;
			// get all wikiarticle, that reference this webArticle
			for (Article article : WikiGraphTool.getReferencingArticlesTo(referencedNode, graph)) {
				if (article instanceof WikiArticle) {
					// Only wiki referrers count; with no referrers the rating becomes 0.
					importance += article.getRating();
				}
			}
			referencedNode.setRating(importance);
		}
		
		
		return graph;
	}

}
