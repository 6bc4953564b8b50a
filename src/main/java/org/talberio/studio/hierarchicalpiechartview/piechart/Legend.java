/*
 * Draws a rounded, bordered box with a percentage label on the left and wrapped text on the right,
 * at a stored position in the component's coordinates. paintComponent wraps the text to 120 pixels
 * per line and stops near 100 pixels of height, ending the last shown line with "..." when text
 * remains. It renders text and percentage into translucent off-screen images, then draws the box,
 * its border and both images. getLegendWidth and getLegendHeight repeat the same wrapping to
 * predict the box size without painting, and the static maxima bound that size. Colours and stroke
 * width start from the public defaults and can be changed through setters.
 */
package org.talberio.studio.hierarchicalpiechartview.piechart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JComponent;

public class Legend extends JComponent {

	private static final long serialVersionUID = 1049230771135721346L;

	/**
	 * Corner arc sizes passed to RoundRectangle2D for the legend outline.
	 */
	public static final double ARC_WIDTH = 10;
	public static final double ARC_HEIGHT = 10;

	public static final Color LEGEND_TEXT_COLOR = Color.BLACK;
	public static final Color LEGEND_FILL_COLOR = Color.WHITE;
	public static final Color LEGEND_STROKE_COLOR = Color.BLACK;
	public static final float LEGEND_STROKE_WIDTH = 3f;

	/**
	 * Padding in pixels: one between the box edge and the percentage, one between the percentage
	 * and the text, and one above and below the text; width adds four paddings and height two.
	 */
	public static final int DEFAULT_PADDING = 10;

	/**
	 * Wrap width for the percentage label, used when painting and in getMaxLegendWidth.
	 */
	private static final int MAX_PERCENTAGE_WIDTH = 50;
	/**
	 * Wrap width for each content line and the width of the off-screen text image; longer text is
	 * wrapped onto further lines.
	 */
	private static final int MAX_CONTENT_WIDTH = 120;
	/**
	 * Height of the text image and the threshold at which wrapping stops and an ellipsis is added.
	 */
	private static final int MAX_CONTENT_HEIGHT = 100;

	private String percentage;
	private String content;
	private double positionX;
	private double positionY;

	private Color legendTextColor;
	private Color legendFillColor;
	private Color legendStrokeColor;
	private float legendStrokeWidth;

	/**
	 * Rejects null content and percentages above 100; values below zero are accepted.
	 */
	public Legend(String content, double percentage, double positionX, double positionY) {
		super();
		if (content == null) {
			throw new IllegalArgumentException("Content must not be null.");
		} else if (percentage > 100) {
			throw new IllegalArgumentException("Percentage cannot be greater than 100.");
		}
		// Truncates to one decimal place rather than rounding: 12.345 becomes (int) 123.45 = 123,
		// then 12.3, giving "12.3%"; 7 gives "7.0%".
		this.percentage = (int) (percentage * 10) / 10d + "%";
		this.content = content;
		this.positionX = positionX;
		this.positionY = positionY;
		legendTextColor = LEGEND_TEXT_COLOR;
		legendFillColor = LEGEND_FILL_COLOR;
		legendStrokeColor = LEGEND_STROKE_COLOR;
		legendStrokeWidth = LEGEND_STROKE_WIDTH;
	}

