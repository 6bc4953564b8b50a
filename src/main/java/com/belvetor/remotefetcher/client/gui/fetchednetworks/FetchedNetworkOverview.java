/*
 * Shows one table row per fetched-network proxy received from the server and lets the user hand
 * the datasets of the selected rows to registered observers. Construction runs updateData, which
 * fills networkProxies and the table, before initializeGUI places that table in a scroll pane, so
 * the table exists when it is laid out. The update button repeats updateData and swaps in a fresh
 * model. The selection button maps each selected row index back to networkProxies by position,
 * fetches that configuration's dataset over a remote connection and passes the collected list to
 * every observer through publishFetchedResults.
 */
package com.belvetor.remotefetcher.client.gui.fetchednetworks;

import com.belvetor.remotefetcher.client.gui.fetchednetworks.worker.FetchedNetworkProxyReceiver;
import com.belvetor.remotefetcher.client.remote.WikiRemoteConnection;
import com.symevo.remotefetcher.model.dto.DatasetDTO;
import com.symevo.remotefetcher.model.dto.FetchedNetworkProxy;
import com.symevo.remotefetcher.model.exception.JerseyException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FetchedNetworkOverview extends JPanel {


	private static final long serialVersionUID = 1L;

	//Observer pattern implementation
	private final List<IFetchedNetworkObserver> observers = new LinkedList<>();

	// Actual GUI
	private JTable table;
	private DefaultTableModel tableModel;
	/**
	 * Header order must match the order of the values placed in each row by updateData, and its
	 * length sets the width of every row.
	 */
	private String[] tableColumnNames = new String[]{
			"Config-ID",
			"Name",
			"Interruption Date TS",
			"Max # of Iterations",
			"Repeat interval",
			"Repeat TU",
			"First run",
			"Last run",
			"# Networks"
	};
	/**
	 * Rebuilt by each successful updateData, with one row per entry of networkProxies at the same
	 * index.
	 */
	Object[][] data;
	private final JButton btnUpdate = new JButton("Update data");
	private final JButton btnSelectedNetworks = new JButton("Get selected networks");
	//Data
	List<FetchedNetworkProxy> networkProxies;

	/**
	 * Constructor with 1 observer.
	 * @param observer
	 */
	public FetchedNetworkOverview(final IFetchedNetworkObserver observer) {
		// Delegates first, so the table is already filled before the observer is registered and no
		// observer is notified during construction.
		this();
		observers.add(observer);
	}

	/**
	 * Constructor without observer.
	 * After calling this constructor, you will need to add observer manually to this object
	 */
	public FetchedNetworkOverview(){
		// Must precede initializeGUI, because the table is only created here while it is still
		// null, and initializeGUI wraps it in the scroll pane.
		updateData();
		initializeGUI();
		addActionListeners();
		performDefaultOperations();
	}
	/**
	 * Adds an observer
	 * @param observer
	 */
	public void addObserver(final IFetchedNetworkObserver observer){
		observers.add(observer);
	}
	/**
	 * Removes an observer
	 * @param observer
	 */
	public void removeObserver(final IFetchedNetworkObserver observer){
		observers.remove(observer);
	}
	/**
	 * Adds all action listeners to the GUI components
	 */
	private void addActionListeners() {
		btnUpdate.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent event) {
				updateData();
			}
		});
		btnSelectedNetworks.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent event) {
				WikiRemoteConnection remote = new WikiRemoteConnection();
				if(table.getSelectedColumnCount()==0){
					System.err.println("You must select at least 1 element in the table.");
				} else {
					List<DatasetDTO> datasets = new LinkedList<>();
					// Row indices index networkProxies directly, which holds because model row i
					// was built from networkProxies.get(i) and no sorter is set. A configuration
					// whose fetch throws is printed and skipped, so with rows 0 and 2 selected and
					// the second fetch failing, observers get a one-element list.
					for(int i=0;i<table.getSelectedRows().length;i++){
						int selectedRowIndex = table.getSelectedRows()[i];
						int configurationId = networkProxies.get(selectedRowIndex).getConfig().getId();
						DatasetDTO dataset;
						try {
							 dataset = remote.getFetchedWikiNetworksForConfiguration(configurationId);
							 datasets.add(dataset);
						} catch (JerseyException e) {
							e.printStackTrace();
						}
					}
					publishFetchedResults(datasets);
				}
			}
		});
	}
	/**
	 * Method that contains the calls to the observers to notify them for the data
	 * @param datasets the data the will be processed by the observers
	 */
	protected void publishFetchedResults(final List<DatasetDTO> datasets) {
		// Observers run in registration order on the calling thread, and each receives the same
		// list instance.
		for(IFetchedNetworkObserver observer : observers){
			observer.processFetchedNetworks(datasets);
		}

	}
	/**
	 * Performs all operation that should always be called when this class is instantiated.
	 */
	private void performDefaultOperations() {
		this.setVisible(true);
	}

	/**
	 * Updates the table with the objects fetched from the server
	 */
	private void updateData(){
		try {
			FetchedNetworkProxyReceiver receiver = new FetchedNetworkProxyReceiver();
			// The result is taken through get() right after execute(), so rows are built from the
			// finished fetch; an interruption or execution failure is printed and leaves the
			// previous table untouched.
			receiver.execute();
			networkProxies = receiver.get();
			data = new Object[networkProxies.size()][tableColumnNames.length];
			for(int i=0;i<networkProxies.size();i++){
				final FetchedNetworkProxy proxy = networkProxies.get(i);
				// A value of -1 means unset and is shown as "none"; any other timestamp becomes a
				// Date, so an interruption timestamp of 0 shows the epoch date.
				data[i]= new Object[]{
						proxy.getConfig().getId(),
						proxy.getConfig().getQuery(),
						(proxy.getConfig().getInterruptionDateTS()==-1) 			? "none" : new Date(proxy.getConfig().getInterruptionDateTS()),
						(proxy.getConfig().getMaxNumberOfIterations()==-1) 			? "none" : proxy.getConfig().getMaxNumberOfIterations(),
						proxy.getConfig().getRepeatInterval(),
						proxy.getConfig().getRepeatIntervalTU(),
						(proxy.getFirstRunTS()==-1) 								? "none" : new Date((long)proxy.getFirstRunTS()),
						(proxy.getLastRunTS()==-1)									? "none" : new Date((long)proxy.getLastRunTS()),
						proxy.getNumNetworks()
				};
			}
			// On later updates the existing JTable keeps its place in the scroll pane and only its
			// model is replaced; on the first call the table itself is created.
			if(table!=null){

				tableModel = new DefaultTableModel(data,tableColumnNames);
				table.setModel(tableModel);
				tableModel.fireTableDataChanged();
			} else {
				final DefaultTableModel tm = new DefaultTableModel(data,tableColumnNames);
				table = new JTable(tm);
			}
			this.invalidate();
			table.invalidate();
			table.repaint();
			this.repaint();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sets up the visual layout for the components of the panel
	 */
	private void initializeGUI() {
		final JPanel pnlMain = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets= new Insets(2, 2, 2, 2);
		// Row 0 holds the table and stretches in both directions with weightx 1; the two buttons
		// stack below it in rows 1 and 2.
		pnlMain.add(new JScrollPane(table), gbc);
		gbc.gridy++;
		pnlMain.add(btnUpdate, gbc);
		gbc.gridy++;
		pnlMain.add(btnSelectedNetworks, gbc);

		this.add(pnlMain);
	}

	public static void main(final String[] args){
		new FetchedNetworkOverview();
	}
}
