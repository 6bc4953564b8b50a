/*
 * Shows a TreePanel built from a database connection in the centre of an internal frame, with a
 * control tool bar on the leading edge. The tool bar forwards its settings directly to the tree
 * panel: labels on or off, one of three interaction modes, and a maximum depth. The frame
 * registers itself as an observer of the tree panel, so selecting or deselecting a node updates
 * the object properties panel on the tool bar. The load, layout and snapshot callbacks do nothing.
 * When the frame closes, the collector's components and edit menu are switched back on.
 */
package org.talberio.studio.hierarchicalpiechartview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.talberio.studio.Collector;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.hierarchicalpiechartview.gui.InfiniteProgressPanel;
import org.talberio.studio.hierarchicalpiechartview.gui.RingsPanelObserver;
import org.talberio.studio.hierarchicalpiechartview.rings.RingsTreeLevel;
import org.talberio.studio.hierarchicalpiechartview.test.ObjectPropertiesPanel;
import org.talberio.studio.hierarchicalpiechartview.test.TreeNode;
import org.talberio.studio.hierarchicalpiechartview.test.TreePanel;
import org.talberio.studio.hierarchicalpiechartview.test.TreePanelInteractionMode;
import org.talberio.studio.hierarchicalpiechartview.test.TreePanelObserver;

public class HierarchicalPieChartView extends MyInternalFrame implements TreePanelObserver, RingsPanelObserver {

    private static final long serialVersionUID = 1L;

    private InfiniteProgressPanel progressCircle;

    /**
     * Supplies the preferred frame size and receives the re-enable calls when this frame closes.
     */
    private final Collector collector; // The parent Collector
    private Connection connection;
    private TreePanel treePanel;
    private ObjectPropertiesPanel objectPropertiesPanel;
    private JToolBar graphToolBar;

    /**
     * Creates a new Hierarchical Pie Chart view for the specified connection <code>c</code>.
     * 
     * @param frameTitle
     *            the title of the frame.
     * @param collector
     *            the collector which instantiated this class.
     * @param c
     *            the database connection to use.
     */
    public HierarchicalPieChartView(String frameTitle, Collector collector, Connection c) {
        this.setTitle(frameTitle);
        this.collector = collector;
        this.connection = c;
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Starts at the collector's size. The constructor then asks to maximise the frame after it
        // is shown.
        this.setPreferredSize(new Dimension(collector.getWidth(), collector.getHeight()));

        // Registered before the contents are built. With DISPOSE_ON_CLOSE, closing the frame fires
        // internalFrameClosed.
        addActionListeners();

        // The tree panel must exist before setUpGraphToolBar, because that method calls
        // toggleSelect.doClick(), whose listener immediately calls treePanel.setInteractionMode.
        // Swapping the order would raise a NullPointerException.
        treePanel = new TreePanel(connection);
        treePanel.addTreePanelObserver(this);
        this.setUpGraphToolBar();

        Container mainLayoutComponent = getContentPane();
        mainLayoutComponent.setLayout(new BorderLayout());
        // BEFORE_LINE_BEGINS puts the tool bar at the leading edge, which is the left side in a
        // left-to-right layout.
        mainLayoutComponent.add(graphToolBar, BorderLayout.BEFORE_LINE_BEGINS);
        mainLayoutComponent.add(treePanel, BorderLayout.CENTER);

        pack();
        this.setVisible(true);

        try {
            // The frame can refuse maximising. In that case the exception is only printed and the
            // frame keeps its packed size.
            this.setMaximum(true);
        } catch (final PropertyVetoException ex) {
            ex.printStackTrace();
        }
    }

