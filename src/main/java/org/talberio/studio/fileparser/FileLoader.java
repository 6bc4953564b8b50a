/*
 * Loads a comma-separated text file into a database through a JDBC connection that
 * FileLoaderDialog hands in. The Database menu opens that dialog, and the Parse button then runs
 * parse. parse detects the file's charset and splits the file into a dataset name, char rows and
 * comm rows by their marker lines. It writes them in this order: dataset id, char rows, comm rows,
 * then comm participants not already known as chars. Ids given to values of the first char column
 * are reused for comm senders and receivers, so both tables share one id space per run. With
 * anonymization, values are replaced by those ids and the originals go into a lookup table.
 */
package org.talberio.studio.fileparser;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.ByteOrderMarkDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.ParsingDetector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.Utilities;
import org.talberio.studio.utils.DBUtils;

public class FileLoader extends JFrame implements ActionListener {

    final String TOOL = "FILELOADER";

    final String BUILD = "24";

    Utilities.FileChoosePanel fileOpenPanel;
    JButton parseBut;
    JCheckBox anonymizeCB;
    Collector.MyTxtArea log_area;
    
    /**
     * Null until FileLoaderDialog calls setConnection; parse uses it without a check, and the
     * Database menu disables browsing until the dialog sets it.
     */
    Connection conn; //sql connection
    
    /** Creates a new instance of FileLoader */
    public FileLoader() {
	super ("File Loader");
	// Sets the CommType fields for type code 2 before the window is built; FileLoaderDialog
	// rejects an opened database whose type is not 2.
	CommType.setCommTypeFields((byte) 2);
	init();
    }
    
    void init (){
	JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	fileOpenPanel = new Utilities.FileChoosePanel(this, "File", null, 0);
	p.add(fileOpenPanel);
	parseBut = new JButton("Parse"); 
	parseBut.addActionListener(this);
	p.add(parseBut);
	anonymizeCB = new JCheckBox("Anonymization");
	p.add(anonymizeCB);

	log_area = new Collector.MyTxtArea (5, 30);
	JScrollPane jsp = new JScrollPane (log_area);
	JPanel content = new JPanel();
	content.setLayout(new BorderLayout(0, 20));
	content.add(p, BorderLayout.NORTH);
	content.add(jsp, BorderLayout.CENTER);
	setContentPane(content);	
	JMenuBar menuBar = new JMenuBar();
	JMenu dbMenu = new JMenu ("Database");
	JMenuItem item = new JMenuItem ("New");
	// The purpose is passed to FileLoaderDialog: 4 for creating a database, 0 for opening one, and
	// only 0 runs the type check there.
	item.addActionListener(new LoginDBAction ((byte) 4));
	dbMenu.add(item);
	item = new JMenuItem ("Open");
	item.addActionListener(new LoginDBAction ((byte) 0));
	dbMenu.add(item);
	menuBar.add(dbMenu);
	// TOOL and BUILD are used only for the help menu.
	menuBar.add(Collector.createHelpMenu(BUILD, this, TOOL));
	setJMenuBar(menuBar);
	setIconImage((MyInternalFrame.getFDImage()).getImage());
    }

    public void setConnection(Connection conn){
	this.conn = conn;
    }
    
    /** 
     * implement ActionListener interface.
     */
    public void actionPerformed (ActionEvent e) {
	// Clearing first leaves only this parse's outcome in the log; the cast holds because this
	// listener is registered only on parseBut.
	log_area.setText("");
	if (((JButton)e.getSource()).equals(parseBut)){
	    try{
		parse();
	    }catch (IOException ioe){
		log_area.setText(" IO exception : " + ioe.getMessage());
	    }catch (SQLException sqlex){
		log_area.setText(" SQL exception : " + sqlex.getMessage() + ". ");
		log_area.appendNewLine(" Check whether your table fields match the fields in your parsed file.");
	    }
	}
    }

