package org.talberio.studio.fileparser;

/**
 * This is an entity class for mail.
 */
public class Mail {
    protected int mailId = -1;  //database mail id
    protected MailAddress from; //from address
    protected MailAddress to_target[]; //main target
    protected int validTos;
    protected String mailSub;
    protected String mailDateS;
    protected MailAddress cc_target[]; //cc targets
    protected int validCcs;
    protected StringBuffer content;
    
    /** Creates a new instance of Mail */
    protected Mail() {
	validTos = 0; 
	validCcs = 0;
	mailSub = null;
	mailDateS = null;
	content = null;
    }
    
    protected boolean isValid() {
	// A mail is valid only with a database id, a valid sender, at least one valid recipient, a
	// date and a subject; cc recipients are optional.
	if (mailId <=-1|| from ==null || !from.isValid()
	    ||to_target ==null || validTos <=0
	    ||mailDateS ==null
	    ||mailSub==null)  return false;
	return true;
    }
    
    @Override
    public void finalize() throws Throwable {
	to_target=null; 
	cc_target=null; 
	mailSub=null; 
	mailDateS=null; 
	content=null;
    }
}
