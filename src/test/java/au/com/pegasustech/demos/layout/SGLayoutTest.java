package au.com.pegasustech.demos.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

public class SGLayoutTest {

	private static JPanel child(JPanel parent, int w, int h) {
		JPanel c = new JPanel();
		c.setPreferredSize(new Dimension(w, h));
		parent.add(c);
		return c;
	}

	@Test
	public void columnSharesHeightByRowScaleAndAlignsInsideMargins() {
		SCLayout scl = new SCLayout(3, SGLayout.LEFT, SGLayout.CENTER, 10);
		scl.setMargins(10, 5, 0, 5);
		scl.setRowScale(1, 2.0);
		scl.setAlignment(2, SGLayout.FILL, SGLayout.FILL);
		JPanel p = new JPanel(scl);
		JPanel a = child(p, 40, 20), b = child(p, 40, 20), c = child(p, 40, 20);
		p.setSize(110, 150);
		p.doLayout();
		// 120 px of rows shared 1:2:1, 10 px between rows
		assertEquals(new Rectangle(5, 15, 40, 20), a.getBounds());
		assertEquals(new Rectangle(5, 70, 40, 20), b.getBounds());
		assertEquals(new Rectangle(5, 120, 100, 30), c.getBounds());
	}

	@Test
	public void gridFillsRowByRowWithGapsAndRowAlignment() {
		SGLayout sgl = new SGLayout(2, 2, 4, 6);
		sgl.setRowAlignment(1, SGLayout.RIGHT, SGLayout.BOTTOM);
		JPanel p = new JPanel(sgl);
		JPanel a = child(p, 30, 10), b = child(p, 30, 10), c = child(p, 30, 10), d = child(p, 30, 10);
		p.setSize(104, 46);
		p.doLayout();
		assertEquals(new Rectangle(0, 0, 50, 20), a.getBounds());
		assertEquals(new Rectangle(54, 0, 50, 20), b.getBounds());
		assertEquals(new Rectangle(20, 36, 30, 10), c.getBounds());
		assertEquals(new Rectangle(74, 36, 30, 10), d.getBounds());
	}
}
