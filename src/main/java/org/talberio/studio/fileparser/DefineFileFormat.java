/*
 * A modal form where the user picks, for each of four document fields (name, source, timestamp,
 * content), either an automatic value or start/end text tags to match in a file. "Next" gathers
 * every panel's tag list through Doc_Choice_Panel.set(). If no tag text was gathered it starts
 * ProcessFiles at once. Otherwise it opens MyDialog so the user can order the distinct tags, and
 * that dialog starts ProcessFiles with the lists and the ordered model. Settings are saved one
 * line per field, as "NULL" or the list's toString form, and loading reads the lines back in the
 * same field order.
 */
package org.talberio.studio.fileparser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.talberio.studio.Collector;
import org.talberio.studio.Utilities;

public class DefineFileFormat extends JDialog implements ActionListener 
{
	/**
	 * Row indices into STRINGS, equal to a panel's forWhat; FORCONTENT is compared directly to
	 * relax tag validation for the content panel.
	 */
	public static final byte FORNAME = 0;
	public static final byte FORSOURCE = 1;
	public static final byte FORTIME = 2;
	public static final byte FORCONTENT = 3;
	/**
	 * Each row holds the field label, then the text of the automatic radio option. Row order fixes
	 * panel order, the index into ars and the line order of a saved settings file.
	 */
	final String[][] STRINGS = 
	{
			{ "Document Name : ", "Use file name,  e.g. file.txt " },
			{ "Document Source : ", "Use file location,  e.g. E:\\folder\\file.txt" },
			{ "Document Timestamp : ", "Use file last modified time" },
			{ "Document Content : ", "Use all text" } };
	/**
	 * One panel per STRINGS row, at the same index.
	 */
	Doc_Choice_Panel[] doc_Choice_Panels;
	ProcessFilesDialog processFilesDialog;
	Collector.MyTxtArea msg;
	JButton setBut, loadBut, saveBut;

	public DefineFileFormat(ProcessFilesDialog processFilesDialog) 
	{
		// Modal, owned by the processing dialog; main passes null here.
		super(processFilesDialog, "Define your file format", true);
		this.processFilesDialog = processFilesDialog;
		Container cc = getContentPane();
		cc.setLayout(new BoxLayout(cc, BoxLayout.Y_AXIS));
		cc.add(Box.createVerticalStrut(5));
		JPanel p;
		p = new JPanel();
		JLabel L = new JLabel("File Format Form (empty input for END_OF_FILE match, case sensitive)");
		L.setFont(Collector.STRESSFONT);
		p.add(L);
		cc.add(p);

		cc.add(Box.createVerticalStrut(5));
		doc_Choice_Panels = new Doc_Choice_Panel[STRINGS.length];
		for (byte i = 0; i < STRINGS.length; i++) 
		{
			cc.add(Box.createVerticalStrut(10));
			doc_Choice_Panels[i] = new Doc_Choice_Panel(i);
			cc.add(doc_Choice_Panels[i]);
		}

		cc.add(Box.createVerticalStrut(10));
		msg = new Collector.MyTxtArea(4, 40);
		cc.add(msg);
		cc.add(Box.createVerticalStrut(10));
		p = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		setBut = new JButton("Next");
		setBut.addActionListener(this);
		loadBut = new JButton("Load Setting");
		loadBut.addActionListener(this);
		p.add(loadBut);
		saveBut = new JButton("Save Setting");
		saveBut.addActionListener(this);
		p.add(saveBut);
		p.add(setBut);
		cc.add(p);
		setSize(800, 800);
	}