    private void setUpGraphToolBar() {
        graphToolBar = new JToolBar("Graph Control");
        // The width is fixed at 350 pixels. The height comes from whatever height the frame has at
        // this moment.
        graphToolBar.setPreferredSize(new Dimension(350, this.getHeight()));
        graphToolBar.setFloatable(false);
        graphToolBar.setRollover(true);
        graphToolBar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // Top Panel
        JPanel topPanel = new JPanel();
        topPanel.setBorder(BorderFactory.createTitledBorder("Graph Tools"));
        topPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        // The check box spans all six grid columns, and each of the three mode toggles below takes
        // two of them (starting at x = 0, 2 and 4).
        c.gridwidth = 6;
        c.insets = new Insets(5, 0, 5, 0);

        JCheckBox chkShowLabels = new JCheckBox("Show Labels");
        chkShowLabels.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                // The check box's new state is passed straight through, so the tree panel never
                // keeps a separate flag in this class.
                boolean showLabels = ((AbstractButton) ev.getSource()).getModel().isSelected();
                treePanel.setShowLabels(showLabels);
            }
        });
        topPanel.add(chkShowLabels, c);

        // -----------------
        // Interaction Mode
        // -----------------

        // Select Mode
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.insets = new Insets(5, 0, 5, 2);

        JToggleButton toggleSelect = new JToggleButton("Select");
        toggleSelect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                // The guard makes the toggle act only when it ends up selected. Within the button
                // group, a deselect event changes nothing.
                if (((JToggleButton) ev.getSource()).isSelected())
                    treePanel.setInteractionMode(TreePanelInteractionMode.SELECT);
            }
        });
        topPanel.add(toggleSelect, c);
        // Clicking runs the listener, so the tree panel starts in SELECT mode before the other
        // toggles exist.
        toggleSelect.doClick();

        // Drag Mode
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 2;
        c.insets = new Insets(5, 2, 5, 2);

        JToggleButton toggleDrag = new JToggleButton("Drag");
        toggleDrag.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                if (((JToggleButton) ev.getSource()).isSelected())
                    treePanel.setInteractionMode(TreePanelInteractionMode.DRAG);
            }
        });
        topPanel.add(toggleDrag, c);

        // Zoom Mode
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 4;
        c.gridy = 1;
        c.gridwidth = 2;
        c.insets = new Insets(5, 2, 5, 0);

        JToggleButton toggleZoom = new JToggleButton("Zoom");
        toggleZoom.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                if (((JToggleButton) ev.getSource()).isSelected())
                    treePanel.setInteractionMode(TreePanelInteractionMode.ZOOM);
            }
        });
        topPanel.add(toggleZoom, c);

        // The group makes the three toggles mutually exclusive, so at most one interaction mode
        // button shows as active.
        ButtonGroup interactionModeGroup = new ButtonGroup();
        interactionModeGroup.add(toggleSelect);
        interactionModeGroup.add(toggleDrag);
        interactionModeGroup.add(toggleZoom);

        // This only keeps the visual state in line with the doClick above. setSelected fires no
        // action event, so the mode is not set a second time.
        toggleSelect.setSelected(true);

        // Level Options
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 3;
        c.insets = new Insets(5, 0, 5, 3);
        topPanel.add(new JLabel("Taxonomy depth:"), c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 3;
        c.gridy = 2;
        c.gridwidth = 3;
        c.insets = new Insets(5, 3, 5, 0);
        // The selected index is passed to setMaxLevels unchanged. The label positions in this
        // array therefore double as level numbers, and the ALL_LEVELS entry is matched by
        // comparing the index with ALL_LEVELS.getLevel().
        final String[] levelValues =
                {RingsTreeLevel.ALL_LEVELS.getLabel(), RingsTreeLevel.ONE.getLabel(), RingsTreeLevel.TWO.getLabel(),
                        RingsTreeLevel.THREE.getLabel(), RingsTreeLevel.FOUR.getLabel()};
        final JComboBox comboBoxMaxLevels = new JComboBox(levelValues);
        // The initial selection is the index equal to ALL_LEVELS.getLevel(), which is the entry
        // the listener maps to no limit.
        comboBoxMaxLevels.setSelectedIndex(RingsTreeLevel.ALL_LEVELS.getLevel());
        comboBoxMaxLevels.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ev) {
                // Boxing to Integer lets equals compare the index with the autoboxed getLevel()
                // value. A match sends null, meaning no limit, and any other index is used as the
                // depth.
                final Integer selectedIndex = ((JComboBox) ev.getSource()).getSelectedIndex();
                if (selectedIndex.equals(RingsTreeLevel.ALL_LEVELS.getLevel()))
                    treePanel.setMaxLevels(null);
                else
                    treePanel.setMaxLevels(selectedIndex);
            }
        });
        topPanel.add(comboBoxMaxLevels, c);

        // Object Properties Panel
        objectPropertiesPanel = new ObjectPropertiesPanel();
        TitledBorder objectHierarchyPanelBorder = BorderFactory.createTitledBorder("Object Properties");
        objectPropertiesPanel.setBorder(objectHierarchyPanelBorder);

        // Layout the tool bar panels from top to bottom
        graphToolBar.setLayout(new GridBagLayout());
        // These are separate constraints for the tool bar itself. Rows 1 and 2 split extra height
        // 0.2 to 0.8 between the tools panel and the properties panel, and both stretch to full
        // width.
        GridBagConstraints c1 = new GridBagConstraints();
        c1.fill = GridBagConstraints.BOTH;
        c1.gridx = 0;
        c1.gridy = 1;
        c1.weightx = 1;
        c1.weighty = 0.2;
        graphToolBar.add(topPanel, c1);

        c1.fill = GridBagConstraints.BOTH;
        c1.gridx = 0;
        c1.gridy = 2;
        c1.weightx = 1;
        c1.weighty = 0.8;
        graphToolBar.add(objectPropertiesPanel, c1);
    }

    private void addActionListeners() {
        this.addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosed(InternalFrameEvent ev) {
                // Runs once the frame is disposed and switches the collector's dp components and
                // edit menu back on.
                collector.dp.enableDPcomponents(true);
                collector.enableEditMenu(true);
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talberio.studio.hierarchicalpiechartview.test.TreePanelObserver#treeLoaded(org.talberio.studio.hierarchicalpiechartview.test.TreeNode)
     */
    public void treeLoaded(TreeNode root) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talberio.studio.hierarchicalpiechartview.test.TreePanelObserver#treeLayouted(org.talberio.studio.hierarchicalpiechartview.test.TreeNode)
     */
    public void treeLayouted(TreeNode root) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talberio.studio.hierarchicalpiechartview.test.TreePanelObserver#treeSnapshotCreated(java.awt.image.BufferedImage)
     */
    public void treeSnapshotCreated(BufferedImage image) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talberio.studio.hierarchicalpiechartview.test.TreePanelObserver#treeNodeSelected(org.talberio.studio.hierarchicalpiechartview.test.TreeNode)
     */
    public void treeNodeSelected(TreeNode node) {
        // A null node is ignored, so the properties panel keeps its current content. Clearing
        // happens only through treeNodeDeselected.
        if (node != null) {
            objectPropertiesPanel.setSelectedNode(node);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talberio.studio.hierarchicalpiechartview.test.TreePanelObserver#treeNodeDeselected()
     */
    public void treeNodeDeselected() {
        // Clears whatever node the properties panel is showing.
        objectPropertiesPanel.deselectSelectedNode();
    }
}
