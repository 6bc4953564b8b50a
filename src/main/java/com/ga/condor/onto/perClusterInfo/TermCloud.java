/*
 * Shows a set of weighted terms as an HTML word cloud in a read-only, scrolling editor pane. Each
 * resetTerms call optionally sorts the terms and scans them for their size and color ranges. It
 * then writes every term as a font tag whose size and color are scaled within those ranges, and
 * replaces the pane's whole text. The three color fields can be changed through the setters before
 * the next resetTerms.
 */
package com.ga.condor.onto.perClusterInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.Collector;

public class TermCloud extends JPanel{

	public static final Log LOG = LogFactory.getLog(Collector.class);

	JEditorPane termEditorPane;
	JScrollPane scrollPane;
	
	Color negColor = Color.red;
	Color posColor = Color.green;
	Color neutralColor = Color.black;
	
	double maxHtmlFontSize = 8.0;
	
	public TermCloud() {
		init();
	}

	private void init() {
		
		termEditorPane = new JEditorPane();
		termEditorPane.setContentType("text/html");
		termEditorPane.setEditable(false);
		termEditorPane.setPreferredSize(new Dimension(470,570));
		scrollPane = new JScrollPane(termEditorPane);
		scrollPane.setPreferredSize(new Dimension(470,570));
		
		add(scrollPane);
	}

	/**
	 * Replaces all prior terms with the new ones. The terms will be drawn in a cloud. Set order to change the position of the important terms
	 * @param terms
	 * @param order
	 */
	public void resetTerms(TermCloudTerm[] terms, OrderType order) {
		
		// Sorting happens in place, so the caller's array is reordered too; it uses
		// TermCloudTerm.compareTo, which ignores case.
		if(order == OrderType.alpha){
			Arrays.sort(terms);
		}
		
		// All four bounds start at 0, so minSize is never above 0 and maxSize never below 0,
		// whatever the terms hold.
		double minColor = 0;
		double maxColor = 0;
		double minSize = 0;
		double maxSize = 0;
		
		for(int i = 0; i < terms.length; i++){
			if(terms[i].size < minSize){
				minSize=terms[i].size;
			}
			if(terms[i].size > maxSize){
				maxSize = terms[i].size;
			}
			
			// A term whose color is negative infinity is left out of minColor; below, rel is
			// clamped to 0 for it, which gives pure negColor.
			if(terms[i].color < minColor && terms[i].color > Double.NEGATIVE_INFINITY){
				minColor = terms[i].color;
			}
			if(terms[i].color > maxColor){
				maxColor=terms[i].color;
			}
		}
		
		StringBuffer sb = new StringBuffer("<html>");
		for(int i = 0; i < terms.length; i++){
			Color c = null;
			
			// A color of exactly 0 always gets neutralColor and skips the red-green blend.
			if(terms[i].color == 0){
				c = this.neutralColor;
			}else{
				// rel is the color's position between minColor (0) and maxColor (1), so the
				// components stay between negColor and posColor. -Infinity colors map to 0.
				double rel = Math.max(0, (terms[i].color - minColor)/(maxColor - minColor));
				
				// Each component is blended linearly: with colors -2 and 2, minColor is -2 and
				// maxColor is 2, so a term at 2 gets rel 1 and pure posColor.
				int red = (int) (posColor.getRed() * rel + negColor.getRed()*(1-rel));
				int green = (int) (posColor.getGreen() * rel + negColor.getGreen()*(1-rel));
				int blue = (int) (posColor.getBlue() * rel + negColor.getBlue()*(1-rel));
				
				c = new Color(red,green,blue);
			}
			
			String r = Integer.toHexString(c.getRed());
			String g = Integer.toHexString(c.getGreen());
			String b = Integer.toHexString(c.getBlue());
			// Pads each hex component to two digits, so a red of 0 gives "00" and the code is
			// always a six-digit "#rrggbb".
			r=(r.length() == 1)? "0"+r:r;
			g=(g.length() == 1)? "0"+g:g;
			b=(b.length() == 1)? "0"+b:b;
			
			String colTxt = "#"+r+g+b;
			
			// With sizes 0.5 and 2.0, minSize stays 0 and maxSize is 2.0, so 0.5 gives
			// ceil(8*0.25)=2 and 2.0 gives 8.
			int size = (int) Math.ceil(maxHtmlFontSize * (terms[i].size-minSize) / (maxSize-minSize));
			sb.append("<span> <font size=").append(size).append(" color=\"").append(colTxt).append("\"").append("> ").append(terms[i].term).append(" </font> </span> | ");			
		}
		
		sb.append("</html>");
		
		termEditorPane.setText(sb.toString());
	}

	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		
	}
	
	/**
	 * One term in the TermCloud. Contains a string, a size and a color.
	 */
	class TermCloudTerm implements Comparable<TermCloudTerm>{
		String term;
		double size;
		double color;
		
		public TermCloudTerm(String term, double size, double color) {
			this.term = term;
			this.color = color;
			this.size = size;
		}

		/**
		 * Only the term text is compared, so a TreeSet of these keeps one entry per name
		 * regardless of case, whatever the size or color.
		 */
		@Override
		public int compareTo(TermCloudTerm other) {
			return this.term.compareToIgnoreCase(other.term);
		}
	}

	enum OrderType {alpha, gravitation};

	public Color getNegColor() {
		return negColor;
	}

	public void setNegColor(Color negColor) {
		this.negColor = negColor;
	}

	public Color getPosColor() {
		return posColor;
	}

	public void setPosColor(Color posColor) {
		this.posColor = posColor;
	}

	public Color getNeutralColor() {
		return neutralColor;
	}

	public void setNeutralColor(Color neutralColor) {
		this.neutralColor = neutralColor;
	}

	
	
}
