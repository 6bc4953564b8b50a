/*
 * Builds a Swing form that collects mailbox and database settings and then runs an ImapFetcher in
 * the background, showing its progress. The constructor places every input in one flat inputFields
 * array, and the handlers read values back by fixed index, so the index layout is shared by all
 * methods. The "folder" action connects to the mail server, shows a modal checkbox dialog and
 * writes the checked folder names back into the folder field. The "start" action copies the inputs
 * into fields and two static settings, then runs a Task (a SwingWorker). The Task forwards fetcher
 * events as progress values, which propertyChange turns into log lines and progress-monitor
 * updates.
 */
package com.ga.condor.emailCrawler;

import com.ga.condor.utils.Conf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Store;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gui for ImapFetcher
 *
 */
public class ImapGui extends JPanel implements ActionListener, PropertyChangeListener{
	
	/**
	 * Shared frame set by createAndShowGUI; the close action disposes it and the folder dialog
	 * uses it as owner and for placement, so it must exist before those actions run.
	 */
	static JFrame frame;
	/**
	 * Created fresh on each start; propertyChange and Task.done both use it, and done checks it
	 * for null.
	 */
	private ProgressMonitor progressMonitor;
	   
	private JButton startButton;
	private JButton closeButton;
	/**
	 * Read-only log area where propertyChange appends one line per progress event plus a final
	 * completed or canceled line.
	 */
	private JTextArea taskOutput;
	private Task task;
	/**
	 * Flat component table indexed by position: 0 user, 1 password, 2 host, 3 folders, 4 port,
	 * then radio pairs 5/6 content yes/no, 7/8 SSL no/yes, 9/10 pop/imap, then 11 db user, 12 db
	 * password, 13 db host, 14 db name, 15 dataset name, then radio pairs 16/17 anonymize yes/no,
	 * 18/19 Core/Condor, 20/21 clear yes/no.
	 */
	private JComponent[] inputFields;
	private String username, password, host;
	/**
	 * Folder names from the folder field split on commas, passed unchanged to ImapFetcher; the
	 * default text "ALL" gives a one-element array.
	 */
	private String[] folder;
	private int port;
	private String dbUser, dbPw, dbHost, dbName, protocol;
	private boolean ssl;
	/**
	 * Written by Task.handleEvent on the worker thread and read by propertyChange to build the log
	 * line for the current folder.
	 */
	private String activeFolder = "";
	private boolean fetchContent;
	private String dbDsName;
	/**
	 * Set by setInput from radio button 20 and passed to ImapFetcher as the final constructor
	 * argument.
	 */
	private boolean clear = false;
	private JDialog folderDialog;
	/**
	 * Filled by folderChooseDlg, then read by addFolder after the modal dialog closes; cancel
	 * empties it, so the folder field ends up blank.
	 */
	private Set<JCheckBox> folderCheckBoxes;
	

	
	public static final Log LOG = LogFactory.getLog(ImapGui.class);