	/**
	 * Dispatches on the event source; any source other than setBut or loadBut is handled as
	 * saveBut.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource().equals(setBut))
		{
			// ars[i] stays null for a panel left on the automatic option.
			ArrayList<String>[] ars = new ArrayList[STRINGS.length];
			DefaultListModel lm = new DefaultListModel();
			try 
			{
				for (int i = 0; i < STRINGS.length; i++) 
				{
					// set() throws on invalid input, so the first bad panel ends the loop, its
					// message goes to msg and nothing is started.
					ArrayList<String> ar=doc_Choice_Panels[i].set();
					ars[i] = ar;
					addStrInList(ar, lm);
				}
				// Validation always puts a non-empty start tag in a non-automatic list, so an
				// empty model means every panel is automatic.
				if (lm.isEmpty()) 
				{
					new ProcessFiles(processFilesDialog).start();
				} 
				else 
				{
					new MyDialog(ars, lm).setVisible(true);
				}
			} 
			catch (Exception ex) 
			{
				msg.setText("ERROR : " + ex.getMessage());
			}
		}
		else if(e.getSource().equals(loadBut))
		{
			try
			{
				loadSettings();
			}
			catch(IOException ex)
			{
				msg.setText("ERROR : " + ex.getMessage());
			}
		}
		else
		{
			try
			{
				saveSettings();
			}
			catch (Exception ex) 
			{
				msg.setText("ERROR : " + ex.getMessage());
			}
		}
	}// actionPerformed
	
	/**
	 * Clears all tag fields, then assigns line n of the chosen file to panel n.
	 */
	void loadSettings() throws IOException
	{
		JFileChooser fc = new JFileChooser(Collector
				.getLastVisitFile());
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			for (int i = 0; i < STRINGS.length; i++) 
			{
				doc_Choice_Panels[i].clearTxt();
			}
			File file = fc.getSelectedFile();
			Collector.setLastVisitFile(file);
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = null;
			int index = 0;
			while ((line = br.readLine()) != null) 
			{
				// Lines past the last panel are read but ignored.
				if(index >= STRINGS.length)
					continue;
				if(line.equals("NULL"))
				{
					doc_Choice_Panels[index].setAutoSet(true);
				}
				else
				{
					doc_Choice_Panels[index].setAutoSet(false);
					// each line holds a list as written by ArrayList.toString(), e.g. [start, end, ...]
					String[] arr = line.split(",");
					Doc_Choice_Panel dc = doc_Choice_Panels[index];
					// Pieces pair up as start and end, rounded up: "[a, b, c]" splits into 3
					// pieces, giving 2 rows, and the second row gets only a start tag.
					int newSize = (arr.length+1)/2;
					ArrayList<Doc_Choice_Panel.StartEndTxtFieldsP> ar =  dc.startEndTxtFieldsPs;
					int oldSize = ar.size();
					// Rows are only ever added, never removed; surplus rows keep the empty text
					// set by clearTxt.
					if(oldSize < newSize)
					{
						for(int i = 0 ; i< newSize-oldSize;i++)
						{
							dc.addAPanel();
						}
					}
					for(int i=0 ; i< arr.length;i = i + 2)
					{
						// Brackets become spaces, and the space after each comma stays; getText
						// trims both away when the tags are later read.
						String s = arr[i].replace('[',' ');
						Doc_Choice_Panel.StartEndTxtFieldsP sep = ar.get(i/2);
						sep.field_S.setText(s);
						if(i+1 < arr.length)
						{
							s = arr[i+1].replace(']',' ');
							sep = ar.get(i/2);
							sep.field_E.setText(s);
						}
					}//for
				}
				index++;
			}// while
			br.close();
		}
	}
	
	/**
	 * Each panel's set() validates before anything is written, so one invalid panel aborts the
	 * whole save. A line looks like "NULL" or "[<h1>, </h1>]".
	 */
	void saveSettings() throws Exception
	{
		File dest = Utilities.selExportFile(this);
		if (dest != null) 
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < STRINGS.length; i++) 
			{
				ArrayList<String> set =doc_Choice_Panels[i].set();
				if (set == null)
				{
					sb.append("NULL");
				}
				else
				{
					sb.append(set.toString());
				}
				sb.append(Collector.newLine);
			}
			Utilities.exportTxt2File(dest, sb);
		}
	}

	/**
	 * Appends the distinct non-empty strings of ar to lm in first-seen order. A null list from an
	 * automatic panel adds nothing, and empty END_OF_FILE end tags are skipped.
	 */
	void addStrInList(ArrayList<String> ar, DefaultListModel lm) 
	{
		if (ar == null) 
		{
			return;
		}
		for (int i = 0; i < ar.size(); i++) 
		{
			String s = ar.get(i);
			if (s == null || s.length() <= 0) 
			{
				continue;
			}
			if (!lm.contains(s)) 
			{
				lm.addElement(s);
			}
		}
	}

	/**
	 * One field's choice between the automatic value and one or more start/end tag rows.
	 */
	class Doc_Choice_Panel extends JPanel 
	{
		byte forWhat = 0;
		/**
		 * Starts true to match txt_auto being selected initially; the item listener keeps it in
		 * step.
		 */
		boolean choice_auto = true;
		ArrayList<StartEndTxtFieldsP> startEndTxtFieldsPs;
		JButton addBut = null;
		JRadioButton txt_between;
		JRadioButton txt_auto;

		Doc_Choice_Panel(byte forWhat) 
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.forWhat = forWhat;
			JPanel p_N = new JPanel(new FlowLayout(FlowLayout.LEADING, 30, 0));
			p_N.add(new JLabel(STRINGS[this.forWhat][0]));
			JPanel jp_a = new JPanel(new GridLayout(2, 1));
			txt_auto = new JRadioButton(STRINGS[this.forWhat][1], true);
			txt_between = new JRadioButton("Use text", false);
			ButtonGroup bt = new ButtonGroup();
			bt.add(txt_auto);
			bt.add(txt_between);
			jp_a.add(txt_auto);
			jp_a.add(txt_between);
			p_N.add(jp_a);
			// Only the content panel gets an Add button and can grow past one row; the capacity is
			// just an initial size.
			startEndTxtFieldsPs = new ArrayList<StartEndTxtFieldsP>(this.forWhat < 3 ? 1 : 5);//may contain multiple for content
			StartEndTxtFieldsP sef = new StartEndTxtFieldsP(false);
			startEndTxtFieldsPs.add(sef);
			if (this.forWhat == 3) 
			{
				addBut = new JButton("Add");
				// Disabled until "Use text" is chosen, like the first row's fields.
				addBut.setEnabled(false);
				addBut.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) 
					{
						addAPanel();
					}
				});
				sef.add(addBut);
			}
			add(p_N);
			for(int i = 0; i< startEndTxtFieldsPs.size();i++)
			{
				// Index i + 1 places the rows after the header panel p_N.
				add(startEndTxtFieldsPs.get(i),i + 1);
			}
			setBorder((EtchedBorder) (BorderFactory.createEtchedBorder()));
			// The listener sits on txt_auto only; because the two buttons share a ButtonGroup,
			// choosing txt_between deselects txt_auto and fires it too, as does setAutoSet during
			// loading.
			txt_auto.addItemListener(new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e) 
				{
					choice_auto = txt_auto.isSelected();
					for(int i = 0; i< startEndTxtFieldsPs.size();i++)
					{
						startEndTxtFieldsPs.get(i).setFieldsEnabled(!choice_auto);
					}
					if (addBut != null)
					{
						addBut.setEnabled(!choice_auto);
					}
				}
			});
		}

		/**
		 * Returns null on the automatic option, otherwise a flat start, end, start, end list. For
		 * example content rows ("<p>", "</p>") and ("<end>", "") give [<p>, </p>, <end>, ] with
		 * one END_OF_FILE match; a second row with an empty end tag throws.
		 */
		public ArrayList<String> set() throws Exception 
		{
			if (choice_auto) 
			{
				return null;
			} 
			else 
			{
				ArrayList<String> ar = new ArrayList<String>();
				int endOfFileNum = 0; 
				for(int i = 0; i< startEndTxtFieldsPs.size();i++)
				{
					String[] s = startEndTxtFieldsPs.get(i).getText();
					if(s != null)
					{
						ar.add(s[0]);
						ar.add(s[1]);
						if(s[1].length() == 0)//for END_OF_FILE
						{
							endOfFileNum++;
						}
					}
				}

				if (ar.isEmpty()) 
				{
					// Puts focus on the first start field so the user sees where input is missing.
					startEndTxtFieldsPs.get(0).field_S.requestFocus();
					throw new Exception(
							"Please enter match tags if you do not want AUTO SET VALUE for "
									+ STRINGS[forWhat][0]);
				} 
				else if (endOfFileNum > 1) 
				{
					throw new Exception(
							"It is invalid to have more than ONE END_OF_FILE match for "
									+ STRINGS[forWhat][0]);
				}
				return ar;
			}
		}

		/**
		 * New rows start enabled: both callers, the Add button and loadSettings after
		 * setAutoSet(false), run only in text mode.
		 */
		public void addAPanel()
		{
			StartEndTxtFieldsP txtP = new StartEndTxtFieldsP(true);
			startEndTxtFieldsPs.add(txtP);
			add(txtP);
			// Resolves to the enclosing dialog's content pane, revalidated so the new row is laid
			// out.
			getContentPane().validate();
		}
		
		public void setAutoSet(boolean value)
		{
			txt_auto.setSelected(value);
			txt_between.setSelected(!value);	
		}
		
		public void clearTxt()
		{
			for(int i = 0; i< startEndTxtFieldsPs.size();i++)
			{
				startEndTxtFieldsPs.get(i).clearTxt();
			}
		}

		class StartEndTxtFieldsP extends JPanel 
		{
			JTextField field_S, field_E;

			StartEndTxtFieldsP(boolean isEnabled) 
			{
				super(new FlowLayout(FlowLayout.LEADING, 5, 5));
				field_S = new JTextField(25);
				field_E = new JTextField(25);
				add(new JLabel("Start with"));
				add(field_S);
				add(new JLabel("End with"));
				add(field_E);
				setFieldsEnabled(isEnabled);
			}

			void setFieldsEnabled(boolean isEnabled) 
			{
				field_S.setEnabled(isEnabled);
				field_E.setEnabled(isEnabled);
			}
			
			void clearTxt()
			{
				field_S.setText("");
				field_E.setText("");
			}
			
			/**
			 * Trims both fields. Non-content panels need both tags. The content panel returns null
			 * for a fully empty row so set() skips it, and treats an empty end tag as an
			 * END_OF_FILE match, but still needs a start tag.
			 */
			String[] getText() throws Exception
			{
				String start_s = field_S.getText().trim();
				String end_s = field_E.getText().trim();
				if (forWhat != FORCONTENT) 
				{
					if (start_s.length() == 0) 
					{
						field_S.requestFocus();
						throw new Exception("Please fill start tags for "
								+ STRINGS[forWhat][0]);
					} 
					else if (end_s.length() == 0) 
					{
						field_E.requestFocus();
						throw new Exception("Please fill end tags for "
								+ STRINGS[forWhat][0]);
					}
				} 
				else 
				{
					if (start_s.length() == 0 && end_s.length() == 0) 
					{
						return null;
					}
					if (start_s.length() == 0) 
					{
						field_S.requestFocus();
						throw new Exception("Please fill start tags for "
								+ STRINGS[forWhat][0]);
					}
				}
				return new String[]{start_s,end_s};
			}
		}//StartEndTxtFieldsP
	}// Doc_Choice_Panel

	/**
	 * Lets the user order the distinct tags; Start closes both dialogs and hands ars with the
	 * reordered model to ProcessFiles.
	 */
	class MyDialog extends JDialog 
	{
		MyDialog(final ArrayList<String>[] arrs, final DefaultListModel lm) 
		{
			super(DefineFileFormat.this, true);
			init(arrs, lm);
		}
		void init(final ArrayList<String>[] ars, final DefaultListModel listM)
		{
			JPanel c_P = new JPanel(new BorderLayout(10, 10));
			c_P.add(new JLabel("Set the order of target strings"),
					BorderLayout.NORTH);
			final JList jlist = new JList(listM);
			c_P.add(new JScrollPane(jlist), BorderLayout.CENTER);
			JPanel right_P = new JPanel();
			right_P.setLayout(new GridLayout(5, 1, 50, 20));
			JButton b_up = new JButton("Move Up");
			b_up.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					int i = jlist.getSelectedIndex();
					if (i > 0) 
					{
						Object o = listM.getElementAt(i);
						if (o != null) 
						{
							// Inserts a copy above, which shifts the original to i + 1, then
							// removes it. Example: [a, b, c] with i = 2 becomes [a, c, b, c], then
							// [a, c, b].
							listM.add(i - 1, o);
							jlist.setSelectedIndex(i - 1);
							listM.removeElementAt(i + 1);
						}
					}
				}
			});
			JButton b_down = new JButton("Move Down");
			b_down.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					int i = jlist.getSelectedIndex();
					// i > -1 excludes the case where nothing is selected.
					if (i < listM.size() - 1 && i > -1) 
					{
						Object o = listM.elementAt(i);
						if (o != null)
						{
							// Inserts a copy after the next element, then removes the original at
							// i. Example: [a, b, c] with i = 0 becomes [a, b, a, c], then [b, a,
							// c].
							listM.add(i + 2, o);
							jlist.setSelectedIndex(i + 2);
							listM.removeElementAt(i);
						}
					}
				}
			});
			JButton b_s = new JButton("Start");
			b_s.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					dispose();
					DefineFileFormat.this.dispose();
					new ProcessFiles(processFilesDialog, ars,
							listM).start();
				}
			});
			// Empty boxes fill the first and last cells of the five-row grid, so the buttons sit
			// in the middle.
			right_P.add(Box.createVerticalBox());
			right_P.add(b_up);
			right_P.add(b_down);
			right_P.add(b_s);
			right_P.add(Box.createVerticalBox());
			c_P.add(right_P, BorderLayout.EAST);
			setContentPane(c_P);
			setSize(500, 300);
		}
	}// MyDialog

	/**
	 * Opens the form on its own, with no owner dialog.
	 */
	public static void main(String[] args)
	{
		new DefineFileFormat(null).setVisible(true);
	}
}
