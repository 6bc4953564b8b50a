package org.talberio.studio.hierarchicalpiechartview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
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

/**
 * Represents a Legend shown in a Rings Chart. A Legend is composed of two parts: one shows the percentage, and the other shows the
 * content. The percentage is the amount of the surface area of the Pie Chart that is occupied by a ring.
 * 
 *
 */
public class Legend extends JComponent {

    private static final long serialVersionUID = 1049230771135721346L;
    public static final double ARC_WIDTH = 10;
    public static final double ARC_HEIGHT = 10;
    public static final Color LEGEND_TEXT_COLOR = Color.BLACK;
    public static final Color LEGEND_FILL_COLOR = Color.WHITE;
    public static final Color LEGEND_STROKE_COLOR = Color.BLACK;
    public static final float LEGEND_STROKE_WIDTH = 3f;
    public static final int DEFAULT_PADDING = 10;
    private static final int MAX_PERCENTAGE_WIDTH = 50;
    private static final int MAX_CONTENT_WIDTH = 120;
    private static final int MAX_CONTENT_HEIGHT = 100;

    private String percentage;
    private String content;
    private double positionX, positionY;
    private Color legendTextColor, legendFillColor, legendStrokeColor;
    private float legendStrokeWidth;

    /**
     * Creates a Legend at the specified <code>content</code>, actual <code>percentage</code>,
     * <code>positionX</code> and <code>positionY</code>.
     * 
     * @param content the content of the legend.
     * 
     * @param actualPercentage the amount of the surface area that is occupied by a ring.
     * 
     * @param positionX the horizontal origin point of the legend.
     * 
     * @param positionY the vertical origin point of the legend.
     */
    public Legend(final String content, final double actualPercentage, final double positionX, final double positionY) {
        super();
        if (content == null)
            throw new IllegalArgumentException("Content must not be null.");
        // Only values above 100 are rejected; negative percentages pass through.
        if (actualPercentage > 100.0)
            throw new IllegalArgumentException("Percentage cannot be greater than 100.");
        // Truncates to one decimal place rather than rounding: 12.345 becomes 123 tenths, which
        // gives "12.3%".
        this.percentage = (int) (actualPercentage * 10) / 10.0 + "%";
        this.content = content;
        this.positionX = positionX;
        this.positionY = positionY;
        this.legendTextColor = LEGEND_TEXT_COLOR;
        this.legendFillColor = LEGEND_FILL_COLOR;
        this.legendStrokeColor = LEGEND_STROKE_COLOR;
        this.legendStrokeWidth = LEGEND_STROKE_WIDTH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(final Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;

        // Text goes into off-screen images first, so the box can be sized to fit it before
        // anything is drawn on screen.
        if (this.isVisible()) {
            final Color oldColor = g2d.getColor();
            final Stroke oldStroke = g2d.getStroke();

            // the image in which the text will be drawn.
            BufferedImage img =
                    g2d.getDeviceConfiguration().createCompatibleImage(MAX_CONTENT_WIDTH, MAX_CONTENT_HEIGHT,
                            Transparency.TRANSLUCENT);
            Graphics2D g2dTxt = img.createGraphics();

            AttributedString as = new AttributedString(this.getContent());
            AttributedCharacterIterator aci = as.getIterator();
            int p0 = aci.getBeginIndex();
            int p1 = aci.getEndIndex();

            FontRenderContext frc = g2d.getFontRenderContext();
            LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);

            lbm.setPosition(p0);

            double xPos = 0, yPos = 0;
            float maxWidth = 0f, curHeight = 0f;
            float prevOffset = 0;
            int curLayoutStart = p0;
            int curPointer = p0;

            boolean breakLoop = false;
            while (lbm.getPosition() < p1 && !breakLoop) {
                TextLayout textLayout = lbm.nextLayout(MAX_CONTENT_WIDTH);
                int offset = lbm.getPosition();

                float curLayoutLineHeight = textLayout.getAscent() + textLayout.getDescent();
                // When the next line would reach the height limit and text still remains, this
                // line is rebuilt as its tail plus "..." and the loop then ends.
                if (offset < p1 && curHeight + curLayoutLineHeight >= MAX_CONTENT_HEIGHT) {
                    breakLoop = true;
                    // A current line shorter than 3 characters is replaced entirely by the ellipsis.
                    String reformattedContent =
                            this.getContent().substring(curLayoutStart, Math.max(curLayoutStart, offset - 3)) + "...";

                    // Re-create AttributedCharacterIterator
                    as = new AttributedString(reformattedContent);
                    aci = as.getIterator();

                    // The rebuilt layout is not wrapped, so the ellipsis line can be wider than
                    // the width limit.
                    textLayout = new TextLayout(aci, frc);

                }

                // check for the largest width.
                if (textLayout.getVisibleAdvance() > maxWidth)
                    maxWidth = textLayout.getVisibleAdvance();

                // update curHeight.
                curHeight += textLayout.getAscent() + textLayout.getDescent();

                // Works out to just the ascent, which places the baseline so the line's top lands
                // at yPos.
                float textPos =
                        (textLayout.getAscent() + textLayout.getDescent()) - textLayout.getDescent();
                g2dTxt.setColor(this.getLegendTextColor());

                textLayout.draw(g2dTxt, (float) xPos, (float) yPos + textPos);

                curLayoutStart = lbm.getPosition();

                yPos += textLayout.getAscent() + textLayout.getDescent();
            }

            as = new AttributedString(this.getPercentage());
            aci = as.getIterator();
            p0 = aci.getBeginIndex();
            p1 = aci.getEndIndex();

            lbm = new LineBreakMeasurer(aci, frc);

            lbm.setPosition(p0);

            TextLayout tlPerc = lbm.nextLayout(MAX_PERCENTAGE_WIDTH);
            float percentageTextHeight = tlPerc.getAscent();
            float percentageTextLength = tlPerc.getAdvance();

            // The image size is cast to int, so a fractional height or width is truncated; an
            // empty percentage string would give a zero-size image, which createCompatibleImage
            // rejects.
            BufferedImage imgPerc =
                    g2d.getDeviceConfiguration().createCompatibleImage((int) percentageTextLength,
                            (int) percentageTextHeight, Transparency.TRANSLUCENT);
            Graphics2D g2dPerc = imgPerc.createGraphics();

            // draw the percentage
            g2dPerc.setColor(Color.BLACK);
            tlPerc.draw(g2dPerc, 0, percentageTextHeight - 1);

            // prepare to draw the visual component of the legend
            float tempWidth = percentageTextLength + maxWidth + 4 * DEFAULT_PADDING;

            float rectWidth = tempWidth;
            // One padding above and one below.
            float padding = 2 * DEFAULT_PADDING;

            float tempHeight;
            if (curHeight > percentageTextHeight)
                tempHeight = curHeight + padding;
            else
                tempHeight = percentageTextHeight + padding;

            float rectHeight = tempHeight;

            final Shape leg =
                    new RoundRectangle2D.Double(this.getPositionX(), this.getPositionY(), rectWidth, rectHeight,
                            ARC_WIDTH, ARC_HEIGHT);

            g2d.setColor(this.getLegendFillColor());
            g2d.fill(leg);

            g2d.setColor(this.getLegendStrokeColor());
            g2d.setStroke(new BasicStroke(getLegendStrokeWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
            g2d.draw(leg);

            // The percentage is centred vertically in the box, while the content is aligned to the
            // top padding.
            g2d.drawImage(imgPerc, null, (int) (this.getPositionX() + DEFAULT_PADDING),
                    (int) (this.getPositionY() + (rectHeight / 2) - percentageTextHeight / 2));
            g2d.drawImage(img, null, (int) (this.getPositionX() + percentageTextLength + 2 * DEFAULT_PADDING),
                    (int) (this.getPositionY() + DEFAULT_PADDING));

            // The caller's colour and stroke are restored so later painting is not affected.
            g2d.setColor(oldColor);
            g2d.setStroke(oldStroke);
        }
    }

    /*
     * Getter & setter
     */

    /**
     * 
     * @return The percentage text of the legend.
     */
    public String getPercentage() {
        return this.percentage;
    }

    /**
     * 
     * @return The content text of the legend.
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 
     * @return The X-coordinate of the legend's visual box.
     */
    public double getPositionX() {
        return this.positionX;
    }

    /**
     * 
     * @param positionX the new X-coordinate of the legend.
     */
    public void setPositionX(final double positionX) {
        this.positionX = positionX;
    }

    /**
     * 
     * @return The Y-coordinate of the legend's visual box.
     */
    public double getPositionY() {
        return this.positionY;
    }

    /**
     * 
     * @param positionY the new Y-coordinate of the legend.
     */
    public void setPositionY(final double positionY) {
        this.positionY = positionY;
    }

    /**
     * Returns the maximum width needed for an Artefact. This includes the padding, the <code>percentage</code> attribute of the
     * Artefact, and the maximum width of the actual text showing the Artefact's name.
     * 
     * @return the maximum width of an Artefact's visualisation, in pixels.
     */
    public static int getMaxLegendWidth() {
        // The worst-case width is 4 * 10 + 50 + 120 = 210 pixels.
        return 4 * DEFAULT_PADDING + MAX_PERCENTAGE_WIDTH + MAX_CONTENT_WIDTH;
    }

    /**
     * Returns the maximum height needed for an Artefact. This includes the padding, the height of <code>percentage</code> attribute
     * of the Artefact, and the height of the actual text showing the Artefact's name.
     * 
     * @return the maximum height of an Artefact's visualisation, in pixels.
     */
    public static int getMaxLegendHeight() {
        // The worst-case height is 2 * 10 + 100 = 120 pixels.
        return 2 * DEFAULT_PADDING + MAX_CONTENT_HEIGHT;
    }

    /**
     * @return the actual width of the Artefact's visualisation, in pixels.
     */
    public double getLegendWidth() {
        // getGraphics returns null until the component can be displayed, and in that case the
        // method reports a width of 0.
        final Graphics g2d = this.getGraphics();

        if (g2d != null) {
            AttributedString as = new AttributedString(this.getContent());
            AttributedCharacterIterator aci = as.getIterator();
            int p0 = aci.getBeginIndex();
            int p1 = aci.getEndIndex();

            FontRenderContext frc = ((Graphics2D) g2d).getFontRenderContext();
            LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);

            lbm.setPosition(p0);

            float maxWidth = 0f, curHeight = 0f;

            boolean breakLoop = false;
            // This repeats the line-breaking from paintComponent without drawing, so it should be
            // changed together with that method to keep the measured size matching the painted
            // one.
            while (lbm.getPosition() < p1 && !breakLoop) {
                TextLayout textLayout = lbm.nextLayout(MAX_CONTENT_WIDTH);
                int offset = lbm.getPosition();

                float curLayoutLineHeight = textLayout.getAscent() + textLayout.getDescent();
                if (offset < p1 && curHeight + curLayoutLineHeight >= MAX_CONTENT_HEIGHT) {
                    breakLoop = true;
                }
                // Measure the visibleAdvance
                float tempMaxWidth = textLayout.getVisibleAdvance();
                if (tempMaxWidth > maxWidth)
                    maxWidth = tempMaxWidth;

                // update curHeight.
                curHeight += textLayout.getAscent() + textLayout.getDescent();
            }

            as = new AttributedString(this.getPercentage());
            aci = as.getIterator();

            // Unlike paint, the percentage is laid out here without wrapping; the two agree only
            // while it fits within MAX_PERCENTAGE_WIDTH.
            TextLayout tlPerc = new TextLayout(aci, ((Graphics2D) g2d).getFontRenderContext());
            float percentageTextLength = tlPerc.getAdvance();

            // The result is truncated to whole pixels before it is returned as a double.
            return (int) (4 * DEFAULT_PADDING + percentageTextLength + maxWidth);
        }
        return 0.0;
    }

    /**
     * @return the actual height of the Artefact's visualisation, in pixels.
     */
    public double getLegendHeight() {
        // As with the width, this returns 0 while no Graphics is available.
        final Graphics g2d = this.getGraphics();

        if (g2d != null) {
            AttributedString as = new AttributedString(this.getContent());
            AttributedCharacterIterator aci = as.getIterator();
            int p0 = aci.getBeginIndex();
            int p1 = aci.getEndIndex();

            FontRenderContext frc = ((Graphics2D) g2d).getFontRenderContext();
            LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);

            lbm.setPosition(p0);

            float maxWidth = 0f, curHeight = 0f;

            boolean breakLoop = false;
            // This loop mirrors the one in paintComponent, and any change to the line-breaking
            // there must be made here too.
            while (lbm.getPosition() < p1 && !breakLoop) {
                TextLayout textLayout = lbm.nextLayout(MAX_CONTENT_WIDTH);
                int offset = lbm.getPosition();

                float curLayoutLineHeight = textLayout.getAscent() + textLayout.getDescent();
                if (offset < p1 && curHeight + curLayoutLineHeight >= MAX_CONTENT_HEIGHT) {
                    breakLoop = true;
                }
                // Measure the visibleAdvance
                float tempMaxWidth = textLayout.getVisibleAdvance();
                if (tempMaxWidth > maxWidth)
                    maxWidth = tempMaxWidth;

                // update curHeight.
                curHeight += textLayout.getAscent() + textLayout.getDescent();
            }

            as = new AttributedString(this.getPercentage());
            aci = as.getIterator();

            TextLayout tlPerc = new TextLayout(aci, ((Graphics2D) g2d).getFontRenderContext());
            float percentageTextHeight = tlPerc.getAscent();

            float tempHeight;
            if (curHeight > percentageTextHeight)
                tempHeight = curHeight + 2 * DEFAULT_PADDING;
            else
                tempHeight = percentageTextHeight + 2 * DEFAULT_PADDING;

            return (int) tempHeight;
        }
        return 0.0;
    }