    /**
     * Main Gui to input values. Handles actions. 
     */
    public ImapGui() {
        super(new BorderLayout());
        // Used only to stamp the default database name built below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        startButton = new JButton("Start");
        startButton.setActionCommand("start");
        startButton.addActionListener(this);

        taskOutput = new JTextArea(5, 20);
        taskOutput.setMargin(new Insets(5,5,5,5));
        taskOutput.setEditable(false);

        JPanel masterPanel = new JPanel(new BorderLayout());
        JPanel mailPanel = new JPanel(new GridLayout(1, 2));
        JPanel dbPanel = new JPanel(new GridLayout(1, 2));
        mailPanel.setBorder(BorderFactory.createTitledBorder("Mailbox"));
        dbPanel.setBorder(BorderFactory.createTitledBorder("Database"));
        masterPanel.setBorder(BorderFactory.createTitledBorder("Galaxy Mail Collector"));
        
        String[] labels = {"Username: ", "Password: ", "Host: ",
				"Folder: ", "Port: "};
        
        String[] def = {"", "", "", "ALL", ""}; 
        
        String[] senLabels = {"Content: ", "SSL: ",
        		"Protocol: "};   
        // Each action command lines up with the radio label at the same index in senLabels2, two
        // per row of senLabels; actionPerformed switches the port field on the "s_" and "p_"
        // commands.
        String[] actionCommands = {"c_y ", "c_n", "s_n", "s_y", "p_p", "p_i"};     
        String[] senLabels2 = {"yes","no", "no", "yes","pop", "imap"};
        
        
        
        String[] toolTips = {
        		"Enter your username for your mailbox ",
        		"Enter password for your mailbox",
        		"Enter host address",
        		"Name of analyzing folder, separeted by [,] or \"ALL\" for all",
        		"Port for your connection, leave empty for standard"
        };
        
        String[] senLabels3 = {"Content: ", "SSL: ",
        		"Protocol: ", "Anonymize"}; 
        
        char[] l1Mnemonics = { 
        		KeyEvent.VK_U, 
        		KeyEvent.VK_P,
        		KeyEvent.VK_H,
        		KeyEvent.VK_F,
        		KeyEvent.VK_O 
        	};       
        
        char[] l2Mnemonics = {
        		KeyEvent.VK_C,
        		KeyEvent.VK_S,
        		KeyEvent.VK_L
        };   
        
        

        String[] pw3 = {"Username: ", "Password: ",
        		"Host: ", "Database Name: ", "DataSet Name: "};

        String[] pw3TT = {"Enter the username for your database ",
   						"Enter the password for your database : ", 
   						"Enter host address \"localhost\"",
   						"Database name to store",
   						"Name of the dataset"
        };
       
        
        String[] sen3D3Labels = {"Anonymize: ", "Format: ", "Clear database: "};
        // Label pairs for the database radio rows, read two per row: yes/no anonymize, Core/Condor
        // format, yes/no clear.
        String[] sen3D3Def = {"yes", "no", "Core", "Condor", "yes", "no"};
        
        
        char[] l3Mnemonics = {
        		KeyEvent.VK_A,
        		KeyEvent.VK_R,
        		KeyEvent.VK_B
        };

        char[] l3d3Mnemonics = {
        		KeyEvent.VK_N,
        		KeyEvent.VK_W,
        		KeyEvent.VK_T,
        		KeyEvent.VK_D,
        		KeyEvent.VK_E
        };
        
        // The default database name is "DBMail_" plus the timestamp with whitespace and colons
        // removed and hyphens changed to underscores, giving the form DBMail_yyyy_MM_ddHHmmss.
        String[] defauldb = {"", "", "localhost",
				("DBMail_" + sdf.format(new Date()).toString()).replaceAll("\\s+","").replaceAll(":", "").replaceAll("-", "_"),
				"myDs"};    
        
        

        // Both sides use eight grid rows: five text rows plus three radio rows on the mailbox
        // side, and five text rows plus three radio rows on the database side.
        JPanel labelPanel = new JPanel(new GridLayout(labels.length + senLabels.length, 1));
        JPanel fieldPanel = new JPanel(new GridLayout(labels.length + senLabels.length, 1));
        JPanel d3LabelPanel = new JPanel(new GridLayout(labels.length + senLabels.length, 1));
        JPanel d3FieldPanel = new JPanel(new GridLayout(labels.length + senLabels.length, 1));

        mailPanel.add(labelPanel);
        mailPanel.add(fieldPanel);
        dbPanel.add(d3LabelPanel);
        dbPanel.add(d3FieldPanel);
        masterPanel.add(mailPanel, BorderLayout.WEST);
        masterPanel.add(dbPanel, BorderLayout.CENTER);
        
        // 5 + 5 + 2*3 + 2*3 = 22 slots, one per text field or radio button.
        inputFields = new JComponent[labels.length + pw3.length +2 * (senLabels.length) + 2 * (sen3D3Labels.length)];
        for (int i = 0; i < labels.length; i++) {
            // Only the password row gets a JPasswordField; it still extends JTextField, so the
            // casts below work for every row.
            if (labels[i].equals("Password: "))					
            	inputFields[i] = new JPasswordField();
            else 
            	inputFields[i] = new JTextField();			
			((JTextField)inputFields[i]).setText(def[i]);
			if(i < toolTips.length)
				inputFields[i].setToolTipText(toolTips[i]);
			((JTextField)inputFields[i]).setColumns(15);
            
            JLabel l1 = new JLabel(labels[i], JLabel.TRAILING);
            l1.setLabelFor(inputFields[i]);
            if(i < l1Mnemonics.length)
            	l1.setDisplayedMnemonic(l1Mnemonics[i]);
            labelPanel.add(l1);
            
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
            panel.add(inputFields[i]);
                        
            // Row 3 is the folder field, so the "Choose folder" button sits beside it and triggers
            // the "folder" action.
            if (i == 3) {
            	JButton chooseFolder = new JButton("Choose folder");
            	chooseFolder.setActionCommand("folder");
            	chooseFolder.addActionListener(this);
            	panel.add(chooseFolder);	

        
            }
            
            fieldPanel.add(panel);
            
            
        }
        
        ((JTextField)inputFields[4]).setText("993");
                
        // Row i fills slots 5+2i and 6+2i; for i=1 these are 7 (SSL "no") and 8 (SSL "yes"), with
        // the second button of each pair selected by default.
        for (int i = 0; i < senLabels.length; i++) {
        	inputFields[2 * i + labels.length] = new JRadioButton(senLabels2[2 * i]);
        	((JRadioButton)inputFields[2 * i + labels.length]).setActionCommand(actionCommands[2 * i]);
        	inputFields[2 * i + 1 + labels.length] = new JRadioButton(senLabels2[2 * i + 1]);
        	((JRadioButton)inputFields[2 * i + 1 + labels.length]).setActionCommand(actionCommands[2 * i + 1]);
        	((JRadioButton)inputFields[2 * i + 1 + labels.length]).setSelected(true);
        	
        	// Grouping makes the two buttons mutually exclusive, so later code can test just one
        	// of them to know which is chosen.
        	ButtonGroup group = new ButtonGroup();
        	group.add((JRadioButton)inputFields[2 * i + labels.length]);
        	group.add((JRadioButton)inputFields[2 * i + 1 + labels.length]);
        	
        	
        	((JRadioButton)inputFields[2 * i + labels.length]).addActionListener(this);
        	((JRadioButton)inputFields[2 * i + labels.length + 1]).addActionListener(this);
            JLabel l1 = new JLabel(senLabels[i], JLabel.TRAILING);
            l1.setLabelFor(inputFields[2 * i + labels.length]);
            if(i < l2Mnemonics.length)
            	l1.setDisplayedMnemonic(l2Mnemonics[i]);
            labelPanel.add(l1);
            

            // The empty AWT panel fills the first grid cell so the two radio buttons sit in the
            // right-hand cells.
            JPanel panel = new JPanel(new GridLayout(1, 2)); 
            panel.add(new Panel(new FlowLayout(FlowLayout.RIGHT)));
            panel.add(inputFields[2 * i + labels.length]);
            panel.add(inputFields[2 * i + 1 + labels.length]);
            fieldPanel.add(panel);
        }
        
        for (int i = 0; i < pw3.length; i++) {
            // The test reads the mailbox labels array at the same index; entry 1 there is the
            // password label, so slot 12 (database password) becomes a JPasswordField.
            if (labels[i].equals("Password: "))					
            	inputFields[i + labels.length + 2 * (senLabels.length)] = new JPasswordField();
            else 
            	inputFields[i + labels.length + 2 * (senLabels.length)] = new JTextField();
            if(i < pw3TT.length)
            inputFields[i + labels.length + 2 * (senLabels.length)].setToolTipText(pw3TT[i]);
            ((JTextField)inputFields[i + labels.length+ 2 * (senLabels.length)]).setColumns(15);
            ((JTextField)inputFields[i + labels.length+ 2 * (senLabels.length)]).setText(defauldb[i]);
            
            JLabel l1 = new JLabel(pw3[i], JLabel.TRAILING);
            l1.setLabelFor(inputFields[i + labels.length+ 2 * (senLabels.length)]);
            if(i < l3d3Mnemonics.length)
            	l1.setDisplayedMnemonic(l3d3Mnemonics[i]);
            d3LabelPanel.add(l1);   
            
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
            panel.add(inputFields[i + labels.length+ 2 * (senLabels.length)]);
            
            d3FieldPanel.add(panel);

        }
              
        for (int i = 0; i < sen3D3Labels.length; i++) {        	
        	// Row i fills slots 16+2i and 17+2i, for example 18/19 for Core/Condor; these buttons
        	// get no action listener and are only read in setInput.
        	inputFields[2 * i + labels.length+ 2 * (senLabels.length)  + pw3.length] = new JRadioButton(sen3D3Def[2 * i]);
         	inputFields[2 * i + 1 + labels.length+ 2 * (senLabels.length) + pw3.length] = new JRadioButton(sen3D3Def[2 * i + 1]);
        	((JRadioButton)inputFields[2 * i + 1 + labels.length+ 2 * (senLabels.length) + pw3.length]).setSelected(true);
                        
        	ButtonGroup group = new ButtonGroup();
        	group.add((JRadioButton)inputFields[2 * i + labels.length+ 2 * (senLabels.length) + pw3.length]);
        	group.add((JRadioButton)inputFields[2 * i + 1 + labels.length+ 2 * (senLabels.length) + pw3.length]);

        	JLabel l1 = new JLabel(sen3D3Labels[i], JLabel.TRAILING);
            l1.setLabelFor(inputFields[2 * i + labels.length+ 2 * (senLabels.length) + pw3.length]);
            if(i < l3Mnemonics.length)
            l1.setDisplayedMnemonic(l3Mnemonics[i]);
            d3LabelPanel.add(l1);
            

            JPanel panel = new JPanel(new GridLayout(1, 2)); 
            panel.add(new Panel(new FlowLayout(FlowLayout.RIGHT)));
            panel.add(inputFields[2 * i + labels.length + 2 * (senLabels.length) + pw3.length]);
            panel.add(inputFields[2 * i + labels.length+ 2 * (senLabels.length) + pw3.length + 1]);
            d3FieldPanel.add(panel);
        }
        
        
        
        ((JTextField)inputFields[11]).setText(Conf.getUser());
        ((JTextField)inputFields[12]).setText(Conf.getPw());    
        
        // The settings form sits at the top, the scrolling log fills the center, and Close and
        // Start go at the bottom.
        add(masterPanel, BorderLayout.PAGE_START);
        add(new JScrollPane(taskOutput), BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        
        //init buttons
        JPanel buttonPanel = new JPanel(new FlowLayout());
        closeButton = new JButton("Close");
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);
        startButton = new JButton("Start");
        startButton.setActionCommand("start");
        startButton.addActionListener(this);
        buttonPanel.add(closeButton);
        buttonPanel.add(startButton);
        add(buttonPanel, BorderLayout.PAGE_END);
    }

