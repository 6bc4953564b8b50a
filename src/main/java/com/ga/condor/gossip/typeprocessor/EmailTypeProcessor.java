/*
 * Loads e-mails from the datasets and prints each one's current paragraphs and old content. It
 * then collects name prototypes from headers and footers into the name pool and converts them into
 * name models. Next it opens the refinement window and blocks until the window releases the
 * semaphore. Finally it runs name detection and sentiment scoring on every paragraph and attaches
 * the found names to that paragraph. A SQLException from loading is printed and rethrown
 * unchecked, so callers get either the fully processed list or an exception.
 */
package com.ga.condor.gossip.typeprocessor;

import com.ga.condor.gossip.db.GossipEmailDBOperations;
import com.ga.condor.gossip.detection.DetectionTool;
import com.ga.condor.gossip.gui.GossipNameRefinementGUI;
import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.EMail.MailContentParagraph;
import com.ga.condor.gossip.model.EMail.Receiver;
import com.ga.condor.gossip.model.EMail.Receiver.RECEIVER_TAG;
import com.ga.condor.gossip.model.Gossip;
import com.ga.condor.gossip.model.NameModel;
import com.ga.condor.sentiment.analyser.SentimentAnalyzerQueue;
import com.ga.condor.sentiment.config.SentimentAnalyzerConfiuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.talberio.studio.Collector;
import org.talberio.studio.db.DBDataset;

public class EmailTypeProcessor extends AbstractTypeProcessor{

	public EmailTypeProcessor(DBDataset[] dataset, Collector collector,Connection con,String prefix) {
		super(dataset,collector,con,prefix);
	}

	@Override
	public List<EMail> processData() {
		GossipEmailDBOperations gossipEmailOps;
		List<EMail> gossipEmails = new LinkedList<EMail>();
		try {
			gossipEmailOps = GossipEmailDBOperations.getInstance(con, dataset);
			gossipEmails = gossipEmailOps.getEmailsFromDatasets();
			for(EMail e : gossipEmails){
				System.out.println("------------ EMAIL ----------");
				
				System.out.println("==CURRENT==:");
				List<EMail.MailContentParagraph> paragraphs = e.getContent().getMailParagraphs();
				for(EMail.MailContentParagraph p : paragraphs)
					System.out.println(p.getContent());
				
				System.out.println("\n==OLD==:");
				System.out.println(e.getContent().getOldContent());
				System.out.println("");
			}
			
			// Both passes only add prototypes, and they must run before
			// convertPrototypesIntoNameModels so that their results are converted and shown for
			// refinement.
			detectNamesFromMailHeader(gossipEmails);
			detectNamesFromMailFooter(gossipEmails);
			
			gossipEmailOps.createNameEmailAssignmentTable();
			namePool.convertPrototypesIntoNameModels();
			
			/**
			 * display gossip refinement
			 */
			Semaphore waiter = new Semaphore(0);
			new GossipNameRefinementGUI(namePool,waiter);
			try {
				waiter.acquire(); //blocks here until name refinement is done
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			/**
			 * do processing here
			 */
			Collector.startProgressBar();
			Collector.setMsg("Processing E-Mails");
			
			// The integer division happens before Math.ceil, so 250 e-mails give 2 and 50 e-mails
			// give 0, which the next line raises to 1 to avoid a modulo by zero.
			int perc = (int) Math.ceil(gossipEmails.size() / 100);
			if(perc==0)perc=1;
			int c = 0,totalPrinted=0;
			
			for(EMail email : gossipEmails){
				c++;
				// A progress step fires every perc e-mails, capped at 100 steps; for example, 250
				// e-mails with perc 2 would reach 125 steps, but only the first 100 are shown.
				if(c % perc == 0 && totalPrinted < 100){
					totalPrinted++;
					Collector.showProgress(1, 1);
				}
				
				List<MailContentParagraph> paragraphs = email.getContent().getMailParagraphs();
				
				for(MailContentParagraph paragraph : paragraphs){
					List<Gossip> recognized = detectNames(paragraph.getContent(),email);
				
					SentimentAnalyzerQueue sentimentAnalyzer;
					// A new analyzer is built for each paragraph, and both of that paragraph's
					// scores are copied onto every name recognized in it.
					sentimentAnalyzer = new SentimentAnalyzerQueue(new SentimentAnalyzerConfiuration());
					int posValue = sentimentAnalyzer.getPositiveValue(paragraph.getContent());
					int negValue = sentimentAnalyzer.getNegativeValue(paragraph.getContent());
					
					for(Gossip gossip : recognized){
						gossip.setPosValue(posValue);
						gossip.setNegValue(negValue);
						paragraph.addRecognizedName(gossip);
						System.out.println("Recognizd name: "+gossip);
					}
					
				}
			}
			
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return gossipEmails;
	}
	
	/**
	 * The sender's address is passed as the known address; a null model means no name was found,
	 * and a found model is keyed in the pool by its own e-mail.
	 */
	private void detectNamesFromMailFooter(List<EMail> emails){
		for(EMail email : emails){
			NameModel model = DetectionTool.getFooterDetector().extractName(email.getContent().getMailParagraphs(),
					email.getContent().getFooter(), email.getSender().getEmail());
			if(model!=null)
				namePool.addNamePrototype(model.getEmail(), model);
		}
	}
	
	/**
	 * Mails with more than one TO receiver are skipped, because the header name cannot be tied to
	 * a single addressee.
	 */
	private void detectNamesFromMailHeader(List<EMail> emails){
		for(EMail email : emails){
			if(email.getReceivers().size()>=1){
				int noTO = 0;
				boolean multipleTOS = false;
				for(Receiver rec : email.getReceivers()){
					if(rec.getTag()==RECEIVER_TAG.TO){
						if(++noTO > 1){
							multipleTOS = true;
							break;
						}
					}
				}
				if(multipleTOS)continue; //more than one TO receiver, skip this mail
			}
			
			// Stays null when the mail has no TO receiver (for example, only CC), and is passed to
			// the header detector as is.
			String to = null;
			for(Receiver rec : email.getReceivers()){
				if(rec.getTag() == RECEIVER_TAG.TO){
					to = rec.getEmail();
					break;
				}
			}
			
			NameModel model = DetectionTool.getHeaderDetector().extractName(email.getContent().getMailParagraphs(),
					email.getContent().getHeader(),to);
			if(model!=null)
				namePool.addNamePrototype(model.getEmail(), model);
		}
	}
	
	
}