    /**
     * Parse file.
     * Figure out dataset, char and comm records, 
     * insert char records first and then comm records
     **/
    private void parse() throws SQLException, IOException{
	// With no file chosen or an unreadable one, nothing is written to the database.
	File f =fileOpenPanel.getFile();
	if (f==null || !f.canRead()) {
	    log_area.setText("Not a valid file.");
	    return; 
	}
	//get filed info
	Vector charinfo = null;
	boolean anonymize = anonymizeCB.isSelected();
	Hashtable charLookup = null;

	/*
	 * No need to ask user to give file encoding type information,
	 * because the encoding is detected with cpdetector.
	 */
	Charset charset = detectCharset(f);
	// detectCharset returns null when detection throws.
	InputStreamReader isr = new InputStreamReader(new FileInputStream(f), charset);
	BufferedReader content = new BufferedReader(isr);
	String line = null;
	//read dataset first
	int readDATA =0; //datasetId
	int readCHAR = 0; //read char
	int readCOMM = 0; //no finish
	int datasetId = 0;
	while ((line = content.readLine()) != null){
	    if ( line.trim().equals("")){
		continue;
	    }
	    // skip a leading byte order mark
	    if (line.charAt(0)=='\ufeff')
		line = line.substring(1);
	    if (readDATA==0 && line.startsWith("//dataset")){
		log_area.appendNewLine("reading Dataset...");
		readDATA=1;
		continue;
	    } else if (readCHAR==0 && line.startsWith("//char")) {
		log_area.appendNewLine("reading Chars...");
		readCHAR=1;
		charinfo = new Vector <String[]> (30); //initial char number
		// no need to put char names into DB. It depends on the information
		//inserted with char information next.
		continue;
	    } else if (readCOMM ==0 && line.startsWith("//com")){
		log_area.appendNewLine("reading Char records...");
		// Marks the char section finished so the end-of-file branch below does not insert the char
		// rows a second time.
		readCHAR = 2; //end read char
		// Char rows are stored before any comm row is read, so charLookup already holds ids for
		// known participants when insertComm runs; a failure aborts the parse with its message.
		if (charinfo!=null && !charinfo.isEmpty()){
		    try{
			charLookup = insertChars(charinfo, datasetId, anonymize);
		    }catch (Exception e){
			log_area.setText(e.getMessage());
			return;
		    }
		} else {
		    charLookup = null;
		}
		// The same variable now collects comm rows; insertChars has emptied the old vector.
		charinfo = new Vector <String[]> (100);		
		readCOMM =1; //start read comm records
		continue;
	    } 
	    if (readDATA==1 ){
		String n = line.trim().toLowerCase();
		// The name is trimmed and lowercased, and the id returned by DBUtils.insertDatasetId tags
		// every char and comm row; it stays 0 when the file has no dataset section.
		datasetId = DBUtils.insertDatasetId(n, this.conn,null);
		readDATA=2;
		log_area.appendNewLine("Work with dataset " + n);
		continue;
	    } 
	    if (readCHAR == 1) {
		// String.split drops trailing empty fields, so ann,, yields one cell, and quotes do not
		// protect commas; rows with a blank first cell are skipped.
		String[] infos = line.split(",");
		if (infos[0].trim().length()>0)
		    charinfo.add(infos);
		continue;
	    }
	    if (readCOMM == 1) {
			String[] comm = line.split(",");
			// A comm row needs at least two cells with non-blank first and second cells; other
			// rows are dropped without a message.
			if (comm.length>1&&comm[0].trim().length()>0&&comm[1].trim().length()>0 )
			    charinfo.add(comm);
			continue;
		    }
	}
	log_area.appendNewLine("Comm records are read.");
	Hashtable commLookup = null;
	try{
	    // Covers a file that ends inside the char section: inserting empties charinfo, so
	    // insertComm then sees an empty vector and returns null.
	    if (readCHAR == 1 && charinfo != null && !charinfo.isEmpty())
		charLookup = insertChars(charinfo, datasetId, anonymize);
	    // insertComm adds new participants to charLookup and returns only those, which are then
	    // added to chars so every sender and receiver has a char row.
	    commLookup = insertComm (charinfo, datasetId, anonymize, charLookup);
	    if (commLookup != null && !commLookup.isEmpty()) {
		insertChars(commLookup, datasetId, anonymize);
	    }
	}catch (Exception e){
	    // Any failure in these steps replaces the log with its message and stops before the
	    // finished message.
	    log_area.setText(e.getMessage());
	    return;
	}
	log_area.appendNewLine("Parse is finished. You could close window now."); 
	return;
    }