    /**
     * Handles button, radio button and folder dialog actions.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
    	// Port presets: "p_p" and "p_i" set 110 or 993; "s_n" sets 110 if pop is chosen, otherwise
    	// 143; "s_y" sets 995 if pop is chosen, otherwise 993.
    	if (evt.getActionCommand().equals("close")) {
    		frame.dispose();
    	}else if (evt.getActionCommand().equals("p_p")) {
    		((JTextField)inputFields[4]).setText("110");
    	}else if (evt.getActionCommand().equals("p_i")) {
    		((JTextField)inputFields[4]).setText("993");
    	} else if (evt.getActionCommand().equals("s_n")) {
    		((JTextField)inputFields[4]).setText(((JRadioButton)inputFields[9]).isSelected() ? "110" : "143");
    	} else if (evt.getActionCommand().equals("s_y")) {
    		((JTextField)inputFields[4]).setText(((JRadioButton)inputFields[9]).isSelected() ? "995" : "993");
    	} else if (evt.getActionCommand().equals("folder")) {
    		// setMailAccess validates fields 0 to 2 and loads host, user, port, SSL and protocol,
    		// which folderChooseDlg needs to connect.
    		if(setMailAccess()) {  	
				try {
					// The dialog is modal, so this call returns only after OK or Cancel hides it,
					// and addFolder then reads the final checkbox states.
					folderChooseDlg();
					addFolder();
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
				    // An unknown host arrives as the cause of a MessagingException, so the cause
				    // is tested before the exception's own type.
				    if(e.getCause() instanceof UnknownHostException)
						 ExceptionDlg.unknownHostException(this, (UnknownHostException)e.getCause());
					 else if((e instanceof AuthenticationFailedException))
	            		ExceptionDlg.authentificationException(this,
	            				(AuthenticationFailedException) e);
					 else ExceptionDlg.messagingException(this, e);
				} catch (FolderException e) {
					ExceptionDlg.folderException(this, e);
				}
			} else {
				LOG.error("else branch");
			}
        }else if (evt.getActionCommand().equals("folderchoosen")) {
        	// OK keeps folderCheckBoxes as they are, so addFolder writes the checked names into
        	// the folder field.
        	folderDialog.setVisible(false);
        	folderDialog.dispose();
        } else if (evt.getActionCommand().equals("foldercancel")) {
        	folderDialog.setVisible(false);
        	folderDialog.dispose();
        	// Emptying the set makes addFolder write an empty folder field.
        	folderCheckBoxes.clear();
        }else if (evt.getActionCommand().equals("start")) {
        	// setInput returns false without any message when a required field is empty, and
        	// nothing starts in that case.
        	if (setInput()) {
		        progressMonitor = new ProgressMonitor(this,
		                "Fetching mail network  ",
		                "", 0, 100);
		        task = new Task();
		        task.addPropertyChangeListener(this);
		        task.execute();
		        // Both buttons stay disabled until propertyChange or Task.done turns them back on.
		        startButton.setEnabled(false);
		        closeButton.setEnabled(false);
		           
        	}
        }
    }
   
    /**
     * Saves checkbox information in JTextField
     */
    private void addFolder() {
    	// Joins the text of checked boxes with commas, for example "INBOX,Sent"; the order follows
    	// HashSet iteration, not server order.
    	Iterator<JCheckBox> iterator = folderCheckBoxes.iterator();
    	StringBuffer buffer = new StringBuffer();
    	while (iterator.hasNext()) {
    		JCheckBox box = iterator.next();
    		if(box.isSelected()) {
    			if(buffer.length() > 0) {
    				buffer.append(",");
    			}
    			buffer.append(box.getText());
    		}	
    	}
    	((JTextField)inputFields[3]).setText(buffer.toString());
    }
    
