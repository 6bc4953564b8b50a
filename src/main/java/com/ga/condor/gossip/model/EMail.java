/*
 * Holds one parsed mail message and splits its raw body into a greeting header, body paragraphs, a
 * closing footer and quoted or earlier-mail text. The constructor runs processContent once. That
 * method cuts off everything from the first earlier-mail marker and asks the header detector about
 * the first line. It then routes each remaining line to the body or to old content around a
 * closing phrase, and falls back to the footer detector when no closing phrase yields a footer.
 * The result is wrapped in MailContent, which splits the body into MailContentParagraph objects
 * that later receive recognized Gossip entries. Sender and Receiver compare by lowercased address,
 * and receivers also compare by id and tag.
 */
package com.ga.condor.gossip.model;

import com.ga.condor.gossip.detection.DetectionTool;

import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EMail
{
	private final int id;
	private final Sender sender;
	private final List<Receiver> receiver;
	private final String subject;
	private final Timestamp timestamp;
	private final String messageID;
	/**
	 * Not final because it is assigned inside processContent rather than directly in the
	 * constructor.
	 */
	private MailContent content;
	
	public EMail(int id, Sender sender, List<Receiver> receiver, String subject, Timestamp timestamp, String content, String mID)
	{
		this.id = id;
		this.sender = sender;
		this.receiver = receiver;
		this.subject = subject;
		this.timestamp = timestamp;
		this.messageID = mID;
		
		// Runs after every other field is set and is the only place that fills content.
		processContent(content);
	}
	
	private void processContent(String rawMailContent) 
	{
		String header = null;
		StringBuilder content = new StringBuilder();
		StringBuilder oldContent = new StringBuilder();
		
		// Everything from the first earlier-mail marker on goes straight to old content, so a
		// reply chain is never scanned for a header, closing phrase or footer.
		int oldMailBeginningIndex = getOldMailBeginningIndex(rawMailContent);
		if(oldMailBeginningIndex != -1)
		{
			oldContent.append(rawMailContent.substring(oldMailBeginningIndex, rawMailContent.length()));
			rawMailContent = rawMailContent.substring(0, oldMailBeginningIndex);
		}
		
		// Splitting on \n alone leaves any \r at line ends in the body, which is what lets
		// MailContent find blank-line paragraph breaks in CRLF text. An empty body still yields
		// one empty element, so splits[0] always exists.
		String[] splits = rawMailContent.split("\\n");
		// If the greeting matches, it is cut off the first line and the rest of that line stays in
		// the body with its separator: "Hello Tom. How are you?" gives header "Hello Tom" and line
		// ". How are you?".
		String headerFromLine = getHeaderFromLine(splits[0]);
		if(!headerFromLine.trim().isEmpty())
		{
			header = headerFromLine;
			splits[0] = splits[0].substring(headerFromLine.length(), splits[0].length());
		}
		
		//Once the footer has been detected, all following lines belong to the old content.
		boolean footerDetected = false;
		String footer = null;
		
		for(int i=0; i<splits.length; i++)
		{
			if(!footerDetected)
			{
				// The closing-phrase line itself goes to neither body nor old content. Example:
				// lines "See you.", "Best,", "", "Max", "> older" give body "See you.", footer
				// "Max" and old content "> older".
				if(checkEnding(splits[i]))
				{
					//The footer is the first non-empty line after the closing phrase.
					boolean hasNext = true;
					do
					{
						// If only blank lines follow the closing phrase, no footer is set and i
						// stays at the last index, so the outer loop ends with footerDetected
						// still false.
						if(i >= splits.length-1)
						{
							hasNext = false;
							break;
						}
						i++;
					}while(splits[i].trim().isEmpty());
					if(hasNext)
					{
						footer = splits[i];
						footerDetected = true;
					}
				}
				else if(checkTemporaryQuote(splits[i]))
				{
					oldContent.append(splits[i] + "\n");
				}
				else
				{
					content.append(splits[i] + "\n");
				}
			}
			else
			{
				oldContent.append(splits[i] + "\n");
			}
		}
		
		if(header != null)
		{
			// Only header and footer lose their \r characters; the body keeps them for paragraph
			// splitting.
			header = header.replaceAll("\r", "");
		}
		if(footer == null)
		{
			// Reached only when no closing phrase produced a footer; it searches the text already
			// routed to the body.
			footer = tryPostFooterDetection(content.toString());
		}
		if(footer != null)
		{
			footer = footer.replaceAll("\r", "");
		}
		
		this.content = new MailContent(header, content.toString(), footer, oldContent.toString());
	}
	
	private int getOldMailBeginningIndex(String mail)
	{
		// Because | has the lowest precedence, the leading .* binds only to the first alternative
		// and the trailing .* only to the last; without DOTALL neither crosses a line break. Any
		// "--" or a run of six or more underscores also counts as a marker.
		String EOMpatterns = "On .* wrote:|Am .*schrieb.*:|_______*|--\\s?|-+Original Message-+|-+ Forwarded message -+|-+Ursprüngliche Nachricht-+";
		int result = -1, index = -1;
		Matcher m = Pattern.compile(".*" + EOMpatterns + ".*").matcher(mail);
		// Only the first match is used, so the result is its start offset, or -1 when nothing
		// matches.
		if (m.find()) 
		{
			index = m.start();
			if(index != -1)
			{
				if(result == -1) result = index;
				else if(index < result) result = index;
			}
		}
		return result;
	}
	
	private String tryPostFooterDetection(String content)
	{
		String[] split = content.split("\n");
		int i = split.length-1;
		// Checks only the lines above the middle, from the last one upward: with 5 lines it tests
		// indexes 4 and 3, and a one-line body is never tested because 1/2 is 0.
		for(; i>split.length/2; i--)
		{
			// Only the last sentence fragment is tested, so "Thanks. John" tests "John". A line
			// made only of . ? ! splits into no elements and ends the scan.
			String[] split2 = split[i].split("\\.|\\?|!");
			if(split2.length < 1) break;
			if(DetectionTool.getFooterDetector()
					.checkPatternMatch(split2[split2.length-1].trim(), true))
			{
				return split2[split2.length-1].trim();
			}
		}
		return null;
	}
	
	private String getHeaderFromLine(String line)
	{
		// The candidate is the trimmed text before the first period that is followed by
		// whitespace; an empty return means no header.
		String[] split = line.split("\\.\\s");
		split[0] = split[0].trim();
		if(DetectionTool.getHeaderDetector().checkPatternMatch(split[0]))
		{
			return split[0];
		}
		return "";
	}
	
	private boolean checkTemporaryQuote(String s)
	{
		return s.startsWith(">"); 
	}
	
	private boolean checkEnding(String s)
	{
		// matches() needs the whole line to be one of these phrases, with at most one trailing \r
		// or \n, so "Best regards, Max" on one line is not a closing phrase; the German entry
		// requires its comma.
		String[] patterns = new String[] { "^Best,?(\n|\r)?"
											,"^Best regards,?(\n|\r)?"
											,"^Mit freundlichen Grü(ß|ss)en,(\n|\r)?"
											,"^Regards,?(\n|\r)?"
											,"^Onward,?(\n|\r)?"
											,"^Yours,?(\n|\r)?"
											,"^Greetings,?(\n|\r)?"
											,"^Thank you,?(\n|\r)?"
											,"^Thanks,?(\n|\r)?"
											,"^Best wishes,?(\n|\r)?"
											};
		for(int i=0; i<patterns.length; i++)
		{
			if(Pattern.compile(patterns[i]).matcher(s).matches())
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		String senderText = sender.toString();
		StringBuilder receiverTextBuilder = new StringBuilder();

		receiverTextBuilder.append("RECEIVERS: ");
		
		for(Receiver r : receiver)
		{
			receiverTextBuilder.append(r.toString() + "; ");
		}
		
		String content = "(ID: " + id + "; Timestamp: " + timestamp.toString() + ") \nSUBJECT: "
								+ subject + "\n" + this.content.toString() + "\n";
		
		return senderText + "\n" + receiverTextBuilder.toString() + "\n" + content;
	}
	
	public MailContent getContent() { return content; }
	public int getId() { return id; }
	public Sender getSender() { return sender; }
	public List<Receiver> getReceivers() { return receiver; }
	public String getSubject() { return subject; }
	public Timestamp getTimestamp() { return timestamp; }
	public String getMessageID() { return messageID; }
	
	public static class MailContent
	{
		private final String header;
		private final String footer;
		private final String oldContent;
		private final List<MailContentParagraph> paragraph = new LinkedList<>();
		
		public MailContent(String header, String content, String footer, String oldContent)
		{
			this.header = header;
			extractParagraphsFromContent(content);
			this.footer = footer;
			this.oldContent = oldContent;
		}
		
		private void extractParagraphsFromContent(String content)
		{
			// Paragraphs are separated by two or more CRLF breaks; text with bare \n breaks stays
			// one paragraph, and an empty body yields a single empty paragraph.
			String[] paragraphs = content.split("\r\n\r\n(\r\n)*");
			int i = 0;
			for(;i<paragraphs.length; i++)
			{
				MailContentParagraph paragraph0 = new MailContentParagraph(paragraphs[i]);
				this.paragraph.add(paragraph0);
			}
		}
		
		public List<MailContentParagraph> getMailParagraphs() { return paragraph; }
		public String getHeader() { return header; }
		public String getFooter() { return footer; }
		public String getOldContent() { return oldContent; }
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			
			for(MailContentParagraph c : paragraph)
			{
				sb.append(c.toString());
			}
			
			return "HEADER: " + header + "\nFOOTER: " + footer + "\nCONTENT: "
										+ sb.toString() + "[OLD_CONTENT: "+oldContent+"]";
		}
	}
	
	public static class MailContentParagraph
	{
		/**
		 * Starts empty and is filled by callers through addRecognizedName; getNames returns this
		 * same list.
		 */
		private List<Gossip> recognizedNames = new LinkedList<>();
		private final String mailElement;
				
		public MailContentParagraph(String mailElement)
		{
			this.mailElement = mailElement;
		}
		
		public String getContent() { return mailElement; }
		public void addRecognizedName(Gossip gossiped) { recognizedNames.add(gossiped); }
		public /*These names are considered to be gossiped!*/List<Gossip> getNames() { return recognizedNames; }
	}
	
	/**
	 * Equality and hash use only the lowercased address, so the name set later through setName
	 * never affects them.
	 */
	public static final class Sender
	{
		private final String email, organization, domain;
		private String name;
		
		public Sender(String email, String organization, String domain)
		{
			this.email = email.toLowerCase();
			this.organization = organization;
			this.domain = domain;
		}
		
		public void setName(String name) { this.name = name; }
		public String getName() { return name; }
		
		@Override
		public int hashCode() { return email.hashCode(); }
		
		@Override
		public boolean equals(Object o2)
		{
			if(!(o2 instanceof Sender)) return false;
			Sender s2 = (Sender) o2;
			
			if(s2 == this) return true;
			if(s2.email.equalsIgnoreCase(email)) return true;
			
			return false;
		}
		
		public String getEmail() { return email; }
		public String getOrganization() { return organization; }
		public String getDomain() { return domain; }
		
		@Override
		public String toString()
		{
			return "SENDER: " + email + "(Organization: " + organization + "; Domain: " + domain + ")";
		}
	}
	
	public static final class Receiver
	{
		private final String email;
		private final RECEIVER_TAG tag;
		private final int id;
		
		public Receiver(String email, RECEIVER_TAG tag, int id) 
		{ 
			this.email = email.toLowerCase();
			this.tag = tag;
			this.id = id;
		}
		
		@Override
		public int hashCode() { return (id * 31 +  email.hashCode()) * 31 + tag.hashCode(); }
		
		@Override
		public boolean equals(Object o2)
		{
			if(o2 == this) return true;
			if(!(o2 instanceof Receiver)) return false;
			
			Receiver r2 = (Receiver) o2;
			
			if(!(r2.getEmail().equalsIgnoreCase(email))) return false;
			if(r2.getId() != id) return false;
			if(!(r2.getTag().equals(tag))) return false;
			
			return true;
		}
		
		public String getEmail() { return email; }
		public RECEIVER_TAG getTag() { return tag; }
		public int getId() { return id; }
				
		@Override
		public String toString()
		{
			return email + "(" + tag + ")";
		}
		
		public static enum RECEIVER_TAG
		{
			TO,
			CC;
			
			public static RECEIVER_TAG fromString(String sRec)
			{
				// bcc is folded into CC; any other value throws IllegalArgumentException.
				if(sRec.equalsIgnoreCase("to")) return TO;
				else if(sRec.equalsIgnoreCase("cc") || sRec.equalsIgnoreCase("bcc")) return CC;
	
				throw new IllegalArgumentException("There is no receiving type for: " + sRec);
			}
		}
	}
}