    /**
     * Detect file encoding type with cpdetector.
     **/
    private Charset detectCharset(File f) {

        // ** for cpdetector **//        
        CodepageDetectorProxy detector = 
        CodepageDetectorProxy.getInstance();
        
        // add the implementations of info.monitorenter.cpdetector.io.ICodepageDetector:
        // note that all instances must be thread-safe if applied in a multithreaded application.
        
        detector.add(new ByteOrderMarkDetector()); 
        // The proxy asks the detectors in the order added: byte order mark, then content parsing,
        // then the ASCII check.
        detector.add(new ParsingDetector(true)); 

        // 	instantiate implementation class /and/ add it to the proxy :
        detector.add(ASCIIDetector.getInstance()); 
        
        Charset charset = null;

        // A failed detection is printed and null is returned.
        try{
	    charset = detector.detectCodepage(f.toURI().toURL());
	} catch (MalformedURLException ex){
	    ex.printStackTrace();
	} catch (IOException ex){
	    ex.printStackTrace();
	}
	return charset;
    }
    
    /** 
     * Insert char names, and with anonymization also their lookup entries.
     * @param charnames, a hashtable of char IDs.
     **/
    void insertChars (Hashtable charnames, int datasetId, boolean anonymize) throws Exception{
	//find out char ids are long or String 
	boolean firstCharIdOfString = (CommType.getCharIdTypeFromDB(CommType.charTable, CommType.charId, this.conn)).equals("String");
	// INSERT IGNORE makes MySQL skip a row that would duplicate a unique key instead of failing.
	PreparedStatement charStmt = conn.prepareStatement(" insert ignore into chars ( datasetId, charname ) values ( ? , ? ) ");
	PreparedStatement lookupStmt = null;
	if (anonymize) {
	    lookupStmt = conn.prepareStatement(" insert ignore into lookup( " + CommType.oriCHARID + " , " + CommType.anoCHARID + " ) values ( ? , ? ) ");
	}
	
	Iterator iter = charnames.keySet().iterator();
	Object ori_char_id = null;
	while (iter.hasNext()){
	    ori_char_id = iter.next();
	    //handle anon
	    Object char_id = ori_char_id;
	    if (anonymize){
		char_id=(Object) charnames.get(ori_char_id);
	    }
	    charStmt.setInt(1, datasetId);
	    setCharId(charStmt, 2, char_id, firstCharIdOfString);
	    charStmt.execute();
	    if (anonymize){
		setCharId(lookupStmt, 1, ori_char_id, firstCharIdOfString);
		setCharId(lookupStmt, 2, char_id, firstCharIdOfString);
		lookupStmt.execute();
	    }
	}
    }