    /**
     * Connects to Host and builds a Set with all available JCheckBoxes.
     * @throws FolderException 
     * @throws MessagingException 
     */
    private void folderChooseDlg() throws FolderException, MessagingException {
    	// Connects with the settings stored by setMailAccess; connection or login failures
    	// propagate to actionPerformed as MessagingException.
    	Store store = ImapFetcher.getStore(protocol, host, 
    			username, password, port, ssl);
		store.connect();
    // ImapFetcher.getfolderList fills the supplied list starting from the store's default folder,
    // and each returned folder becomes one checkbox.
    ArrayList<Folder> folderList = ImapFetcher.getfolderList(store.getDefaultFolder(), new ArrayList<Folder>());
    
    
		JPanel sp = new JPanel(new GridLayout(0, 1));
		// A new modal dialog and checkbox set are created on every call, replacing those from any
		// earlier choice.
		folderDialog = new JDialog(frame, true);
		folderDialog.setName("Choose folder");
		folderCheckBoxes = new HashSet<JCheckBox>();
		for (Iterator<Folder> iterator = folderList.iterator(); iterator.hasNext();) {
			Folder folder = iterator.next();
			JCheckBox box = new JCheckBox(folder.getName());
			// All folders start checked, so pressing OK without changes selects every listed
			// folder.
			box.setSelected(true);
			folderCheckBoxes.add(box);
			
			sp.add(box);
		}
		JButton okButton = new JButton("OK");
		okButton.setActionCommand("folderchoosen");
		okButton.addActionListener(this);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("foldercancel");
		cancelButton.addActionListener(this);
        
        

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        sp.add(buttonPanel);
    
		JScrollPane scrollPane = new JScrollPane(sp);
    
		folderDialog.add(scrollPane);

		
		folderDialog.setSize(250, 450);
		// Places the dialog's left edge at the frame's horizontal middle, aligned with its top.
		folderDialog.setLocation(frame.getX() + frame.getWidth()/2, frame.getY());
		folderDialog.setVisible(true);
    }
    
