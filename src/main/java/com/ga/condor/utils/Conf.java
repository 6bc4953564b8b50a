package com.ga.condor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Conf {
	private static final Log LOG = LogFactory.getLog(Conf.class);

	public static final String PROP_FILE = "condor.conf"; 
	public static final String PRODUCT_KEY = "productkey";
	public static final String DB_HOSTNAME = "db.host";
	public static final String DB_USERNAME = "db.userid";
	public static final String DB_USERPWD = "db.userpwd";
	public static final String DB_NAME = "db.name";
	public static final String SERVER_ROOT = "server.root";	
	public static final String YAHOO_API_KEY= "yahoo.key";	
	public static final String BING_API_KEY= "bing.key";	
	public static final String URL_TIMEOUT = "url.timeout.ms";
	public static final String GOOGLE_CSE_API_KEY= "google.cse.api.key";	
	public static final String GOOGLE_CSE_API_CX= "google.cse.api.cx";	

	
	private static final String HIDDEN_FEAUTRES = "hidden.features";
	
	private Properties properties;
	private File propFile = new File(PROP_FILE);

	private static Conf instance = null;
	private String host;
	private String user;
	private String pw;
	
	public static synchronized Conf getInstance(){
		if(instance == null)
		{
			instance = new Conf();
			//Set all config vars at start up
			instance.setHost(get(DB_HOSTNAME, "localhost"));
			instance.setUser(get(DB_USERNAME, "root"));
			instance.setPw(get(DB_USERPWD, ""));	
		}
		return instance;
	}

	private Conf()  { 
		this.properties = new Properties();
		try {
			loadProps();
		} catch (Exception e) {
			System.out.println("using default configuration file" +e);
		}

	}

	private void loadProps() throws Exception {
		if (propFile.exists()) {
			FileInputStream fis = new FileInputStream(propFile);
			properties.load(fis);
		} else {
			propFile.createNewFile();
			properties = new Properties();
			LOG.info("Properties file created");
		}

	}

	public synchronized void storeProps() {

		try {
			FileOutputStream fos = new FileOutputStream(propFile);
			properties.store(fos, "properties file for Condor, do NOT edit manually.");
			fos.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * FIXME: remove this direct access to properties
	 * @return
	 */
	private Properties getProps() {
		return this.properties;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	public static String getUser(){
		return Conf.getInstance().user;
	}
	/**
	 * @param pw the pw to set
	 */
	public void setPw(String pw) {
		this.pw = pw;
	}

	public static String getPw(){
		return Conf.getInstance().pw;		
	}
	
	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public static String getHost(){
		return Conf.getInstance().host;		
	}
	
	public void set(String key, Object value) {
		getProps().setProperty(key, value.toString());
		storeProps();
	}

	public static Object getObject(String key) {
		return getInstance().getProps().get(key);
	}

	public static Object get(String key, Object defaultValue) {
		Object o = getObject(key);
		if (o != null)
			return o;
		return defaultValue;
	}

	public static String get(String key) {
		return Conf.getInstance().getProps().getProperty(key);
	}
	
	/**
	 * Is hidden feature enabled?
	 * @param feature
	 * @return true if enabled
	 */
	public static boolean isHiddenFeatureEnabled(String feature)
	{
		
		if(Conf.getInstance().getProps().getProperty(HIDDEN_FEAUTRES) == null)
		{
			return false;
		}
		
		else
		{
			return Conf.getInstance().getProps().getProperty(HIDDEN_FEAUTRES).toLowerCase().contains(feature.toLowerCase());
		}
	}
	
	public static String get(String key, String defaultValue) {
		return Conf.getInstance().getProps().getProperty(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		String s = get(key);
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setInt(String key, int value) {
		set(key, Integer.toString(value));
	}

	public static long getLong(String key, long defaultValue) {
		String s = get(key);
		if (s == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setLong(String key, long value) {
		set(key, Long.toString(value));
	}

	public static float getFloat(String key, float defaultValue) {
		String s = get(key);
		if (s == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		String s = get(key);
		if ("true".equals(s)) {
			return true;
		} else if ("false".equals(s)) {
			return false;
		}
		return defaultValue;
	}

	public void setBoolean(String key, boolean value) {
		set(key, Boolean.toString(value));
	}

	public static String[] getStrings(String key) {
		String s = get(key);
		if (s == null) {
			return null;
		}
		StringTokenizer tok = new StringTokenizer(s, ",");
		List<String> l = new ArrayList<String>();
		while (tok.hasMoreTokens()) {
			l.add(tok.nextToken().trim());
		}
		return l.toArray(new String[l.size()]);
	}


	@Override
	public String toString() {
		return this.properties.toString();
	}


	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(new Conf().toString());
	}
}