    /** 
     * Insert char records, matching the data columns in order to the fields
     * of the char table. With anonymization the values are replaced by ids
     * and the mapping is stored in the lookup table.
     * @return the ids of the values of the first column.
     **/
    Hashtable insertChars(Vector charinfo, int datasetId, boolean anonymize) throws Exception {
	Vector df =  new Vector (5);
	Vector idex = new Vector (5);
	boolean id_not_string[] = null;
	
	// MySQL DESC returns one row per column with Field and Type; every column except datasetId
	// becomes a target in table order, and a Type containing char marks a text column.
	String query = " desc " + CommType.charTable; 
	Statement stmt = this.conn.createStatement();
	ResultSet rs = stmt.executeQuery(query);
	while (rs.next()) {
	    String field = rs.getString("Field");
	    if (field.equalsIgnoreCase("datasetId")) continue ;
	    boolean istring = rs.getString("Type").indexOf("char")>-1;
	    df.add (field);
	    idex.add (istring);
	}
	rs.close();
	// The first row decides the column count for every row; missing cells of a later row with fewer
	// columns are read as empty.
	String[] firstR = (String[])charinfo.firstElement();
	int field_num = firstR.length;
	// Data columns are matched by position to those table columns. Example: table (datasetId, name
	// varchar, age int) and first row ann,30 give field_num 2, the column list
	// (datasetId,name,age) and three placeholders.
	if (field_num > df.size()) {
	    throw new Exception ("You have more fields in your char data than the fields in your char table. Change your char table structure to add more fields.");
	}
	id_not_string = new boolean[field_num];
	int i;
	for (i=0; i<id_not_string.length; i++){
	    id_not_string[i] = ((Boolean)idex.get(i)).booleanValue();
	}
	
	// lookup table. 
	Hashtable [] lookup = null;
	// Maps each distinct first-column value to a running id from 0; it is returned and becomes
	// charLookup, so comm participants share these ids.
	Hashtable ori_ano = new Hashtable();
	//construc a query
	StringBuffer sb = new StringBuffer();
	sb.append("( datasetId");
	for (i=0; i < field_num; i++){
	    sb.append(",").append((String)df.get(i));
	}
	sb.append(")");
	// construc lookup query
	StringBuffer lookupSQL = new StringBuffer();
	lookupSQL.append("(");
	if (anonymize) {
	    lookup = new Hashtable [field_num];
	    for (i=0; i<lookup.length; i++){
		String field = (String)df.get(i);
		lookupSQL.append("ori_").append(field).append(",")
	    	    .append("ano_").append(field).append(",") ;
	    	if (i==0) {
		    // Column 0 shares ori_ano, so the anonymized first-column ids are the ones returned.
		    lookup[i] =ori_ano;
		}
		else{
		    lookup[i] = new Hashtable();
		}
	    }
	    // Drops the last comma, giving for example (ori_name,ano_name,ori_age,ano_age) for
	    // 2*field_num placeholders.
	    lookupSQL.deleteCharAt(lookupSQL.length()-1).append(")");
	}
	log_area.appendNewLine("Wait for insert " + charinfo.size() + " Char records into database...");
	String data = null;
	StringBuffer params = new StringBuffer("?");
	for (i=0; i<field_num; i++){
	    params.append(",?");
	}
	PreparedStatement insertStmt = conn.prepareStatement(" INSERT  IGNORE INTO " + CommType.charTable + sb
		+ " VALUES ( " + params + ")");
	PreparedStatement lookupStmt = null;
	if (anonymize) {
	    StringBuffer lookupParams = new StringBuffer("?");
	    for (i=1; i<2*field_num; i++){
		lookupParams.append(",?");
	    }
	    lookupStmt = conn.prepareStatement(" INSERT  IGNORE INTO lookup" + lookupSQL + " VALUES (" + lookupParams + ")");
	}
	while (charinfo.size()>0){		    
	    // Rows are taken from the end, which empties charinfo and assigns ids in reverse file
	    // order: rows ann, bob, ann give bob 0 and ann 1.
	    String[] cols = (String[]) charinfo.remove(charinfo.size()-1);
	    insertStmt.setInt(1, datasetId);
	    for (i=0; i<field_num; i++){
		// Double quotes are stripped; an empty cell in a non-text column becomes the text NULL,
		// which setNumber binds as SQL NULL, while empty text cells stay empty strings.
		data = i < cols.length ? cols[i].replaceAll("\"","") : "";
    		if (data ==null || data.length()==0) {
		    if  (!id_not_string[i]) 
			data ="NULL";		    
		}
    		if (anonymize) {
		    // Each column has its own value-to-id table, so within this call equal values in a
		    // column get the same id; the lookup row gets the original value and the id.
		    if (!lookup[i].containsKey(data))
			lookup[i].put (data, new Integer(lookup[i].size()));
		    Integer id = ((Integer)lookup[i].get(data)).intValue();
		    if (id_not_string[i]){
			insertStmt.setString(i+2, id.toString());
			lookupStmt.setString(2*i+1, data);
			lookupStmt.setString(2*i+2, id.toString());
		    } else {
			insertStmt.setInt(i+2, id.intValue());
			setNumber(lookupStmt, 2*i+1, data);
			lookupStmt.setInt(2*i+2, id.intValue());
		    }
    		} else {
		    // Without anonymization only first-column values are recorded, so comm rows can still
		    // reuse their ids.
		    if (i==0) {
			if (!ori_ano.containsKey(data))
        		    ori_ano.put(data, new Integer(ori_ano.size()));
		    }
	    	    if (id_not_string[i])
			insertStmt.setString(i+2, data);
		    else
			setNumber(insertStmt, i+2, data);
    		}
	    }
	    insertStmt.addBatch();
	    if (anonymize)
	    	lookupStmt.addBatch();
	}
	// Rows are sent as one batch per statement after the loop.
	insertStmt.executeBatch();
	if (anonymize)
	    lookupStmt.executeBatch();
	return ori_ano;
    }
    
    
    /**
     * Insert comm records into database.
     * Returns the participants that were not yet known from the char records.
     **/
    Hashtable insertComm (Vector commRecords, int datasetId, boolean anonymize, Hashtable charLookup) throws Exception{
	// Returns null when there are no comm rows, as after a char section that ran to end of file.
	if (commRecords ==null || commRecords.isEmpty()) {
	    return null;
	}
	Vector df =  new Vector (5);
	int i;
	String query = "desc "+  CommType.commTable; 
	Statement stmt = this.conn.createStatement();
	ResultSet rs = stmt.executeQuery(query);
	while (rs.next()) {
	    String field = rs.getString("Field");
	    df.add (field);
	}
	rs.close();
	// Dropping datasetId lines df indexes up with data column positions.
	df.remove("datasetId");
	//take mapping into account, i.e., counting must start from 0.
	String[] firstR = (String[])commRecords.firstElement();
	int field_num = firstR.length;
	if (field_num > df.size()){
	    throw new Exception ("You have more fields in your comm data than the fields in your comm table. Change your comm table structure to add more fields.");
	}
	int fromPos = -1;
	int toPos = -1; 
	int timePos = -1;
	// Sender, receiver and time columns are located by their table names among those positions; if
	// any is missing, nothing is inserted and null is returned.
	fromPos= df.indexOf(CommType.comm_from);
	toPos = df.indexOf(CommType.comm_to);
	timePos=df.indexOf(CommType.comm_time);
	if (fromPos == -1) {
	    log_area.setText ("You do not have "+CommType.comm_from + " in " + CommType.commTable + ". FileLoader can not store communiation data. You need to create right tables first.");
	    return null;
	}
	if (toPos == -1) {
	    log_area.setText ("You do not have "+CommType.comm_to + " in " + CommType.commTable + ". FileLoader can not store communiation data.You need to create right tables first.");
	    return null;
	}
	if (timePos == -1) {
	    log_area.setText ("You do not have "+CommType.comm_time + " in " + CommType.commTable + ". FileLoader can not store communiation data.You need to create right tables first.");
	    return null;
	}
	//construc a query
	StringBuffer sb = new StringBuffer();
	sb.append("( datasetId");
	for (i=0; i < field_num; i++){
	    sb.append(",").append((String)df.get(i));
	}
	sb.append(")");
	String data = null;
	log_area.appendNewLine("Wait for insert " + commRecords.size() + " Comm records into database...");
	Hashtable tmp = new Hashtable();
	Hashtable sendtos = null;
	// When present, charLookup itself is extended. Example: charLookup {ann=0, bob=1} and row
	// ann,carl,T give carl id 2, also recorded in tmp.
	if (charLookup == null)
	    sendtos = new Hashtable();
	else
	    sendtos = charLookup;
	StringBuffer params = new StringBuffer("?");
	for (i=0; i<field_num; i++){
	    params.append(", ?");
	}
	PreparedStatement insertStmt = conn.prepareStatement("INSERT IGNORE INTO " + CommType.commTable + sb + " VALUES ( " + params + ")");
	int acc;
	while (commRecords.size()>0){		    
	    String[] cols = (String[]) commRecords.remove(commRecords.size()-1);
	    insertStmt.setInt(1, datasetId);
	    for (i=0; i<field_num; i++){
		data = i < cols.length ? cols[i].replaceAll("\"","") : "";
		if (i==fromPos || i==toPos) {
		    Integer id = (Integer)sendtos.get(data);
		    if (id ==null) {
			sendtos.put(data, new Integer(sendtos.size()));
			id = (Integer)sendtos.get(data);
			tmp.put(data, id);
		    } 
		    // With anonymization the participant is stored as its id in text form.
		    if (anonymize)
			data = id.toString();
		} else if (i==timePos) {
		    // The time cell is stored as converted by ProcessMails.parseTime2string.
		    data = ProcessMails.parseTime2string (data);
		}
		// Every value is bound as a string, leaving conversion to the database.
		insertStmt.setString(i+2, String.valueOf(data));
	    }
	    insertStmt.addBatch();
	    acc=0;
	    if (acc==10) {
		insertStmt.executeBatch();
		acc=0;
	    }
	}
	insertStmt.executeBatch();
	// Holds only participants first seen in comm rows, with their new ids.
	return (tmp);
    }

