/*
 * Shows names as radio buttons for a single choice or check boxes for several, and collects the
 * choice into a list. The button listener stores the first whitespace-separated token of each
 * chosen name, releases the semaphore given to the constructor and disposes the dialog. A caller
 * constructs the dialog, calls showSelection, waits on the semaphore and only then reads
 * getSelectedName. Reading earlier can return an empty or partly filled list.
 */
package com.ga.condor.people.crohn.gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SelectionDialog extends JDialog{

    private static final long serialVersionUID = 1L;
    /**
     * Released once per click of the button, which lets a thread blocked on it go on and read the
     * selection.
     */
    private final Semaphore                           sem;
    /**
     * Only ever added to, never cleared, so calling showSelection again on the same instance
     * appends to the earlier result.
     */
    private List<String>                              selectedNames = new LinkedList<String>();
    private boolean                                   multiSelection;

    public SelectionDialog(Frame frame, Semaphore sem, boolean multiSelection) throws InterruptedException {
        super(frame);
        this.sem = sem;
        this.multiSelection = multiSelection;

    }

    public void showSelection(List<String> names, String sentence)
    {
        final List<JRadioButton> buttonList = new LinkedList<JRadioButton>();
        final List<JCheckBox> checkboxList = new LinkedList<JCheckBox>();
        JPanel jp = new JPanel();
        ButtonGroup bg = new ButtonGroup();
        // The window's close control neither disposes the dialog nor releases the semaphore, so
        // the button is the path that ends a waiting caller.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        jp.setLayout(new GridLayout(0, 1, 0, 0));

        jp.add(new JLabel("<html><i>"+sentence+"</i></html>"));
        if (this.multiSelection)
        {
            for (String trueName : names) {
                JCheckBox jcb = new JCheckBox();
                // The raw name is kept as the component name so the listener can read it back
                // without the HTML markup put into the text.
                jcb.setName(trueName);
                jcb.setText("<html><b>"+trueName+" </b></html>");
                checkboxList.add(jcb);
                jp.add(jcb);
            }
        }
        else
        {
            for (String trueName : names) {
                JRadioButton jrb = new JRadioButton();
                jrb.setName(trueName);
                jrb.setText("<html><b>"+trueName+" </b></html>");
                bg.add(jrb);
                buttonList.add(jrb);
                jp.add(jrb);
            }
            // Preselecting the first button means single mode yields exactly one name for a
            // non-empty list; an empty list yields none.
            if (buttonList.size() > 0)
            {
                buttonList.get(0).setSelected(true);
            }
        }

        JButton jb = new JButton("Take selected one");
        jb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (!multiSelection){
                    // Only the first token is stored, so "Anna Maria Smith" becomes "Anna".
                    for (JRadioButton jrb : buttonList) {
                        if (jrb.isSelected()) {
                            //Use only first part of trueName
                            selectedNames.add((jrb.getName().split("\\s"))[0]);
                            break;
                        }
                    }
                } else {
                    for (JCheckBox jcb : checkboxList) {
                        if (jcb.isSelected()) {
                            //Use only first part of trueName
                            selectedNames.add((jcb.getName().split("\\s"))[0]);
                        }
                    }
                }
                // Names are added before the release, so a thread that acquires the semaphore sees
                // the filled list.
                SelectionDialog.this.sem.release();
                SelectionDialog.this.dispose();
            }
        });

        jp.add(jb);

        // Adds an empty row beneath the button in the one-column grid.
        jp.add(new JLabel());


        this.setLocationRelativeTo(null);
        this.setTitle("Please select...");
        JScrollPane pane = new JScrollPane(jp);
        pane.getVerticalScrollBar().setUnitIncrement(16);
        this.getContentPane().add(pane);
        this.pack();
        this.setVisible(true);
        this.setAlwaysOnTop(true);

    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<String> getSelectedName()
    {
        return this.selectedNames;
    }
}
