/*
 * A modal dialog in which the user builds a list of terms by moving entries from a top-words list
 * and a top-phrases list, or by typing a term, into a selection list, and moving them back again.
 * Three TermInfoListModel objects hold the words, phrases and selection. Every change updates one
 * of these models and then reloads the matching JList from that model's array. The constructor
 * runs initData and then initLayout on a worker thread. On OK, work() checks the options, closes
 * the dialog, passes the selection to TermController.createTerm_CommTable and saves the terms to a
 * file under termindex/.saved_terms. Export writes the selection to a file the user picks, and
 * import reads a saved file back through addUserEnteredTerm.
 */
package org.talberio.studio.content.dialogs;

import au.com.pegasustech.demos.layout.SCLayout;
import au.com.pegasustech.demos.layout.SGLayout;

import com.ga.condor.utils.SwingWorker;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.WordlistLoader;
import org.apache.lucene.index.Term;
import org.talberio.studio.Collector;
import org.talberio.studio.Utilities;
import org.talberio.studio.content.TermController;
import org.talberio.studio.content.TermInfo;
import org.jvnet.substance.skin.SubstanceBusinessLookAndFeel;

/**
 * Dialog for selecting the terms used for the term view.
 */
public class TermSelectionDia extends JDialog {


    /**
     * Used only by importPrevTerms, to log a warning when an import fails.
     */
    private static Log LOG = LogFactory.getLog(TermSelectionDia.class);

    /**
     * Folder inside "termindex", relative to the working directory. work() saves each confirmed
     * selection here, and importPrevTerms opens its file chooser here.
     */
    protected static final String SAVED_TERMS_PATH = ".saved_terms";


    /**
     * Supplies the top words and phrases and looks up typed terms; work() hands it the final
     * selection.
     */
    private TermController termProcess;
    private Frame parent;
    /**
     * Terms to pre-select, matched without regard to case by addSingleTerm; null means nothing is
     * pre-selected.
     */
    private Set<String> initTermSet;
    /**
     * Filled by initData; initLayout wraps this list and topPhrases in list models, so initData
     * must run first.
     */
    private List<TermInfo> topWords;
    private List<TermInfo> topPhrases;

    // components
    Container contentPane;

    JButton b_addmore_words;
    JButton b_addmore_phrases;
    JButton b_userEntered;

    /**
     * Each term sits in exactly one of these three models: moving a term into lm_selection removes
     * it from lm_words or lm_phrases, and removeFromSelection puts it back.
     */
    TermInfoListModel lm_words;
    JList list_words;

    TermInfoListModel lm_phrases;
    JList list_phrases;

    /**
     * Starts empty; work() passes its terms on and exportTerms writes them out.
     */
    TermInfoListModel lm_selection;
    JList list_selection;

    JTextField t_userEntered;

    JRadioButton r_sortByTf;
    JRadioButton r_sortByAlpha;
    JCheckBox c_doWeightByIndegree;
    JCheckBox c_doIndexDates;
    /**
     * Holds the text that work() parses as a float; it starts as "0.5", and work() rejects values
     * that fail to parse or are above 1.
     */
    JTextField t_collocsKeepRatio;
    JButton b_export;
    
    JButton b_importPrev;
    JLabel l_importPrev;
    
    
    JButton b_OK;