    /**
	 * Handles exceptions. Sets the input return false if something goes wrong,
	 * sets returncontent if values are correct.
	 * 
	 * @return true if the mailbox input is complete
	 */
	private boolean setMailAccess() {

		// Fields 0 to 2 must be non-empty; each gap shows its own error dialog and returns false
		// before any field is assigned.
		if (((JTextField)inputFields[0]).getText().length() == 0) {
			ExceptionDlg.authentificationException(frame,
					new AuthenticationFailedException());
			return false;
		} else if (((JTextField)inputFields[1]).getText().length() == 0) {
			ExceptionDlg.authentificationException(frame,
					new AuthenticationFailedException());
			return false;
		} else if (((JTextField)inputFields[2]).getText().length() == 0) {
			ExceptionDlg.unknownHostException(frame,
					new UnknownHostException());
			return false;
		}
		username = ((JTextField)inputFields[0]).getText();
		password = String.valueOf(((JPasswordField)inputFields[1]).getPassword());
		host = ((JTextField)inputFields[2]).getText();
	
	    try {		
			// A blank or non-numeric port falls back to 993, even when pop is selected.
			port = Integer.parseInt(((JTextField)inputFields[4]).getText());
		} catch(NumberFormatException nfe) {
			port = 993;
		}
			
				
		// Button 7 is the SSL "no" choice, so SSL is on unless that button is selected.
		if (((JRadioButton)inputFields[7]).isSelected())
			ssl = false;
		else ssl = true;
		
		 
		// A typed port of 0 is replaced by the protocol's default, 110 for pop3 or 993 for imap.
		if (((JRadioButton)inputFields[9]).isSelected()) {
			protocol = "pop3";
			if(port == 0)
			port = 110;

		}
		else {
			protocol = "imap";
			if(port == 0) 
			port = 993;
		}
						
		return true;
	}
	