    /**
     * Binds text for text id columns; otherwise binds the object itself, a String name or an
     * Integer id.
     */
    private static void setCharId(PreparedStatement ps, int index, Object value, boolean asString) throws SQLException {
	if (asString)
	    ps.setString(index, String.valueOf(value));
	else
	    ps.setObject(index, value);
    }

    /**
     * Binds SQL NULL for null or the text NULL in any case; otherwise binds the text for the
     * database to convert.
     */
    private static void setNumber(PreparedStatement ps, int index, String value) throws SQLException {
	if (value == null || "NULL".equalsIgnoreCase(value.trim()))
	    ps.setNull(index, Types.NULL);
	else
	    ps.setString(index, value);
    }

    /**
     * inner class LoginDBAction.
     */
    class LoginDBAction implements ActionListener{
        /**
         * 0 logs into an existing database and checks its type; any other value is for creating
         * one.
         */
        byte purpose;
        LoginDBAction (byte purpose){
            this.purpose=purpose;
        }
        /**
         * Clears the log and the file field and disables browsing, which the dialog re-enables
         * after a successful login.
         */
        public void actionPerformed (ActionEvent e){
            // here, we clean up the old content and set browse button enabled waiting for the user
            // to select the correct file for this tool.
	    log_area.setText("");
	    fileOpenPanel.getBrowseBut().setEnabled(false);
	    fileOpenPanel.getTextField().setText("");
            FileLoaderDialog dbopendialog = new FileLoaderDialog (FileLoader.this, purpose);
            dbopendialog.setResizable(false);
            dbopendialog.setLocationRelativeTo(FileLoader.this);
            dbopendialog.pack();
            dbopendialog.setVisible(true);
        }
    }
}