    /**
     * @return the Legend's fill color.
     */
    public Color getLegendFillColor() {
        return this.legendFillColor;
    }

    /**
     * Sets the fill color of a Legend.
     * 
     * @param color the color to fill the Legend's bounds with.
     */
    public void setLegendFillColor(final Color color) {
        this.legendFillColor = color;
    }

    /**
     * @return the Legend's stroke color.
     */
    public Color getLegendStrokeColor() {
        return this.legendStrokeColor;
    }

    /**
     * Sets the stroke color of a Legend.
     * 
     * @param color the color to paint the Legend's border.
     */
    public void setLegendStrokeColor(final Color color) {
        this.legendStrokeColor = color;
    }

    /**
     * @return the Legend's stroke width.
     */
    public float getLegendStrokeWidth() {
        return this.legendStrokeWidth;
    }

    /**
     * Sets the stroke width of a Legend.
     * 
     * @param width the width of the Legend's border.
     */
    public void setLegendStrokeWidth(final float width) {
        this.legendStrokeWidth = width;
    }

    /**
     * @return the Legend's text color.
     */
    public Color getLegendTextColor() {
        return this.legendTextColor;
    }

    /**
     * Sets the text color of a Legend.
     * 
     * @param color the color to use for painting the Legend's text.
     */
    public void setLegendTextColor(final Color color) {
        this.legendTextColor = color;
    }
}