	/**
	 * Updates component and Output Log
	 */
	@Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "progress" events are handled; each one sets the monitor and appends one
        // "analyzing" line for activeFolder.
        if ("progress" == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();
            progressMonitor.setProgress(progress);
            String message =
                String.format("Folder " + activeFolder +" analyzing...\n");
            progressMonitor.setNote(message);
            taskOutput.append(message);
            // Each progress event also checks whether the user canceled the monitor or the task
            // has finished, and then re-enables the buttons.
            if (progressMonitor.isCanceled() || task.isDone()) {
                if (progressMonitor.isCanceled()) {
                    // Passing true interrupts the worker thread running the fetch.
                    task.cancel(true);
                    taskOutput.append("Mailfetching canceled.\n");
                } else {
                	taskOutput.append("Mailfetching completed.\n");	               
                }
                startButton.setEnabled(true);
                closeButton.setEnabled(true);

                return;
            }
        }       
    }
  
    /**
     * Create the GUI and show it.  
     */
    private static void createAndShowGUI() {

        // DISPOSE_ON_CLOSE closes the window without calling System.exit.
        frame = new JFrame("Galaxy Mail Collector");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setResizable(false);

        
        // Constructing ImapGui builds the whole form; it becomes the content pane, and pack sizes
        // the frame to it.
        JComponent newContentPane = new ImapGui();
        newContentPane.setOpaque(true); 
        frame.setContentPane(newContentPane);

        frame.pack();
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        // The GUI is built on the Swing event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }

    /**
	 * Handles exceptions. Sets the input return false if something goes wrong,
	 * sets returncontent if values are correct.
	 * 
	 * @return true if all required input is present
	 */
	private boolean setInput() {
		// Required fields are mailbox user, password and host plus database user, host and name;
		// the database password and dataset name may be empty.
		if (((JTextField)inputFields[0]).getText().length() == 0) {
			return false;
		}
		if (((JTextField)inputFields[1]).getText().length() == 0) {
			return false;
		}
		if (((JTextField)inputFields[2]).getText().length() == 0) {		
			return false;
		}
		if (((JTextField)inputFields[11]).getText().length() == 0) {
			return false;
		}
		if (((JTextField)inputFields[13]).getText().length() == 0) {
			return false;
		}
		if (((JTextField)inputFields[14]).getText().length() == 0) {
			return false;
		}
		username = ((JTextField)inputFields[0]).getText();
		password = String.valueOf(((JPasswordField)inputFields[1]).getPassword());
		host = ((JTextField)inputFields[2]).getText();
		
		
		if(((JTextField)inputFields[3]).getText() != null) {
			// Splitting "INBOX,Sent" gives {"INBOX", "Sent"}; spaces around names are kept.
			folder = ((JTextField)inputFields[3]).getText().split(",");
		}
		try {	
			port = Integer.parseInt(((JTextField)inputFields[4]).getText());
		} catch(NumberFormatException nfe) {
			port = 993;
		}
		
		dbUser = ((JTextField)inputFields[11]).getText();
		// Slot 12 is a JPasswordField, and getText returns its contents as a String.
		dbPw = ((JTextField)inputFields[12]).getText();
		dbHost = ((JTextField)inputFields[13]).getText();
		dbName = ((JTextField)inputFields[14]).getText();
		dbDsName = ((JTextField)inputFields[15]).getText();
		
		
		// Button 5 is "yes" for content, so fetchContent is true only when it is selected.
		if (((JRadioButton)inputFields[5]).isSelected())
			fetchContent = true;
		else fetchContent = false;
		if (((JRadioButton)inputFields[7]).isSelected())
			ssl = false;
		else ssl = true;
		
		 
		if (((JRadioButton)inputFields[9]).isSelected()) {
			protocol = "pop3";
			if(port == 0)
			port = 110;

		}
		else {
			protocol = "imap";
			if(port == 0) 
			port = 993;
		}
		
		// Anonymizing is a static flag on MailMessage, so it applies to every message processed
		// after this point.
		if (((JRadioButton)inputFields[16]).isSelected()) {
			MailMessage.anonymize = true;
		} else MailMessage.anonymize = false;
			
		
		
        // The database type is a static on ImapFetcher, and Task reads it to choose which
        // constructor to call.
        if (((JRadioButton)inputFields[18]).isSelected())
        	ImapFetcher.db = ImapFetcher.dbTyp.Core; 
        else ImapFetcher.db = ImapFetcher.dbTyp.Condor; 
		
        // Button 20 is "yes" for clear database; the default "no" leaves clear false.
        if (((JRadioButton)inputFields[20]).isSelected()) {
        	clear = true; 
		} else clear = false; 
		
        
        
        
		
		return true;

	}
	
	/**
     * Executed in background thread.
     */
    class Task extends SwingWorker<Void, Void> implements Observer{
        
    	/**
    	 * Null until construction succeeds; done checks it before passing true to setDone.
    	 */
    	private ImapFetcher imapThread;
    	@Override
        public Void doInBackground() {
            // Starts the monitor at zero before the fetcher is built.
            setProgress(0);
            try {
            	// The Core format uses the constructor without dataset name; Condor also passes
            	// dbDsName.
            	if (ImapFetcher.db == ImapFetcher.dbTyp.Core)
            		imapThread = new ImapFetcher(username, password, host,
            			protocol, port, ssl, folder, fetchContent, dbUser, dbPw, dbHost, dbName, clear);
            	else imapThread = new ImapFetcher(username, password, host,
            			protocol, port, ssl, folder, fetchContent, dbUser, dbPw, dbHost, dbName, dbDsName, clear);
            } catch (CancelException e) {
            	// Called here on the worker thread; SwingWorker also calls done on the event
            	// thread after doInBackground returns, so cleanup can run twice.
            	done();
            	return null;
            }
            // Registering as observer before run lets handleEvent receive folder progress during
            // the fetch.
            imapThread.addObserver(this);
            // run executes synchronously on this worker thread, so doInBackground returns only
            // after fetching ends.
            imapThread.run();
            return null;
        }
        
        
        @Override
        public void done() {
            // Re-enables the buttons and closes the monitor whether the fetch finished, failed to
            // construct or was canceled.
            if(imapThread != null) { 
            	imapThread.setDone(true);
            }
            startButton.setEnabled(true);
            closeButton.setEnabled(true);
            if(progressMonitor != null) { 
            	progressMonitor.close();            
            }
        }


		/**
		 * Observer callback from ImapFetcher; it records the folder for the log line and passes
		 * the folder's percentage on as progress, leaving totalPct unused.
		 */
		public void handleEvent(String folder, int myPct, int totalPct) {
			
			activeFolder = folder;
	         // SwingWorker.setProgress rejects values above 100 with an exception, so for example
	         // 130 is clamped to 100.
	         if(myPct > 100) myPct = 100;
	             
			setProgress(myPct);

		}
    }
   
	
}