	@Override
	public void paintComponent(Graphics g) {
		// The cast relies on Swing passing a Graphics2D, as it does for standard painting.
		final Graphics2D g2 = (Graphics2D) g;
		if (isVisible()) {
			final Color previousColor = g2.getColor();
			final Stroke previousStroke = g2.getStroke();

			// Text is drawn into this fixed 120 x 100 translucent image, so anything drawn past
			// its edges is cut off when the image is copied onto the legend.
			final BufferedImage bufferedText = g2.getDeviceConfiguration().createCompatibleImage(MAX_CONTENT_WIDTH,
					MAX_CONTENT_HEIGHT, Transparency.TRANSLUCENT);
			final Graphics2D gBufferText = bufferedText.createGraphics();

			// Draw content
			AttributedCharacterIterator paragraph = new AttributedString(getContent()).getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			final FontRenderContext fontRenderContext = g2.getFontRenderContext();
			// Line breaks are measured with the target device's font metrics, so wrapped widths
			// match what is painted.
			final LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(paragraph, fontRenderContext);
			lineBreakMeasurer.setPosition(paragraphStart);
			double drawPositionX = 0;
			double drawPositionY = 0;
			float contentWidth = 0;
			float contentHeight = 0;

			int lineStart = 0;
			int previousOffset = 0;
			boolean isContinuation = false;
			// Each pass lays out one line; isContinuation ends the loop after the line that
			// received the ellipsis.
			while (lineBreakMeasurer.getPosition() < paragraphEnd && !isContinuation) {
				// Takes as many characters as fit in 120 pixels, breaking at word boundaries where
				// possible.
				TextLayout layout = lineBreakMeasurer.nextLayout(MAX_CONTENT_WIDTH);
				previousOffset = lineBreakMeasurer.getPosition();
				float layoutHeight = layout.getAscent() + layout.getDescent();
				// Add "..." to content if content goes above the height threshold
				if (previousOffset < paragraphEnd && (contentHeight + layoutHeight >= MAX_CONTENT_HEIGHT)) {
					String endEllipsis = "...";
					// Append ellipsis to content substring
					int offsetEllipsis = previousOffset - endEllipsis.length();
					// lineStart is the start offset of the current line, so only this line's text,
					// minus three characters, is re-laid out with "..." as a single unwrapped
					// layout.
					paragraph = new AttributedString(getContent().substring(lineStart, offsetEllipsis) + endEllipsis)
							.getIterator();
					layout = new TextLayout(paragraph, fontRenderContext);
					isContinuation = true;
				}
				// Let contentWidth be the max width of the content
				if (layout.getVisibleAdvance() > contentWidth) {
					contentWidth = layout.getVisibleAdvance();
				}
				// contentHeight grows by each drawn line's ascent plus descent; leading is not
				// added, so lines sit directly below each other.
				contentHeight += layout.getAscent() + layout.getDescent();
				float lineHeight = layout.getAscent() + layout.getDescent();
				gBufferText.setColor(getLegendTextColor());
				// TextLayout.draw takes the baseline, so y is the line's top plus its ascent
				// (lineHeight minus descent).
				layout.draw(gBufferText, (float) drawPositionX, (float) drawPositionY + lineHeight - layout.getDescent());
				// Start offset of the next line, needed by the ellipsis substring on the following
				// pass.
				lineStart = lineBreakMeasurer.getPosition();
				drawPositionY += lineHeight;
				// Move y-position down by lineHeight
			}

			// Draw percentage
			AttributedCharacterIterator percentageParagraph = new AttributedString(getPercentage()).getIterator();
			int percentageParagraphStart = percentageParagraph.getBeginIndex();
			int percentageParagraphEnd = percentageParagraph.getEndIndex();
			final LineBreakMeasurer percentageLineBreakMeasurer = new LineBreakMeasurer(percentageParagraph,
					fontRenderContext);
			percentageLineBreakMeasurer.setPosition(percentageParagraphStart);
			// The percentage is wrapped to 50 pixels and only its first line is used.
			TextLayout percentageLayout = percentageLineBreakMeasurer.nextLayout(MAX_PERCENTAGE_WIDTH);
			// Height is the ascent alone, which covers the digits and "%" drawn above the
			// baseline.
			final float percentageHeight = percentageLayout.getAscent();
			final float percentageWidth = percentageLayout.getAdvance();
			final BufferedImage bufferedImage = g2.getDeviceConfiguration().createCompatibleImage((int) (percentageWidth),
					(int) (percentageHeight), Transparency.TRANSLUCENT);
			final Graphics2D gBufferImage = bufferedImage.createGraphics();
			gBufferImage.setColor(Color.BLACK);
			// Baseline one pixel above the image bottom.
			percentageLayout.draw(gBufferImage, 0f, percentageHeight - 1);
			// Example: a percentage 30 pixels wide and text 100 wide give 30 + 100 + 40 = 170.
			float legendWidth = percentageWidth + contentWidth + DEFAULT_PADDING * 4;
			// Takes the taller of the text block and the percentage, plus top and bottom padding;
			// 48 pixels of text give 68.
			float legendHeight = contentHeight > percentageHeight ? contentHeight + DEFAULT_PADDING * 2
					: percentageHeight + DEFAULT_PADDING * 2;
			RoundRectangle2D.Double legendOutline = new RoundRectangle2D.Double(getPositionX(), getPositionY(), legendWidth,
					legendHeight, ARC_WIDTH, ARC_HEIGHT);

			// Fill first, then border, so the stroke sits on top of the fill edge.
			g2.setColor(getLegendFillColor());
			g2.fill(legendOutline);

			g2.setColor(getLegendStrokeColor());
			g2.setStroke(new BasicStroke(getLegendStrokeWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
			g2.draw(legendOutline);
			// The percentage sits one padding from the left edge and is centred vertically: box
			// height 68 and ascent 12 put its top 28 pixels below positionY.
			g2.drawImage(bufferedImage, null, (int) (getPositionX() + DEFAULT_PADDING),
					(int) (getPositionY() + legendHeight / 2 - percentageHeight / 2));
			// The text starts after the percentage plus a second padding, one padding below the
			// top.
			g2.drawImage(bufferedText, null, (int) (getPositionX() + percentageWidth + DEFAULT_PADDING * 2),
					(int) (getPositionY() + DEFAULT_PADDING));

			// Restores colour and stroke so later painting with the same Graphics is unaffected by
			// this legend.
			g2.setColor(previousColor);
			g2.setStroke(previousStroke);
		}
	}

	public String getPercentage() {
		return percentage;
	}

	public String getContent() {
		return content;
	}

	public double getPositionX() {
		return positionX;
	}

	public void setPositionX(double positionX) {
		this.positionX = positionX;
	}

	public double getPositionY() {
		return positionY;
	}

	public void setPositionY(double positionY) {
		this.positionY = positionY;
	}

	/**
	 * Returns the maximum possible legend width.
	 * 
	 * @return The maximum possible legend width
	 */
	public static int getMaxLegendWidth() {
		// 50 + 120 + 4 * 10 = 210 pixels, the width when both labels reach their wrap widths.
		return MAX_PERCENTAGE_WIDTH + MAX_CONTENT_WIDTH + 4 * DEFAULT_PADDING;
	}

	/**
	 * Returns the maximum possible legend height.
	 * 
	 * @return The maximum possible legend height
	 */
	public static int getMaxLegendHeight() {
		// 100 + 2 * 10 = 120 pixels.
		return MAX_CONTENT_HEIGHT + 2 * DEFAULT_PADDING;
	}

	/**
	 * Returns the legend width which will be the case based on the content of the legend.
	 * 
	 * @return The legend width based on the content.
	 */
	public double getLegendWidth() {
		// getGraphics returns null until the component is displayable; in that case the width is
		// reported as 0.
		Graphics g = this.getGraphics();
		if (g != null) {
			final Graphics2D g2 = (Graphics2D) g;
			AttributedCharacterIterator paragraph = new AttributedString(getContent()).getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			final FontRenderContext fontRenderContext = g2.getFontRenderContext();
			final LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(paragraph, fontRenderContext);
			lineBreakMeasurer.setPosition(paragraphStart);
			float contentWidth = 0;
			float contentHeight = 0;

			int lineStart = 0;
			int previousOffset = 0;
			boolean isContinuation = false;
			// Repeats the painting loop's wrapping and stop test so the width covers the same
			// lines; contentHeight here only drives the stop test.
			while (lineBreakMeasurer.getPosition() < paragraphEnd && !isContinuation) {
				TextLayout layout = lineBreakMeasurer.nextLayout(MAX_CONTENT_WIDTH);
				previousOffset = lineBreakMeasurer.getPosition();
				float layoutHeight = layout.getAscent() + layout.getDescent();
				// Stop if content goes above the height threshold
				if (previousOffset < paragraphEnd && contentHeight + layoutHeight >= MAX_CONTENT_HEIGHT) {
					isContinuation = true;
				}
				// Let contentWidth be the max width of the content
				if (layout.getVisibleAdvance() > contentWidth) {
					contentWidth = layout.getVisibleAdvance();
				}
				contentHeight += layout.getAscent() + layout.getDescent();
			}
			// Measures the percentage as one unwrapped layout instead of using the 50-pixel wrap
			// applied when painting.
			TextLayout percentageTextLayout = new TextLayout(new AttributedString(getPercentage()).getIterator(),
					g2.getFontRenderContext());
			final float percentageWidth = percentageTextLayout.getAdvance();
			
			// Same sum as the painted width, truncated to an int before being widened to double.
			return (int) (percentageWidth + contentWidth + 4 * DEFAULT_PADDING);
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the height of the legend based on the content of the legend.
	 * 
	 * @return The legend height based on the content.
	 */
	public double getLegendHeight() {
		// Returns 0 when no Graphics is available, as getLegendWidth does.
		Graphics g = this.getGraphics();
		if (g != null) {
			final Graphics2D g2 = (Graphics2D) g;
			AttributedCharacterIterator paragraph = new AttributedString(getContent()).getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			final FontRenderContext fontRenderContext = g2.getFontRenderContext();
			final LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(paragraph, fontRenderContext);
			lineBreakMeasurer.setPosition(paragraphStart);
			float contentWidth = 0;
			float contentHeight = 0;

			int lineStart = 0;
			int previousOffset = 0;
			boolean isContinuation = false;
			while (lineBreakMeasurer.getPosition() < paragraphEnd && !isContinuation) {
				TextLayout layout = lineBreakMeasurer.nextLayout(MAX_CONTENT_WIDTH);
				previousOffset = lineBreakMeasurer.getPosition();
				float layoutHeight = layout.getAscent() + layout.getDescent();
				// Stop if content goes above the height threshold
				if (previousOffset < paragraphEnd && contentHeight + layoutHeight >= MAX_CONTENT_HEIGHT) {
					isContinuation = true;
				}
				// Let contentWidth be the max width of the content
				if (layout.getVisibleAdvance() > contentWidth) {
					contentWidth = layout.getVisibleAdvance();
				}
				contentHeight += layout.getAscent() + layout.getDescent();
			}
			TextLayout percentageTextLayout = new TextLayout(new AttributedString(getPercentage()).getIterator(),
					g2.getFontRenderContext());
			// The percentage height is its ascent, matching paintComponent.
			final float percentageHeight = percentageTextLayout.getAscent();
			
			// The taller of text and percentage plus two paddings, the same formula used when
			// painting.
			float legendHeight = contentHeight > percentageHeight ? contentHeight + DEFAULT_PADDING * 2
					: percentageHeight + DEFAULT_PADDING * 2;
			return (int) legendHeight;
		} else {
			return 0;
		}
	}
	
	public Color getLegendFillColor() {
		return legendFillColor;
	}

	public void setLegendFillColor(Color legendFillColor) {
		this.legendFillColor = legendFillColor;
	}

	public Color getLegendStrokeColor() {
		return legendStrokeColor;
	}

	public void setLegendStrokeColor(Color legendStrokeColor) {
		this.legendStrokeColor = legendStrokeColor;
	}

	public float getLegendStrokeWidth() {
		return legendStrokeWidth;
	}

	public void setLegendStrokeWidth(float legendStrokeWidth) {
		this.legendStrokeWidth = legendStrokeWidth;
	}

	public Color getLegendTextColor() {
		return legendTextColor;
	}

	public void setLegendTextColor(Color legendTextColor) {
		this.legendTextColor = legendTextColor;
	}
}
