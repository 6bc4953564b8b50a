/*
 * Stand-in written for this project for an outside library that no registry serves
 * (au.com.pegasustech.demos.layout, the "scaled grid" layout managers). It holds only the
 * members the project's callers use.
 */
package au.com.pegasustech.demos.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Arrays;

/**
 * Grid layout whose rows and columns share the container's room in proportion to their scales
 * (1.0 each unless set). Components fill the cells row by row. Inside its cell a component keeps
 * its preferred size and is placed by the cell's alignment, or is stretched with FILL.
 * The margins are measured from the container's edge (a border's insets are not added), so
 * callers with a titled border set a top margin that clears the title.
 */
public class SGLayout implements LayoutManager {

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int FILL = 4;
	public static final int TOP = 8;
	public static final int BOTTOM = 16;

	private final int rows, cols, hGap, vGap;
	private int top, left, bottom, right;
	private final double[] rowScale, colScale;
	private final int[][] hAlign, vAlign;

	/** rows x cols grid, every cell FILL, with the given gaps between cells (pixels). */
	public SGLayout(int rows, int cols, int hGap, int vGap) {
		this(rows, cols, FILL, FILL, hGap, vGap);
	}

	public SGLayout(int rows, int cols, int hAlignment, int vAlignment, int hGap, int vGap) {
		this.rows = rows;
		this.cols = cols;
		this.hGap = hGap;
		this.vGap = vGap;
		rowScale = new double[rows];
		colScale = new double[cols];
		Arrays.fill(rowScale, 1.0);
		Arrays.fill(colScale, 1.0);
		hAlign = new int[rows][cols];
		vAlign = new int[rows][cols];
		for (int r = 0; r < rows; r++) {
			Arrays.fill(hAlign[r], hAlignment);
			Arrays.fill(vAlign[r], vAlignment);
		}
	}

	public void setMargins(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/** Weight of a row in sharing the height; rows outside the grid are ignored. */
	public void setRowScale(int row, double scale) {
		if (row >= 0 && row < rows) rowScale[row] = scale;
	}

	public void setRowAlignment(int row, int h, int v) {
		if (row < 0 || row >= rows) return;
		Arrays.fill(hAlign[row], h);
		Arrays.fill(vAlign[row], v);
	}

	public void setColumnAlignment(int col, int h, int v) {
		if (col < 0 || col >= cols) return;
		for (int r = 0; r < rows; r++) {
			hAlign[r][col] = h;
			vAlign[r][col] = v;
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	/** Widest row (sum of widths) by the sum of each row's tallest component, plus gaps and margins. */
	private Dimension size(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int n = Math.min(parent.getComponentCount(), rows * cols);
			int width = 0, height = 0;
			for (int r = 0; r < rows; r++) {
				int w = 0, h = 0;
				for (int c = 0; c < cols && r * cols + c < n; c++) {
					Component comp = parent.getComponent(r * cols + c);
					Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
					w += d.width;
					h = Math.max(h, d.height);
				}
				width = Math.max(width, w);
				height += h;
			}
			return new Dimension(width + (cols - 1) * hGap + left + right, height + (rows - 1) * vGap + top + bottom);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int[] heights = share(parent.getHeight() - top - bottom - (rows - 1) * vGap, rowScale);
			int[] widths = share(parent.getWidth() - left - right - (cols - 1) * hGap, colScale);
			int n = Math.min(parent.getComponentCount(), rows * cols);
			int y = top;
			for (int r = 0; r < rows; r++) {
				int x = left;
				for (int c = 0; c < cols; c++) {
					if (r * cols + c < n) place(parent.getComponent(r * cols + c), hAlign[r][c], vAlign[r][c], x, y, widths[c], heights[r]);
					x += widths[c] + hGap;
				}
				y += heights[r] + vGap;
			}
		}
	}

	/** Splits the room among the cells in proportion to their scales. */
	private static int[] share(int room, double[] scales) {
		double total = 0;
		for (double s : scales) total += s;
		int[] sizes = new int[scales.length];
		for (int i = 0; i < scales.length; i++)
			sizes[i] = total > 0 ? (int) (Math.max(room, 0) * scales[i] / total) : 0;
		return sizes;
	}

	private static void place(Component comp, int h, int v, int x, int y, int cellW, int cellH) {
		Dimension d = comp.getPreferredSize();
		int w = cellW, hgt = cellH;
		if (h != FILL && d.width < cellW) {
			w = d.width;
			if (h == RIGHT) x += cellW - w;
			else if (h == CENTER) x += (cellW - w) / 2;
		}
		if (v != FILL && d.height < cellH) {
			hgt = d.height;
			if (v == BOTTOM) y += cellH - hgt;
			else if (v == CENTER) y += (cellH - hgt) / 2;
		}
		comp.setBounds(x, y, w, hgt);
	}
}