    /**
     * show selection dialog for the top words and phrases of the term process.
     *
     * @param initTermSet put terms here to pre-select them in the gui.
     */
    public TermSelectionDia(Frame parent,
            TermController termProcess, Set<String> initTermSet) {
        // The dialog is modal. Loading and layout happen later on a worker thread, so the
        // constructor returns before the dialog is shown.
        super(parent, "Term Selection", true);
        this.termProcess = termProcess;
        this.parent = parent;
        this.initTermSet = initTermSet;
        
        // construct() runs on the worker's thread once start() is called. If initData throws, the
        // catch prints the trace and initLayout never runs, so no dialog appears.
        SwingWorker w = new SwingWorker() {
            public Object construct() {
                try {
                    initData();
                    initLayout();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        };
        w.start();
    }

    private void initData() {
        topWords = termProcess.getTopWords();
        topPhrases = termProcess.getTopPhrases();
        // A null from either list shows a message and throws; the constructor's worker catches the
        // exception.
        if (topWords==null || topPhrases==null){
            String msg = "Could not create term selection dialog, please start the term process again.";
            JOptionPane.showMessageDialog(this, msg);
            throw new RuntimeException(msg);
        }
    }

    private void initLayout() {
        contentPane = this.getContentPane();

        // ---------------------- TITil selction dialog ----------------------
        JLabel description = new JLabel(
        "<html>This dialog lets you select which terms will be used for the term view<BR><B>Click the words or phrases from the left column to add it to the right selection</B><BR>");
        description.setPreferredSize(new Dimension(570, 60));

        // -----------------------------------------------------------
        // top words
        lm_words = new TermInfoListModel(topWords);
        list_words = new JList(lm_words);
        list_words.setCellRenderer(new TermInfoCellRenderer());
        // Clicking a word moves it to the selection. Events during an ongoing mouse gesture are
        // skipped, so one click moves one term.
        ListSelectionListener listListentwords = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting() == false) {
                    Object selected = list_words.getSelectedValue();
                    // The addWordToSelection call ends with clearSelection, which fires this
                    // listener again with nothing selected; only the repaint runs on that second
                    // call.
                    if (selected != null) {
                        TermInfo selectedts = (TermInfo) selected;
                        addWordToSelection(selectedts);
                    }
                    // update gui
                    TermSelectionDia.this.contentPane.repaint();
                }
            }
        };
        list_words.getSelectionModel().addListSelectionListener(
                listListentwords);
        // Ten rows of 18 pixels each, each 200 pixels wide.
        list_words.setVisibleRowCount(10);
        list_words.setFixedCellWidth(200);
        list_words.setFixedCellHeight(18);
        JScrollPane listScrwords = new JScrollPane(list_words);
        JLabel list_instwords = new JLabel(
            "<html> word  <i><font color=gray>(norm. frequency)<font></i>     (click to add)");
        b_addmore_words = new JButton("Add 10 from the top");
        b_addmore_words.addActionListener(new ActionListener() {
            /*
             * the "add 10" button action listener
             */
            public void actionPerformed(ActionEvent ae) {
                add10WordsToSelection();
                TermSelectionDia.this.contentPane.repaint();
            }
        });
        JPanel panel_listwords = new JPanel();

        // Three rows are filled in order: label, scroll list, button. Row 1, the list, gets a
        // scale of 4.5.
        SCLayout scl = new SCLayout(3, SGLayout.LEFT, SGLayout.CENTER, -2);
        scl.setRowScale(1, 4.5);
        scl.setMargins(14, 9, 0, 5);
        panel_listwords.setLayout(scl);
        panel_listwords.setBorder(BorderFactory.createTitledBorder("Add Words"));
        panel_listwords.add(list_instwords);
        panel_listwords.add(listScrwords);
        panel_listwords.add(b_addmore_words);
        panel_listwords.setPreferredSize(new Dimension(260, 230));

