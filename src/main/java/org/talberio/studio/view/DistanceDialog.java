/*
 * Modal Swing dialog that collects a DistanceConf: whether to keep only the top N nodes by
 * betweenness and, when mode is 0, whether to extrapolate removed nodes over 2 and 3 degrees, and
 * with what weight factors. The constructor builds and lays out the controls, then calls
 * setVisible(true); because the dialog is modal, that call blocks, so the caller reads
 * getDistanceConf() once the constructor has returned. itemStateChanged keeps a chain of
 * enablement in which top N gates the 2nd-degree option and the 2nd-degree option gates the
 * 3rd-degree one. actionPerformed validates the fields on OK, or clears the flags on Cancel or
 * window close, and then disposes the dialog.
 */
package org.talberio.studio.view;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DistanceDialog extends JDialog implements ActionListener, ItemListener
{
    /**
     * A value of 0 adds the extrapolation checkboxes and panels to the layout. Any other value
     * leaves them out of the layout, although they are still created and still handled by the
     * listeners.
     */
    private int mode;
    /**
     * This is the upper bound accepted for topN. It is also the starting text of tf_topN and is
     * shown as the total number of nodes.
     */
    int maxTopN;
    private float groupDensity;
    /**
     * Each checkbox is followed by the panel of controls it enables, and the indentation mirrors
     * that dependency.
     */
    JCheckBox cb_doTopN;
        JPanel pan_topN;
            JLabel lbl_selectTopN;
            JLabel lbl_select_info;
            JTextField tf_topN;
        JCheckBox cb_do2ndDegree;
        JPanel pan_2ndDegree;
            JLabel lbl_2ndDegree;
            JTextField tf_factor2ndDegree;
        JCheckBox cb_do3rdDegree;
        JPanel pan_3rdDegree;
            JLabel lbl_3rdDegree;
            JTextField tf_factor3rdDegree;
    JButton btn_OK;
    JButton btn_Cancel;
    // Default values
    private DistanceConf distanceConf = new DistanceConf();

    /**
     * 
     * @param owner
     * @param maxTopN
     * @param groupDensity
     * @param mode
     *            0 shows the options for extrapolating removed nodes over 2 and 3 degrees; any other value hides
     *            them.
     */
    public DistanceDialog(Frame owner, int maxTopN, float groupDensity, int mode)
    {
        // MODALITY, Title
        super(owner, "Select top N nodes by BC", true);
        this.mode = mode;

        this.maxTopN = maxTopN;
        this.groupDensity = groupDensity;
        setSize(300, 370);
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
        // DO_NOTHING_ON_CLOSE: closing the window is handled like a click on the Cancel button.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // The synthetic event has btn_Cancel as its source, so actionPerformed takes its cancel
        // branch: any source other than btn_OK leads there.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent winEvt)
            {
                actionPerformed(new ActionEvent(btn_Cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
            }
        });
        setResizable(false);
        cb_doTopN = new JCheckBox("Select top N nodes by BC                                                    ", false);
        cb_doTopN.addItemListener(this);
        pan_topN = new JPanel(new FlowLayout());
        lbl_selectTopN = new JLabel("top N nodes ");
        // The field starts at maxTopN, the largest value the OK check accepts.
        tf_topN = new JTextField(maxTopN + "", 6);
        lbl_select_info = new JLabel("(min. 0, max. " + maxTopN + ")");
        // The top-N controls start disabled to match the unchecked cb_doTopN, and itemStateChanged
        // enables them.
        lbl_selectTopN.setEnabled(false);
        lbl_select_info.setEnabled(false);
        tf_topN.setEnabled(false);
        pan_topN.add(lbl_selectTopN);
        pan_topN.add(tf_topN);
        pan_topN.add(lbl_select_info);

        cb_do2ndDegree = new JCheckBox("Extrapolate removed nodes over 2 degrees", false);
        cb_do2ndDegree.addItemListener(this);
        // The 2nd-degree checkbox stays disabled until cb_doTopN is selected, and cb_do3rdDegree
        // likewise waits for cb_do2ndDegree.
        cb_do2ndDegree.setEnabled(false);
        pan_2ndDegree = new JPanel(new FlowLayout());
        lbl_2ndDegree = new JLabel("Weight extrapolated edges with factor ");
        tf_factor2ndDegree = new JTextField("0.25", 3);
        lbl_2ndDegree.setEnabled(false);
        tf_factor2ndDegree.setEnabled(false);
        pan_2ndDegree.add(lbl_2ndDegree);
        pan_2ndDegree.add(tf_factor2ndDegree);

        cb_do3rdDegree = new JCheckBox("Extrapolate removed nodes over 3 degrees", false);
        cb_do3rdDegree.addItemListener(this);
        cb_do3rdDegree.setEnabled(false);
        pan_3rdDegree = new JPanel(new FlowLayout());
        lbl_3rdDegree = new JLabel("Weight extrapolated edges with factor ");
        tf_factor3rdDegree = new JTextField("0.1", 3);
        lbl_3rdDegree.setEnabled(false);
        tf_factor3rdDegree.setEnabled(false);
        pan_3rdDegree.add(lbl_3rdDegree);
        pan_3rdDegree.add(tf_factor3rdDegree);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btn_OK = new JButton("OK");
        btn_OK.addActionListener(this);
        btn_Cancel = new JButton("Cancel");
        panel.add(btn_Cancel);
        btn_Cancel.addActionListener(this);
        panel.add(btn_OK);

        // <pack everything into a BoxLayout and add it>
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
        panel1.add(Box.createVerticalStrut(30));
        
        JLabel label = new JLabel("Select top N nodes by betweenness");
        label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        panel1.add(label);
        panel1.add(Box.createVerticalStrut(20));
        panel1.add(new JLabel("total nr of nodes: " + maxTopN));
        panel1.add(new JLabel("group density of graph: " + groupDensity));
        panel1.add(Box.createVerticalStrut(30));
        panel1.add(cb_doTopN);
        panel1.add(pan_topN);
        panel1.add(Box.createVerticalStrut(20));
        // Only mode 0 places the extrapolation rows in the layout, so in any other mode the user
        // cannot reach them.
        if (this.mode == 0){
            panel1.add(cb_do2ndDegree);
            panel1.add(pan_2ndDegree);
            panel1.add(Box.createVerticalStrut(15));
            panel1.add(cb_do3rdDegree);
            panel1.add(pan_3rdDegree);
            panel1.add(Box.createVerticalStrut(35));
        }
        panel1.add(panel);
        panel1.add(Box.createVerticalStrut(5));
        // </pack everything into a BoxLayout and add it>
        setContentPane(panel1);

        // pack() sizes the dialog to the preferred size of its content, replacing the 300x370 set
        // earlier.
        pack();
        // On a modal dialog this call blocks until dispose(), so the constructor returns only
        // after OK, Cancel or a window close.
        setVisible(true);
    }

    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        // For a JCheckBox, getItem() is the checkbox itself, so identity comparison picks the
        // branch.
        Object source = evt.getItem();

        if (source == cb_doTopN)
        {
            // Selecting top N re-enables the 2nd-degree checkbox. Its factor field and the
            // 3rd-degree checkbox are enabled only if it is already selected, and the same rule
            // then applies one level down.
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                lbl_selectTopN.setEnabled(true);
                lbl_select_info.setEnabled(true);
                tf_topN.setEnabled(true);
                cb_do2ndDegree.setEnabled(true);

                if (cb_do2ndDegree.isSelected())
                {
                    lbl_2ndDegree.setEnabled(true);
                    tf_factor2ndDegree.setEnabled(true);
                    cb_do3rdDegree.setEnabled(true);

                    if (cb_do3rdDegree.isSelected())
                    {
                        lbl_3rdDegree.setEnabled(true);
                        tf_factor3rdDegree.setEnabled(true);
                    }
                }
                else
                {
                    lbl_2ndDegree.setEnabled(false);
                    tf_factor2ndDegree.setEnabled(false);
                    cb_do3rdDegree.setEnabled(false);
                    lbl_3rdDegree.setEnabled(false);
                    tf_factor3rdDegree.setEnabled(false);
                }

            }
            else
            {
                // Deselecting these boxes first fires nested itemStateChanged calls for them. The
                // explicit disables that follow then leave every dependent control off.
                cb_do2ndDegree.setSelected(false);
                cb_do3rdDegree.setSelected(false);
                lbl_selectTopN.setEnabled(false);
                lbl_select_info.setEnabled(false);
                tf_topN.setEnabled(false);
                cb_do2ndDegree.setEnabled(false);
                lbl_2ndDegree.setEnabled(false);
                tf_factor2ndDegree.setEnabled(false);
                cb_do3rdDegree.setEnabled(false);
                lbl_3rdDegree.setEnabled(false);
                tf_factor3rdDegree.setEnabled(false);
            }
        }
        else if (source == cb_do2ndDegree)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                lbl_2ndDegree.setEnabled(true);
                tf_factor2ndDegree.setEnabled(true);
                cb_do3rdDegree.setEnabled(true);

                if (cb_do3rdDegree.isSelected())
                {
                    lbl_3rdDegree.setEnabled(true);
                    tf_factor3rdDegree.setEnabled(true);
                }
            }
            else
            {
                // As with top N, unchecking the 2nd degree also unchecks and disables the 3rd
                // degree, so the 3rd degree is never selected without the 2nd.
                cb_do3rdDegree.setSelected(false);
                lbl_2ndDegree.setEnabled(false);
                tf_factor2ndDegree.setEnabled(false);
                cb_do3rdDegree.setEnabled(false);
                lbl_3rdDegree.setEnabled(false);
                tf_factor3rdDegree.setEnabled(false);
            }
        }

        else if (source == cb_do3rdDegree)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                lbl_3rdDegree.setEnabled(true);
                tf_factor3rdDegree.setEnabled(true);
            }
            else
            {
                lbl_3rdDegree.setEnabled(false);
                tf_factor3rdDegree.setEnabled(false);
            }
        }
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == btn_OK)
        {
            if (cb_doTopN.isSelected())
            {
                int topN;
                try
                {
                    // On a parse failure the text is reset to maxTopN and the method returns
                    // before dispose(), so the dialog stays open for another try.
                    topN = Integer.parseInt(tf_topN.getText());
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(this,
                            "Could not parse number for topN: please enter a valid number", "Dialog",
                            JOptionPane.ERROR_MESSAGE);
                    tf_topN.setText(maxTopN + "");
                    return;
                }
                // Accepted values are 1 to maxTopN. For example, with maxTopN 3 the values 0 and 4
                // are rejected and 1, 2 and 3 pass. This error leaves the field text unchanged.
                if ((topN > maxTopN) || ((topN <= 0)))
                {
                    JOptionPane.showMessageDialog(this,
                            "TopN is too small or too big: please enter a valid number", "Dialog",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Fields are written as each value is validated. If a factor later fails to parse,
                // doTopN and topN are already set while the dialog stays open, and the next OK
                // overwrites them.
                distanceConf.doTopN = true;
                distanceConf.topN = topN;
                // The assignment both stores the checkbox state and branches on it. do3rdDegree is
                // written only inside this branch.
                if (distanceConf.do2ndDegree = cb_do2ndDegree.isSelected())
                {
                    float degree = 0;
                    try
                    {
                        degree = Float.parseFloat(tf_factor2ndDegree.getText());
                    }
                    catch (Exception e)
                    {
                        JOptionPane.showMessageDialog(this,
                                "Could not parse number for 2nd Degree: please enter a valid number", "Dialog",
                                JOptionPane.ERROR_MESSAGE);
                        tf_topN.setText(maxTopN + "");
                        return;
                    }
                    distanceConf.factor2ndDegree = degree;
                    if (distanceConf.do3rdDegree = cb_do3rdDegree.isSelected())
                    {
                        degree = 0;
                        try
                        {
                            degree = Float.parseFloat(tf_factor3rdDegree.getText());
                        }
                        catch (Exception e)
                        {
                            JOptionPane.showMessageDialog(this,
                                    "Could not parse number for 3rd Degree: please enter a valid number", "Dialog",
                                    JOptionPane.ERROR_MESSAGE);
                            tf_topN.setText(maxTopN + "");
                            return;
                        }
                        distanceConf.factor3rdDegree = degree;
                    }
                }
                // dispose() ends the modal wait, letting the constructor return with distanceConf
                // filled in.
                dispose();
            }
            else
            {
                // OK with top N unchecked clears the three flags. topN and the factors keep
                // whatever values they held before.
                distanceConf.doTopN = false;
                distanceConf.do2ndDegree = false;
                distanceConf.do3rdDegree = false;
                dispose();
            }
        }
        else
        {// cancel
            // Cancel and window close share this path. The flags are cleared so that a caller
            // checking doTopN ignores the numeric fields.
            distanceConf.doTopN = false;
            distanceConf.do2ndDegree = false;
            distanceConf.do3rdDegree = false;
            dispose();
        }
    }

    /**
     * 
     * @param textField
     * @return the field's text parsed as int, or 0 if it is not a valid number
     */
    public static int getValue(JTextField textField)
    {
        // Only NumberFormatException is caught. Text such as "abc" yields 0, which the caller
        // cannot tell apart from a typed 0.
        int n;
        try
        {
            n = Integer.parseInt(textField.getText());
        }
        catch (NumberFormatException ne)
        {
            n = 0;
        }
        return n;
    }

    /**
     * When this dialog gets closed by btn_OK, then the DistanceConf, getting filled with the users input, can be
     * accessed as follows:
     * 
     * @return DistanceConf
     */
    public DistanceConf getDistanceConf()
    {
        // The same instance is returned on every call, and actionPerformed writes its fields in
        // place.
        return distanceConf;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to a DistanceDialog. Its public
     * fields start at false and 0 until actionPerformed sets them.
     */
    public class DistanceConf
    {
        public boolean doTopN;
        public int topN;
        public boolean do2ndDegree;
        public boolean do3rdDegree;
        public float groupDegree;
        public float factor2ndDegree;
        public float factor3rdDegree;
    }

    public static void main(String[] args)
    {
        // The demo uses 3 nodes, group density 2 and mode 0, so the extrapolation rows are shown.
        // The constructor itself already displays the dialog.
        new DistanceDialog(null, 3, 2, 0).setVisible(true);

    }
}
