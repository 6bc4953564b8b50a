package org.talberio.studio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Static utilities
 */
public class Utilities
{
	public static SimpleDateFormat YMD_FORMAT = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	public static SimpleDateFormat YMD_HMS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static Calendar CALENDAR = Calendar.getInstance(Locale.US);
	public static DecimalFormat floatFormat2 = new DecimalFormat("0.00");
	final static long MINSECPERDAY = 1000 * 60 * 60 * 24;
	public final static String UNKNOWN = "unknown";
	final static int BUFFER = 2048;

	public static int getDayDiff(Date be, Date ed)
	{
		if (be == null || ed == null)
			return -1;

		int beDay = (int) (be.getTime() / MINSECPERDAY);
		int edDay = (int) (ed.getTime() / MINSECPERDAY);
		return Math.abs((edDay - beDay));
	}

	public static void exportTxt2File(File file, StringBuffer sb)
	{
		if (sb == null || sb.length() == 0)
		{
			JOptionPane.showMessageDialog(null, "Can not export now. No export content.");
			return;
		}

		exportTxt2File(file, sb.toString());
	}

	/**
	 * @param entries (filename, content)
	 */
	public static void exportTxts2ZipFile(File zipFile, Map<String, StringBuffer> entries, String fileExtension)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(zipFile);
		} catch (FileNotFoundException fnf)
		{
			JOptionPane.showMessageDialog(null, "Not able to write to file '" + zipFile.getName()
					+ "'. Can not save now due to exception as " + fnf.getMessage());
			return;
		}

		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
		zos.setMethod(ZipOutputStream.DEFLATED);

		StringBuffer content;
		String filename;
		ZipEntry zipEntry;
		ByteArrayInputStream bais = null;
		byte data[] = new byte[BUFFER];
		int count;
		for (Map.Entry<String, StringBuffer> thisEntry : entries.entrySet())
		{
			filename = thisEntry.getKey() + "." + fileExtension;
			content = thisEntry.getValue();
			zipEntry = new ZipEntry(filename);
			bais = new ByteArrayInputStream(content.toString().getBytes());
			try
			{
				zos.putNextEntry(zipEntry);
				while ((count = bais.read(data, 0, BUFFER)) != -1)
				{
					zos.write(data, 0, count);
				}
				bais.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Can not save now due to exception as " + e.getMessage());
				try
				{
					zos.close();
				} catch (IOException ce)
				{
				}
				return;
			}
		}

		try
		{
			zos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Can not save now due to exception as " + e.getMessage());
			return;
		}
		
		JOptionPane.showMessageDialog(null, "Export is done");
	}
	
	public static File selExportFile(Component c)
	{
		// select output file
		JFileChooser chooser = new JFileChooser(Collector.getLastVisitFile());
		if (chooser.showSaveDialog(c) == JFileChooser.APPROVE_OPTION)
		{
			Collector.setLastVisitFile(chooser.getSelectedFile());
			return chooser.getSelectedFile();
		} else
			return null;
	}

	public static void exportTxt2File(File file, String output)
	{
		if (output == null || output.length() == 0)
		{
			JOptionPane.showMessageDialog(null, "Can not export now. No export content.");
			return;
		}

		OutputStreamWriter osw;
		try
		{
			osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			osw.write(output);
			osw.flush();
			osw.close();
			JOptionPane.showMessageDialog(null, "Export is done");
		} catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, "Can not save now due to exception as " + e.getMessage());
			return;
		}
	}

	public static String parseContentStr(String compose, String contentHeader)
	{
		if (contentHeader == null)
		{
			contentHeader = CommType.comm_sub;
			if (CommType.comm_content != null)
				contentHeader = CommType.comm_content;
		}
		String pre = " LCASE(" + contentHeader + ") REGEXP \"[[:<:]]";
		String suf = "[[:>:]]\" ";
		String rtnStr = "";
		String conjuction = "";
		String phrase = "";
		String token = "";
		int i = 0;
		Stack cStack = new Stack(5); // conjunction stack
		Stack opStack = new Stack(5); // operand stack

		while (i < compose.length())
		{
			token = compose.substring(i, i + 1);
			if (token.equals("&"))
			{
				if (cStack.isEmpty())
					cStack.push(token);
				else
				{
					conjuction = (String) cStack.top();
					if (conjuction.equals("|") || conjuction.equals("("))
					{ // "|(a|b)&c"
						cStack.push(token);
					} else if (conjuction.equals("&"))
					{
						conjuction = (String) cStack.pop();
						token = (String) opStack.pop();
						phrase = (String) opStack.pop();
						opStack.push("(" + phrase + " and " + token + ")");
						cStack.push("&");
					} else
					{
						// for the first conjunction
					}
				}
				i++;

			} else if (token.equals("|"))
			{
				if (cStack.isEmpty())
					cStack.push(token);
				else
				{
					conjuction = (String) cStack.top();
					if (conjuction.equals("|") || conjuction.equals("&"))
					{ // "a&(b&c)|d"
						conjuction = (String) cStack.pop();
						token = (String) opStack.pop();
						phrase = (String) opStack.pop();
						opStack.push("(" + phrase + (conjuction.equals("|") ? " or " : " and ") + token + ")");
						cStack.push("|");
					} else if (conjuction.equals("("))
					{ // "a&(b&c)|d"
						cStack.push(token);
					}
				}
				i++;

			} else if (token.equals("("))
			{
				cStack.push(token);
				i++;

			} else if (token.equals(")"))
			{
				while (!cStack.isEmpty() && !(conjuction = (String) cStack.top()).equals("("))
				{
					conjuction = (String) cStack.pop();
					token = (String) opStack.pop();
					phrase = (String) opStack.pop();
					opStack.push("(" + phrase + (conjuction.equals("|") ? " or " : " and ") + token + ")");
				}
				if (!cStack.isEmpty()) // an unmatched ')' is skipped
					conjuction = (String) cStack.pop();
				// find a pair, keep moving.
				i++;

			} else if (token.equals(" ")) // skip spaces between tokens
			{
				i++;

			} else if (token.equals("\""))
			{
				StringBuffer parseStr = new StringBuffer();
				while (!(phrase = compose.substring(++i, i + 1)).equals("\""))
					parseStr.append(phrase);
				if (parseStr.length() > 0)
					opStack.push(pre + parseStr.toString() + suf);
				i++; // Up to next one next the phrase, maybe conjuction
			} else // A word without space ?
			{
				StringBuffer parseStr = new StringBuffer();
				while ((phrase = token).matches("\\w"))
				{ // Keep moving to last word to get whole word
					parseStr.append(token);
					if (i >= compose.length() - 1) // Reach last one
					{
						i++;
						break;
					}
					token = compose.substring(++i, i + 1);
				}
				if (parseStr.length() > 0)
					opStack.push(pre + parseStr.toString() + suf);
				else
					i++; // skip a character that is not part of a word
			}
		}

		while (!cStack.isEmpty())
		{
			conjuction = (String) cStack.pop();
			token = (String) opStack.pop();
			phrase = (String) opStack.pop();
			opStack.push("(" + phrase + (conjuction.equals("|") ? " or " : " and ") + token + ")");
		}

		rtnStr = (String) opStack.top();
		cStack = null;
		opStack = null;
		conjuction = null;
		phrase = null;
		pre = null;
		suf = null;
		return rtnStr;
	}

	public static Dimension getScreenDimension(int Margin)
	{
		return getScreenDimension(Margin, Margin);
	}

	public static Dimension getScreenDimension(int WMargin, int HMargin)
	{
		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		int w = sd.width - WMargin;
		int h = sd.height - HMargin;
		return new Dimension(w, h);
	}

	public static class ToggleSelectionModel extends DefaultListSelectionModel
	{
		public void setSelectionInterval(int index0, int index1)
		{
			if (isSelectedIndex(index0))
				super.removeSelectionInterval(index0, index1);
			else
				super.setSelectionInterval(index0, index1);
		}
	}

	public static class Vector2D
	{
		public double x;
		public double y;

		public Vector2D()
		{
			x = 0;
			y = 0;
		}

		public Vector2D(double x, double y)
		{
			this.x = x;
			this.y = y;
		}

		public Vector2D(Vector2D a)
		{
			this.x = a.x;
			this.y = a.y;
		}

		public void setValue(double x, double y)
		{
			this.x = x;
			this.y = y;
		}

		public static Vector2D sub(Vector2D a, Vector2D b)
		{
			return new Vector2D(a.x-b.x, a.y-b.y);
		}

		public double norm()
		{
			return Math.sqrt(x * x + y * y);
		}

		public void add(Vector2D a)
		{
			x += a.x;
			y += a.y;
		}

		public void sub(Vector2D a)
		{
			this.x -= a.x;
			this.y -= a.y;
		}

		public Vector2D unit()
		{
			if (x == 0 && y == 0)
			{
				return new Vector2D(0, 0);
			} else
			{
				Vector2D a = new Vector2D(x, y);
				a.mult(1.0 / this.norm());
				return a;
			}
		}

		public void mult(double c)
		{
			this.x *= c;
			this.y *= c;
		}
	}

	public static class Heap
	{
		protected int DEFAULTSIZE = 11; // The initial default size of the array
		protected Object[] array; // The backing array of objects
		protected int size; // Current number of elements
		protected boolean orderOk; // set to true after a fixHeap
		protected Comparator comparator; // objects for comparing...

		/** Create the heap with the default size **/
		public Heap()
		{
			this.array = new Object[DEFAULTSIZE]; // Default size
			this.size = 0; // Set the size to zero
			this.orderOk = true; // set the heap order is ok
		}

		/**
		 * Create an empty heap with a given initial capacity
		 * 
		 * @param DefaultSize the initial capacity of the backing array.
		 **/
		public Heap(int DefaultSize)
		{
			this.array = new Object[DefaultSize]; // Default size
			this.size = 0; // Set the size to zero
			this.orderOk = true; // set the heap order is ok
		}

		/**
		 * Create an empty heap with declared comparator
		 * 
		 * @param c the comparator used to order the elements
		 **/
		public Heap(Comparator c)
		{
			this(); // create a new heap
			this.comparator = c;
		}

		/**
		 * If the heap is non-empty, returns its smallest element, restoring
		 * the heap order first if needed.
		 * 
		 * @return The smallest element. In case the heap is empty, null is
		 *         returned instead.
		 */
		public Object findMin()
		{
			if (this.size > 0)
			{
				if (!this.orderOk)
					this.fixHeap();
				return (this.array[0]);
			} else
				return (null);
		}

		/**
		 * @return Whether the heap is empty or not.
		 **/
		public boolean isEmpty()
		{
			return (this.size == 0);
		}

		/**
		 * @return The number of elements in the heap.
		 **/
		public int getSize()
		{
			return (this.size);
		}

		/**
		 * Recover the order consistency of the heap's contents. Invoked lazily
		 * whenever toss has inserted an element that perturbed the heap order.
		 **/
		public void fixHeap()
		{
			// This algo is O(size)
			for (int i = this.size / 2 - 1; i >= 0; i--)
				percolateDown(i);

			this.orderOk = true;
			return;
		}

		/** Doubles the capacity of the backing array when it is full. **/
		public void checkSize()
		{
			if (this.size == this.array.length)
			{
				Object[] a = new Object[this.size * 2];
				System.arraycopy(this.array, 0, a, 0, this.size);
				this.array = a;
			}
		}

		/**
		 * The toss method pushes an element in the heap. However, the order
		 * preservation mechanism is executed lazily: the order is only
		 * restored using fixHeap when the minimum is next requested. If the
		 * algorithm needs to mix toss and deleteMin operations, the
		 * performance might be heavily altered. This method can be used to
		 * fill the heap initially (followed by a fixHeap).
		 * 
		 * @param src The object to be inserted in the heap.
		 **/
		public void toss(Object src)
		{
			this.checkSize();
			this.array[this.size] = src;
			if (this.size > 0 && compare(src, this.array[(this.size - 1) / 2]) < 0) // compare
				this.orderOk = false;
			this.size++;
			return;
		}

		/**
		 * Percolate up the inserted object in the heap avoiding the full
		 * re-ordering costs. Note that if the heap is not in an "orderOk"
		 * state, the method toss is invoked instead.
		 * 
		 * @param src The object to be inserted in the heap.
		 **/
		public void insert(Object src)
		{
			if (!this.orderOk)
			{
				this.toss(src);
				return;
			}

			this.checkSize();
			int hole = this.size++;
			for (; hole > 0 && compare(src, this.array[(hole - 1) / 2]) < 0; hole = (hole - 1) / 2)
				this.array[hole] = this.array[(hole - 1) / 2];
			this.array[hole] = src;
			return;
		}

		/**
		 * Look for the smallest element of the heap. Delete it and re-order
		 * the heap if needed.
		 * 
		 * @return The smallest element if the heap is non-empty, and null if
		 *         the heap is empty.
		 **/
		public Object deleteMin()
		{
			Object object = findMin();
			if (object != null)
			{
				this.array[0] = this.array[this.size - 1];
				this.array[this.size - 1] = null;
				this.size--;
				this.percolateDown(0);
			}
			return (object);
		}

		/**
		 * Moves the element at the given index down until the heap order holds
		 * below it.
		 * 
		 * @param Index Index at which the percolate down operation is initiated
		 */
		public void percolateDown(int Index)
		{
			Object tmp = this.array[Index]; // Save the first element

			// Go down iteratively from the 'Index' until arriving at the
			// leaf (or stopping if the heap is sorted)
			int hole = Index, child;
			for (; 2 * (hole + 1) <= this.size; hole = child)
			{
				child = 2 * hole + 1; // Left child of the current hole

				if (child < this.size - 1 && compare(this.array[child + 1], this.array[child]) < 0) // compare
					child++; // keep the smallest son... or any of them if equal

				if (compare(this.array[child], tmp) < 0) // compare
					this.array[hole] = this.array[child];
				else
					break; // Exit the loop
			}
			this.array[hole] = tmp;
		}

		public void makeEmpty()
		{
			for (int i = 0; i < this.size; this.array[i++] = null)
				;
			this.size = 0;
			this.orderOk = true;
		}

		/**
		 * Discards the heap by setting the backing array to null
		 **/
		public void clear()
		{
			this.size = 0; // Set the size to 0
			this.array = null; // Drop the backing array
			this.orderOk = true; // re-instantiate the order
		}

		/**
		 * @return The comparison of two elements, using the comparator if one
		 *         is set and their natural ordering otherwise.
		 **/
		protected int compare(Object Obj1, Object Obj2)
		{
			return (comparator == null) ? ((Comparable) Obj1).compareTo(Obj2)
					: (comparator.compare(Obj1, Obj2));
		}
	}

	public static class Stack // (Deque)Stack
	{

		private Vector list;
		private int top = -1;

		public Stack(int size)
		{
			this.list = new Vector(size);
			top = -1; // empty
		}

		public int size()
		{
			return top + 1;
		}

		public boolean isEmpty()
		{
			return top == -1;
		}

		public Object top()
		{
			if (top == -1)
				return null;
			return this.list.get(top);
		}

		public void push(Object o)
		{
			this.list.add(++top, o);
		}

		public Object pop()
		{
			return this.list.remove(top--);
		}

		public void finalize() throws Throwable
		{
			this.list = null;
		}
	}

	public static class QuestionDialog
	{
		private int answer = -1;
		private String output;

		public QuestionDialog(JDialog owner, String headerMsg, String defaultR,
				final boolean editable, boolean withRemember, boolean allowNo)
		{
			answer = JOptionPane.NO_OPTION;
			final JDialog dialog = new JDialog(owner, headerMsg, true);
			final JTextArea tf = new JTextArea(defaultR, 3, 20);
			tf.setWrapStyleWord(true);
			tf.setLineWrap(true);
			tf.setEditable(editable);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(tf), BorderLayout.CENTER);
			JPanel bp = new JPanel();
			JButton yesBut = new JButton("Yes");
			yesBut.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (editable)
						output = tf.getText();
					else
						answer = JOptionPane.YES_OPTION;
					dialog.dispose();
				}
			});
			JButton noBut = new JButton("No");// cancel
			noBut.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (editable)
						output = null;
					else
						answer = JOptionPane.NO_OPTION;
					dialog.dispose();
				}
			});

			if (withRemember)
			{
				JButton redef = new JButton("Yes and Remember");
				redef.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						answer = 2;
						dialog.dispose();
					}
				});
				bp.add(redef);
			}
			bp.add(yesBut);
			bp.add(noBut);
			noBut.setEnabled(allowNo);

			panel.add(bp, BorderLayout.SOUTH);
			dialog.setContentPane(panel);
			dialog.setSize(300, 300);
			dialog.setLocationRelativeTo(owner);
			dialog.setVisible(true);
		}

		public int getAnswer()
		{
			return answer;
		}

		public String getOutput()
		{
			return output;
		}
	}

	public static class ListItemAddRemovePanel extends JPanel
	{
		public ListItemAddRemovePanel(final DefaultListModel dlm, final JList list, int scWidth, int scHeight,
				int TFColumn, final boolean checkUrl, final boolean caseSensitive)
		{
			super(new BorderLayout(5, 10));
			list.setVisibleRowCount(-1);
			JScrollPane keyLWScP = new JScrollPane(list);
			keyLWScP.setPreferredSize(new Dimension(scWidth, scHeight));

			JPanel tfAndButP = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
			JButton delBut = new JButton("Delete");
			delBut.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					deleteFromList(list, dlm);
				}
			});
			final JTextField stringName = new JTextField(TFColumn);
			tfAndButP.add(stringName);

			list.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					int index = list.locationToIndex(e.getPoint());
					if (!dlm.isEmpty() && dlm.size() > index)
					{
						Object item = dlm.get(index);
						stringName.setText(item.toString());
					}
				}
			});
			JButton addBut = new JButton("Add");
			addBut.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					addIntoList(stringName, list, dlm, checkUrl, caseSensitive);
				}
			});
			tfAndButP.add(addBut);
			tfAndButP.add(delBut);
			add(keyLWScP, BorderLayout.CENTER);
			add(tfAndButP, BorderLayout.SOUTH);
		}

		void addIntoList(JTextField stringName, JList list, DefaultListModel dlm, boolean checkUrl, boolean caseSensitive)
		{
			String name = stringName.getText().trim();
			if (!name.equals("") && !dlm.contains(caseSensitive ? name : name.toLowerCase()))
			{
				if (checkUrl)
				{
					try
					{
						new URL(name);
					} catch (MalformedURLException e)
					{
						stringName.setText(stringName.getText() + " (not a valid URL address, e.g. http://www.site.com/1.html)");
						Toolkit.getDefaultToolkit().beep();
						stringName.requestFocusInWindow();
						stringName.selectAll();
						return;
					}
				}
				int index = list.getSelectedIndex(); // get selected index

				if (index == -1)
					index = 0;
				 // no selection, so insert at beginning
				else
					index++;
				 // add after the selected item
				if(!caseSensitive)
				 name = name.toLowerCase();
				dlm.insertElementAt(name, index);

				stringName.requestFocusInWindow();
				stringName.setText("");

				// Select the new item and make it visible.
				list.setSelectedIndex(index);
				list.ensureIndexIsVisible(index);
			} else
			{ // Selection empty or identical.
				Toolkit.getDefaultToolkit().beep();
				stringName.requestFocusInWindow();
				stringName.selectAll();
			}
		}

		void deleteFromList(JList list, DefaultListModel dlm)
		{
			int index = list.getSelectedIndex();
			if (index >= 0)
				dlm.remove(index);
		}
	}

	public static class FileChoosePanel extends JPanel
	{
		Component parent;
		public JTextField fileTF;
		JButton browseButton;
		private File file;

		public FileChoosePanel(Component parent, String PromptStr, String buttonTxt, int type)
		{
			this.parent = parent;
			init(PromptStr, buttonTxt, type);
		}

		void init(String PromptStr, String buttonTxt, int type)
		{
			fileTF = new JTextField(20);
			browseButton = new JButton(buttonTxt == null ? "Browse" : buttonTxt);
			final JFileChooser chooser = new JFileChooser(Collector.getLastVisitFile());
			chooser.setFileSelectionMode(type);
			browseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
					{
						file = chooser.getSelectedFile();
						Collector.setLastVisitFile(file);
						fileTF.setText(file.toString());
					}
				}
			});

			add(new JLabel(PromptStr));
			add(fileTF);
			add(browseButton);
		}

		public JTextField getTextField()
		{
			return fileTF;
		}

		public void setCompontsEnable(boolean enable)
		{
			fileTF.setEnabled(enable);
			browseButton.setEnabled(enable);
		}

		public JButton getBrowseBut()
		{
			return browseButton;
		}

		public File getFile()
		{
			return file;
		}
	}

	public static class SortedSetListModel extends DefaultListModel
	{

		private TreeSet data;
		private boolean staleData;

		SortedSetListModel()
		{
			data = new TreeSet();
			staleData = true;
		}

		SortedSetListModel(Comparator con)
		{
			data = new TreeSet(con);
			staleData = true;
		}

		public void addObject(Object o)
		{
			boolean do_fill = data.add(o);
			staleData = do_fill || staleData;
		}

		public void removeObject(Object o)
		{
			boolean do_fill = data.remove(o);
			staleData = do_fill || staleData;
		}

		public boolean contains(Object o)
		{
			return data.contains(o);
		}

		public void refreshList()
		{
			// This would be a problem in a highly dynamic list
			if (staleData)
			{
				super.clear();
				Iterator iter = data.iterator();

				while (iter.hasNext())
				{
					super.addElement(iter.next());
				}

				staleData = false;
			}
		}

		public TreeSet getElements()
		{
			return data;
		}

		public void clearList()
		{
			data.clear();
			clear();
		}
	}

	public static class Tuple
	{
		public Object ob1;
		public Object ob2;

		public Tuple(Object ob1, Object ob2)
		{
			this.ob1 = ob1;
			this.ob2 = ob2;
		}

		public Tuple(Tuple t)
		{
			this.ob1 = t.ob1;
			this.ob2 = t.ob2;
		}
	}
}