        // -----------------------------------------------------------
        // phrases
        lm_phrases = new TermInfoListModel(topPhrases);
        list_phrases = new JList(lm_phrases);
        list_phrases.setCellRenderer(new TermInfoCellRenderer());
        // Works like the word listener, but moves the clicked phrase through addPhraseToSelection.
        ListSelectionListener listListenphrases = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting() == false) {
                    Object selected = list_phrases.getSelectedValue();
                    if (selected != null) {
                        TermInfo selectedts = (TermInfo) selected;
                        addPhraseToSelection(selectedts);
                    }
                    // update gui
                    TermSelectionDia.this.contentPane.repaint();
                }
            }
        };
        list_phrases.getSelectionModel().addListSelectionListener(
                listListenphrases);
        list_phrases.setVisibleRowCount(10);
        list_phrases.setFixedCellWidth(200);
        list_phrases.setFixedCellHeight(18);
        JScrollPane listScrphrases = new JScrollPane(list_phrases);
        JLabel list_instphrases = new JLabel(
            "<html> phrase  <i><font color=gray>(norm. frequency)<font></i>     (click to add)");
        b_addmore_phrases = new JButton("Add 10 from the top");
        b_addmore_phrases.addActionListener(new ActionListener() {
            /*
             * the "add 10" button action listener
             */
            public void actionPerformed(ActionEvent ae) {
                add10PhrasesToSelection();
                TermSelectionDia.this.contentPane.repaint();
            }
        });
        JPanel panel_listphrases = new JPanel();
        // Same grid settings as the word panel, so the two panels line up.
        SCLayout scl2 = new SCLayout(3, SGLayout.LEFT, SGLayout.CENTER, -2);
        scl2.setRowScale(1, 4.5);
        scl2.setMargins(14, 9, 0, 5);
        panel_listphrases.setLayout(scl2);
        panel_listphrases.setBorder(BorderFactory
                .createTitledBorder("Add Phrases"));
        panel_listphrases.add(list_instphrases);
        panel_listphrases.add(listScrphrases);
        panel_listphrases.add(b_addmore_phrases);
        panel_listphrases.setPreferredSize(new Dimension(220, 230));

        // -----------------------------------------------------------
        // add user entered term
        this.t_userEntered = new JTextField(13);
        b_userEntered = new JButton("Add");
        // The text goes through addUserEnteredTerm exactly as typed; the field is cleared only
        // after a successful add.
        b_userEntered.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                String term = t_userEntered.getText();
                addUserEnteredTerm(term);
            }
        });

        JPanel panel_userEnteredTerm = new JPanel(new FlowLayout());
        panel_userEnteredTerm.setBorder(BorderFactory.createTitledBorder("Add your own term"));
        panel_userEnteredTerm.add(this.t_userEntered);
        panel_userEnteredTerm.add(this.b_userEntered);
        panel_userEnteredTerm.setPreferredSize(new Dimension(220, 90));

        // ------------------------------------------------------------
        // selection panel
        lm_selection = new TermInfoListModel(new ArrayList<TermInfo>());
        list_selection = new JList(lm_selection);
        list_selection.setCellRenderer(new TermInfoCellRenderer());
        // Clicking a selected term sends it back to the phrases or words list, chosen by its
        // isPhrase flag.
        ListSelectionListener listListenselection = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting() == false) {
                    Object selected = list_selection.getSelectedValue();
                    if (selected != null) {
                        TermInfo selectedTopic = (TermInfo) selected;
                        TermSelectionDia.this.removeFromSelection(selectedTopic);
                    }
                    // update gui
                    TermSelectionDia.this.contentPane.repaint();
                }
            }
        };
        list_selection.getSelectionModel().addListSelectionListener(
                listListenselection);
        // Twice the rows of the source lists, because this column runs the full height of the
        // dialog.
        list_selection.setVisibleRowCount(20);
        list_selection.setFixedCellWidth(200);
        list_selection.setFixedCellHeight(18);
        JLabel selection_desc = new JLabel("(click item to remove)");
        JScrollPane listScr = new JScrollPane(list_selection);

        JPanel panelSelection = new JPanel();
        panelSelection.setLayout(new BoxLayout(panelSelection, BoxLayout.Y_AXIS));
        panelSelection.setBorder(BorderFactory
                .createTitledBorder("Selected Terms"));
        panelSelection.add(selection_desc);
        panelSelection.add(Box.createVerticalStrut(10));
        panelSelection.add(listScr);
        panelSelection.add(Box.createVerticalStrut(10));
        panelSelection.setPreferredSize(new Dimension(220, 560));


        // Pre-selection runs here because addSingleTerm needs all three models, the three JLists
        // and t_userEntered, and all of them exist by this point.
        if (initTermSet != null){
            this.addListOfTerms(initTermSet);
        }


        // ------------------------ checkboxes --------
        this.r_sortByTf = new JRadioButton("<html>sort terms by <b>norm. frequency</b>",
                true);
        this.r_sortByAlpha = new JRadioButton("<html>sort terms by <b>name</b>");
        ButtonGroup bg = new ButtonGroup();
        bg.add(r_sortByTf);
        bg.add(r_sortByAlpha);
        // One listener serves both radio buttons. It sets the same sort on all three models, then
        // reloads each JList. setListData gives a JList a new model built from the array, so the
        // lists show copies, and each change must reload them in this way.
        ActionListener r_sortActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // determine the sort suggestion
                if (r_sortByTf.isSelected()) {
                    TermSelectionDia.this.lm_words
                            .setSort(TermInfoListModel.SortBy.Tf);
                    TermSelectionDia.this.lm_phrases
                            .setSort(TermInfoListModel.SortBy.Tf);
                    TermSelectionDia.this.lm_selection
                            .setSort(TermInfoListModel.SortBy.Tf);
                } else {
                    TermSelectionDia.this.lm_words
                            .setSort(TermInfoListModel.SortBy.Alpha);
                    TermSelectionDia.this.lm_phrases
                            .setSort(TermInfoListModel.SortBy.Alpha);
                    TermSelectionDia.this.lm_selection
                            .setSort(TermInfoListModel.SortBy.Alpha);
                }
                // The selection list is reloaded too, so all three columns show the newly chosen
                // order.
                TermSelectionDia.this.list_words.setListData(TermSelectionDia.this.lm_words
                        .toArray());
                TermSelectionDia.this.list_phrases
                        .setListData(TermSelectionDia.this.lm_phrases
                                .toArray());
                TermSelectionDia.this.list_selection
                        .setListData(TermSelectionDia.this.lm_selection
                                .toArray());
                TermSelectionDia.this.contentPane.repaint();
            }
        };
        r_sortByTf.addActionListener(r_sortActionListener);
        r_sortByAlpha.addActionListener(r_sortActionListener);

        // Both boxes start checked; work() reads them and passes them to createTerm_CommTable.
        c_doWeightByIndegree = new JCheckBox(
                "<html>Factor actor's weight<BR> in when computing communication weight",
                true);
        c_doIndexDates = new JCheckBox(
                "<html>Index dates <BR>(necessary for dynamic termview)", true);

        // input keepRatio
        JPanel panelInput_keepRatio = new JPanel(new FlowLayout());
        JLabel l_keepRatioInp = new JLabel("Keep top % of cooc.");
        // Four columns wide. work() reads this field only when OK is pressed, so an invalid value
        // is reported only at that point.
        this.t_collocsKeepRatio = new JTextField("0.5", 4);
        panelInput_keepRatio.add(l_keepRatioInp);
        panelInput_keepRatio.add(this.t_collocsKeepRatio);

        // export button
        this.b_export = new JButton("Only Export selected terms");
        // Writes the selection to a file but does not close the dialog or start work().
        b_export.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                TermSelectionDia.this.exportTerms();
            }
        });


        // auto import prev terms
        this.l_importPrev = new JLabel("<html>All your previous terms <br>selections are automatically stored.");
        this.b_importPrev = new JButton("Use previous selections");
        // Reads a saved selection file and adds its terms to whatever is already selected.
        b_importPrev.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                TermSelectionDia.this.importPrevTerms();
            }
        });



        // ok button
        this.b_OK = new JButton("OK, collect communications ...");
        // Checks the inputs, closes the dialog and builds the table; see work().
        b_OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                TermSelectionDia.this.work();
            }
        });

        // ---------------------------------------------------------
        // radiobutton panel
        JPanel radioButtonPanelPreferredSort = new JPanel();
        radioButtonPanelPreferredSort
                .setLayout(new BoxLayout(radioButtonPanelPreferredSort,
                        BoxLayout.Y_AXIS));
        // strut is invisible padding
        radioButtonPanelPreferredSort.add(Box.createVerticalStrut(200));
        radioButtonPanelPreferredSort.add(r_sortByTf);
        radioButtonPanelPreferredSort.add(r_sortByAlpha);
        radioButtonPanelPreferredSort.add(Box.createVerticalStrut(20));
        radioButtonPanelPreferredSort.add(c_doWeightByIndegree);
        radioButtonPanelPreferredSort.add(c_doIndexDates);
        radioButtonPanelPreferredSort.add(Box.createVerticalStrut(20));
        radioButtonPanelPreferredSort.add(panelInput_keepRatio);
        radioButtonPanelPreferredSort.add(Box.createVerticalStrut(20));
        radioButtonPanelPreferredSort.add(this.l_importPrev);
        radioButtonPanelPreferredSort.add(b_importPrev);
       
        radioButtonPanelPreferredSort.add(Box.createVerticalStrut(20));
        radioButtonPanelPreferredSort.add(b_export);
        radioButtonPanelPreferredSort.add(Box.createVerticalStrut(10));
        radioButtonPanelPreferredSort.add(b_OK);

        // ----------- wordsentgory panel
        JPanel panelTops = new JPanel();
        panelTops.setLayout(new BoxLayout(panelTops, BoxLayout.Y_AXIS));
        panelTops.add(panel_listwords);
        panelTops.add(Box.createVerticalStrut(20));
        panelTops.add(panel_listphrases);
        panelTops.add(Box.createVerticalStrut(20));
        panelTops.add(panel_userEnteredTerm);

        // ----------- the suggested panel

        JPanel panel1 = new JPanel(new FlowLayout());
        // The panels sit left to right: sources, arrow label, selection, dot label, options.
        panel1.add(panelTops);

        // spacer
        JLabel spacer = new JLabel("-->");
        spacer.setPreferredSize(new Dimension(40, 500));
        panel1.add(spacer);

        panel1.add(panelSelection);
        // spacer
        spacer = new JLabel(".");
        spacer.setPreferredSize(new Dimension(40, 500));
        panel1.add(spacer);

        panel1.add(radioButtonPanelPreferredSort);

        JPanel panelroot = new JPanel();
        // Two rows: the description and panel1. setRowScale(1, 17) gives the second row 17 times
        // the weight of the first.
        SCLayout sgl = new SCLayout(2);
        sgl.setMargins(20, 10, 10, 5); // top,left,bottom,right
        sgl.setAlignment(0, SGLayout.LEFT, SGLayout.TOP);
        sgl.setAlignment(1, SGLayout.FILL, SGLayout.CENTER);
        sgl.setRowScale(1, 17);
        panelroot.setLayout(sgl);
        panelroot.add(description);
        panelroot.add(panel1);

        contentPane.add(panelroot);

        // The handler is empty, so closing the window falls back to the JDialog default of hiding
        // it; work() is not called.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            }
        });
        // overall frame
        setPreferredSize(new Dimension(1100, 670));
        // pack uses the preferred size set just above. The dialog is shown only after the whole
        // layout has been built on the worker thread.
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }


    /**
     * The chooser opens in termindex/.saved_terms, and its result is not checked before the
     * selected file is read. Any exception while choosing or reading the file shows "Could not
     * import terms" and logs a warning.
     */
    protected void importPrevTerms() {
        try {
            final char sep=File.separatorChar;
            File termsDir = new File(
                "termindex" + sep+ SAVED_TERMS_PATH);
            JFileChooser termFileChooser = new JFileChooser(termsDir);
            
            termFileChooser.showOpenDialog(this);
            
            //TODO: add some WARNING if none chosen...            
            
            HashSet<String> termSet = (HashSet<String>) 
                WordlistLoader.getWordSet(termFileChooser.getSelectedFile());
            for(String term : termSet) {
                // An exception for one term is printed, and the loop moves on to the next term.
                try{
                    this.addUserEnteredTerm(term);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            
        }catch(Exception e){
            JOptionPane.showMessageDialog(this,  "Could not import terms");
            LOG.warn("Could not import terms, "+e);
        }
        
    }


    /**
     * The text is built on the calling thread from the current selection: each term's text
     * followed by a newline. Choosing the file and writing it happen on a worker.
     */
    protected void exportTerms() {
        final List<TermInfo> topSelection = this.lm_selection.getList();
        StringBuffer ss = new StringBuffer();
        for (TermInfo t : topSelection) {
            ss.append(t.getText() + "\n");
        }
        // Gives the anonymous worker a final reference to the text it must write.
        final StringBuffer result = ss;
        SwingWorker w = new SwingWorker() {
            public Object construct() {
                try {
                    File saveFile = Utilities.selExportFile(null);
                    // A null file means the chooser was cancelled, and nothing is written. Write
                    // failures are reported through Collector.appendMsg.
                    if (saveFile != null) {
                        Utilities.exportTxt2File(saveFile, result);
                    }
                } catch (Exception rought) {
                    Collector.appendMsg("Export failed, " + rought);
                }
                return null;
            }
        };
        w.start();
    }


    /**
     * The steps run in this order: check the inputs, close the dialog, build the table, then save
     * the selection. A failed check returns before dispose, so the dialog stays open for the user
     * to fix the input.
     */
    protected void work() {
        SwingWorker w = new SwingWorker() {
            public Object construct() {
                // check if enough terms are selected.
                List<TermInfo> selectedTerms = lm_selection.getList();
                // Fewer than two selected terms are rejected; two or more pass.
                if (selectedTerms.size() < 2) {
                    JOptionPane.showMessageDialog(null,  "Please select at least two terms");
                    return null;
                }
                boolean doWeightByIndegree = c_doWeightByIndegree.isSelected();
                boolean doIndexDates = c_doIndexDates.isSelected();

                float keepRatio; // % of neighbours to keep
                try {
                    // "0.23" parses and passes. "abc" fails to parse and shows the first message.
                    // "1.5" parses but is above 1, so it shows the second message. "1" is
                    // accepted.
                    keepRatio = Float.parseFloat(
                            TermSelectionDia.this.t_collocsKeepRatio.getText());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null,
                            "please enter a valid KeepRatio, like 0.23");
                    return null;
                }
                if (keepRatio > 1) {
                    JOptionPane.showMessageDialog(null,
                    "please enter a valid KeepRatio [0.01 ... 1.00]");
                    return null;
                }

                // ok, all is good
                // hide
                TermSelectionDia.this.dispose();
                try {
                    // create the coustom cooccurrence matrix
                    TermSelectionDia.this.termProcess.createTerm_CommTable(
                            selectedTerms, doWeightByIndegree, doIndexDates,
                            keepRatio);
                } catch (Exception e) {
                    Collector.appendMsg("Communication table creation failed, "
                            + e);
                }
                
                
                // store the selection as a candidate
                try {
                    // mkdir creates only the last folder, so "termindex" must already exist. If it
                    // does not, the FileWriter throws and the catch prints a message.
                    File dir = new File(
                              "termindex" +File.separatorChar + SAVED_TERMS_PATH);
                    dir.mkdir();
                    // The file name is the database name, an underscore, then day, abbreviated
                    // month, underscore, and 24-hour hours and minutes. Two confirmations in the
                    // same minute for the same database write to the same file.
                    String date = new SimpleDateFormat(
                      "ddMMM_HHmm").format(new Date());
                    File out = new File(dir.getPath()+File.separatorChar+
                            TermSelectionDia.this.termProcess.getDbName()+"_"+date+".txt");
                    // Same format as exportTerms: one term text per line, so importPrevTerms can
                    // read the file back.
                    StringBuffer b = new StringBuffer();
                    for (TermInfo t : selectedTerms) {
                        b.append(t.getText() + "\n");
                    }
                    BufferedWriter w = new BufferedWriter(
                            new FileWriter(out));
                    w.write(b.toString());
                    w.flush();
                    w.close();
                } catch (Exception ex) {
                    System.out.println("could not save terms selection");
                }
                return null;
            }
        };
        w.start();
    }


    /**
     * The phrase is added to the selection only if it could be removed from lm_phrases, so
     * repeated events cannot add the same term twice. The phrases list is reloaded and cleared in
     * any case, so the same row can be clicked again later.
     */
    protected void addPhraseToSelection(TermInfo ts) {
        // first try to remove it from top topics
        if (lm_phrases.removeElement(ts)){
            // then add it to the selection
            lm_selection.addElement(ts);
            list_selection.setListData(lm_selection.toArray());
        }
        list_phrases.setListData(lm_phrases.toArray());
        // deselect anything
        list_phrases.clearSelection();
    }

    
    /**
     * The term goes back to the source list chosen by isPhrase, including terms that came from
     * typing or importing. The source list and the selection are both sorted before being
     * reloaded.
     */
    protected void removeFromSelection(TermInfo ts) {
        if (lm_selection.removeElement(ts)){
            if (ts.isPhrase()){
                // add it to phrases
                lm_phrases.addElement(ts);
                // sort() is called after the insert, so the returned term lands in place under the
                // current sort order instead of at the end.
                list_phrases.setListData(lm_phrases.sort().toArray());
            }else{
                // add it to words
                lm_words.addElement(ts);
                list_words.setListData(lm_words.sort().toArray());
            }
            
            list_selection.setListData(lm_selection.sort().toArray());
        }
        list_selection.clearSelection();
    }

    /**
     * Takes terms from the front of lm_words in its current order, which is by frequency or by
     * name depending on the radio buttons. Any exception stops the loop, and the terms already
     * moved stay in the selection.
     */
    protected void add10WordsToSelection() {
        for (int i = 0; i < 10; i++) {
            try {
                TermInfo ts = lm_words.removeFirst();
                lm_selection.addElement(ts);
            } catch (Exception e) {
                break;
            }
        }
        // Both JLists are reloaded only once, after the loop ends.
        list_selection.setListData(lm_selection.toArray());
        list_words.setListData(lm_words.toArray());
        // deselect anything
        list_words.clearSelection();
    }

    /**
     * Works like add10WordsToSelection, but takes from lm_phrases.
     */
    protected void add10PhrasesToSelection() {
        for (int i = 0; i < 10; i++) {
            try {
                TermInfo ts = lm_phrases.removeFirst();
                lm_selection.addElement(ts);
            } catch (Exception e) {
                break;
            }
        }
        list_selection.setListData(lm_selection.toArray());
        list_phrases.setListData(lm_phrases.toArray());
        // deselect anything
        list_phrases.clearSelection();
    }

    /**
     * Works like addPhraseToSelection: the word is added only if it was still in lm_words, and the
     * word list is always reloaded and cleared.
     */
    protected void addWordToSelection(TermInfo ts) {
        // first remove from topic list
        // then add it to selection
        if (lm_words.removeElement(ts)){
            lm_selection.addElement(ts);
            list_selection.setListData(lm_selection.toArray());
        }
        
        list_words.setListData(lm_words.toArray());
        
        // deselect anything
        list_words.clearSelection();
    }

    /**
     * add a user entered term. the term is selected
     * and put in the list of selected terms.
     */
    protected void addUserEnteredTerm(String term) {
        // search the term in all our existing lists of terms
        // search in top words
        for (TermInfo t : this.lm_words.getList()) {
            // The search order is words, phrases, selection, then the index. The first
            // case-insensitive match wins, so typing "Hello" moves a listed "hello" instead of
            // creating a new term.
            if (term.equalsIgnoreCase(t.getText())) {
                // found it !
                addWordToSelection(t);
                TermSelectionDia.this.contentPane.repaint();
                t_userEntered.setText("");
                return;
            }
        }

        // in phrases ?
        for (TermInfo t : this.lm_phrases.getList()) {
            if (term.equalsIgnoreCase(t.getText())) {
                addPhraseToSelection(t);
                TermSelectionDia.this.contentPane.repaint();
                t_userEntered.setText("");
                return;
            }
        }

        // already in selection ?
        for (TermInfo t : lm_selection.getList()) {
            // A term that is already selected only shows a message; the text stays in the field.
            if (term.equalsIgnoreCase(t.getText())) {
                JOptionPane.showMessageDialog(this,  "Term \""+term+"\" alredy in selection list, ignored");
                return;
            }
        }

        
        // if still here, we need to construct a term object, create a TermInfo and add it
        // to the selection
        // check if the term is is contained in the index
        TermInfo termInfo = null;
        try {
            // Only terms that are in neither source list and not yet selected reach this lookup.
            // An exception and a null result each show their own message and leave the field
            // unchanged.
            termInfo = this.termProcess.getFromTermEntered(term);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Term \"" + term + "\" not found, error " + e);
            return;
        }
        
        if (termInfo == null) {
            JOptionPane.showMessageDialog(this,
                    "Term \"" + term + "\" not found in "
                    + "content database, ignored");
            return;
        } else {
            // else it's ok, add the TermInfo as a new selected TermInfo
            this.lm_selection.addElement(termInfo);
            list_selection.setListData(lm_selection.toArray());
            // update gui
            TermSelectionDia.this.contentPane.repaint();
            t_userEntered.setText("");
            return;
        }
    }
    
    
    /**
     * Goes through the set in the set's own order and prints each term to standard output.
     * addSingleTerm gives no message for terms it skips.
     */
    protected void addListOfTerms(Set<String> termsSet) {
        for (String term : termsSet){
            
            System.out.println("trying to add: "+term);
            addSingleTerm(term);
            
        }
    }
    
    /**
     * like addUserEnteredTerm, but silently ignores terms that are already
     * selected or cannot be found.
     */
    private void addSingleTerm(String term) {
        // search the term in all our existing lists of terms
        // search in top words
        for (TermInfo t : this.lm_words.getList()) {
            // Same search order as addUserEnteredTerm, but with no message boxes.
            if (term.equalsIgnoreCase(t.getText())) {
                // found it !
                addWordToSelection(t);
                TermSelectionDia.this.contentPane.repaint();
                t_userEntered.setText("");
                return;
            }
        }
        // in phrases ?
        for (TermInfo t : this.lm_phrases.getList()) {
            if (term.equalsIgnoreCase(t.getText())) {
                addPhraseToSelection(t);
                TermSelectionDia.this.contentPane.repaint();
                t_userEntered.setText("");
                return;
            }
        }
        // already in selection ?
        for (TermInfo t : lm_selection.getList()) {
            // Silently skips a term already selected. If the set holds both "Hello" and "hello",
            // the first one to arrive is added and the second one returns here.
            if (term.equalsIgnoreCase(t.getText())) {
                return;
            }
        }
        // if still here, we need to construct a term object, create a TermInfo and add it to the selection
        // check if the term is is contained in the index
        TermInfo termInfo = null;
        try {
            // A lookup exception is only printed; the term is skipped and the loop in
            // addListOfTerms goes on.
            termInfo = this.termProcess.getFromTermEntered(term);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        if (termInfo == null) {
            return;
        } else {
            // else it's ok, add the TermInfo as a new selected TermInfo
            this.lm_selection.addElement(termInfo);
            list_selection.setListData(lm_selection.toArray());
            // update gui
            TermSelectionDia.this.contentPane.repaint();
            t_userEntered.setText("");
            return;
        }
    }    
    


    /**
     * Sets the Substance look and feel, builds a TermController from the given arguments and opens
     * the dialog with no pre-selected terms. The dialog gets its lists from the controller through
     * initData.
     */
    public static void main(String[] args) throws Exception {
        try {
            UIManager.setLookAndFeel(new SubstanceBusinessLookAndFeel());
        } catch (UnsupportedLookAndFeelException e) {
            // A look and feel that cannot be set becomes a RuntimeException, so the dialog never
            // opens.
            throw new RuntimeException("Substance failed to set");
        }

        // test
        TermController termProcess = new TermController(null, 1,
                "ecoustic");

        List<TermInfo> topW = new ArrayList<TermInfo>();
        topW.add(new TermInfo(new Term("", "hello"), 3.0));
        topW.add(new TermInfo(new Term("", "world"), 2.0));
        topW.add(new TermInfo(new Term("", "sortMe"), 1.0));
        List<TermInfo> topP = new ArrayList<TermInfo>();
        topP.add(new TermInfo(new Term("", "hello phrases"), 1.0));
        TermSelectionDia td = new TermSelectionDia(new JFrame(), termProcess, null);
    }
}
