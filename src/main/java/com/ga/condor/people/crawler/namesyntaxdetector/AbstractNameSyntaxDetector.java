package com.ga.condor.people.crawler.namesyntaxdetector;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Base class for name syntax detectors.
 */
public abstract class AbstractNameSyntaxDetector
{
    /**
     * Window sizes for getContentAroundName: up to 5 words before the firstname and 8 after the
     * lastname.
     */
    private static final int FETCH_NUM_CONTENT_BEFORE = 5;
    private static final int FETCH_NUM_CONTENT_AFTER = 8;
    
    public abstract Collection<NameModel> detectNames(String content, String[] words);

    /**
     * Gets the string content around the detected name.
     */
    protected String[] getContentAroundName(String[] words, int vorname, int nachname)
    {
        // we detected a tuple at the end of the string
        if (words.length - 1 == nachname-vorname)
        {
            // return empty array because we have no content before or after the tuple to scan
            return new String[0];
        }
        else
        {
            // get content before
            int b = vorname - FETCH_NUM_CONTENT_BEFORE; // only take what we get, no error to get at this time

            // Clamps the start at 0 so names near the beginning yield fewer than 5 leading words.
            if (b < 0)
            {
                b = 0;
            }

            // get content after
            nachname = nachname + 1;
            // nachname now points past the name, so the trailing window starts at the first word
            // after it.
            int a = nachname + FETCH_NUM_CONTENT_AFTER;

            // Clamps at words.length; when the name ends the array, a equals nachname and the
            // trailing part is empty.
            if (a > words.length)
            {
                a = words.length;
            }

            // build up the returning array
            String[] fetched;
            String[] b1 = new String[vorname - b];
            String[] a1 = new String[a - nachname];

            for (int i = b; i < vorname; i++)
            {
                b1[i - b] = words[i];
            }
            for (int i = nachname; i < a; i++)
            {
                a1[i - nachname] = words[i];
            }
            fetched = (String[])ArrayUtils.addAll(b1, a1);

            return fetched;
        }
    }
    
    /** 
     * Removes all ' chars and cuts off the trailing chars (some punctuation of the string)
     * which are defined by the regex, then trims the result.
     */
    protected String normalizeString(String name)
    {
        name = name.replaceAll("'", "");

        if(name.trim().isEmpty())
        {
            return "";
        }
        else
        {
            char lastCharInName = name.charAt(name.length() - 1);

            // Strips trailing punctuation one char per pass. Example: "Smith.," becomes "Smith".
            while(Character.toString(lastCharInName).matches("[!\\\\#$%&'()*+,-./:;<=>?@^_`{}\"]") && name.isEmpty() == false)
            {
                // A single remaining punctuation char empties the name, which ends the loop
                // through the isEmpty check.
                if(name.length() < 2) // no granularity found
                {
                    // reset the name if lenght < 2
                    name = "";
                }
                else
                {
                    name = name.substring(0, name.length() - 1);
                    lastCharInName = name.charAt(name.length() - 1);
                }
            }
            name = name.trim();
        }
        return name;
    }

    /**
     * Whether the word starts with a capital letter.
     */
    protected boolean wordStartsWithCapital(String word)
    {

        if (word == null || (word.length() == 0))
        {
            return false;
        }

        // the word starts with a char which is no a capital char
        if(Character.toString(word.charAt(0)).matches("[A-Z]") == false)
        {
            return false;
        }

        // the word starts with a capital but len is 1 or 2
        if (word.length() == 1 || word.length() == 2)
        {
            return true;
        }

        // the word starts with a capital and length is > 2, we should check if its only a single capital, if so
        // it cannot be a name...
        if(Character.toString(word.charAt(1)).matches("[A-Z]"))
        {
            // the second char is also a capital letter
            return false;
        }

        return true;
    }

    /**
     * Whether the word is an initial.
     */
    protected boolean isInitial(String vorname)
    {
        if (vorname == null || vorname.trim().isEmpty())
        {
            return false;
        }

        // An initial is a capital, optionally further capitals, dots or hyphens, and must end with
        // a dot, e.g. "J." or "H.-P.".
        return vorname.matches("[A-Z][A-Z\\.\\-]*\\.");
    }

    /**
     * True if the firstname is found in the selected databases or in any selected namelist,
     * checked in that order with the first hit returning.
     */
    protected boolean getFirstnameOccurence(String firstname, PeopleConfiguration config) throws SQLException, ClassNotFoundException
    {
        boolean return_value = false;

        // check first in the GO archiv databases
        if(DBOperations.getInstance().checkFirstnameOccurence(firstname, config.getSelectedSNDatabases()) == true)
        {
            return true;
        }

        // check within all selected namelist
        for(String selectedNameList : config.getSelectedSNNamelists())
        {
            if(DBOperations.getInstance().isFirstnameInConvertedEMailDatabase(selectedNameList, firstname) == true)
            {
                return true;
            }
        }
        return return_value;
    }

    protected boolean getLastnameOccurence(String lastname) throws SQLException, ClassNotFoundException
    {
        // check if the lastname contains a - (hyphen), if so we have to check each single split-element,
        // if all are true a valud lastname occurs in the database...
        String[] splittedLastname = lastname.split("-");

        if(splittedLastname.length > 1)
        {
            for(int i = 0; i < splittedLastname.length; i++)
            {   
                if(DBOperations.getInstance().checkLastnameOccurence(splittedLastname[i].trim()) == false)
                {
                    // token not found because no db entry matches one of these tokens
                    return false;
                }
            }
            return true;
        }
        else
        {
            // token not singled by hyphen
            return DBOperations.getInstance().checkLastnameOccurence(lastname);
        }
    }
    
    /**
     * Cleans the name, drops it when it contains ; % or *, then merges it into lastNames keyed by
     * hashCode; a repeat key only adds its content to the stored model.
     */
    public void addNameModelObject(NameModel nameModel, Map<Integer, NameModel> lastNames)
    {
        this.cleanName(nameModel);
        if(this.areIllegalCharacterInName(nameModel))
        {
            System.err.println("Removing name because of illeg. characters: " + nameModel);
            return;
        }
        
        // Extracting pers Attributes
        this.extractNameAttributesFromContent(nameModel);
       

        // Keying by hashCode merges any two models whose hash codes collide, even when they are
        // not equal.
        if(lastNames.containsKey(nameModel.hashCode()) == true)
        {
            NameModel dummy = (NameModel)lastNames.get(nameModel.hashCode());
            dummy.addContent(nameModel.getContent()); // vorhandenes NameModel-Objekt mit der gescannten Tupel
        }
        else
        {
            lastNames.put(nameModel.hashCode(), nameModel);
        }
    }
    
    public boolean areIllegalCharacterInName(NameModel nameModel) 
    {
        // check the firstname
        if( nameModel.getFirstname().contains(";")
                || nameModel.getFirstname().contains("%")
                || nameModel.getFirstname().contains("*"))
        {
            return true;
        }
        // check the lastname
        if( nameModel.getLastname().contains(";")
                || nameModel.getLastname().contains("%")
                || nameModel.getLastname().contains("*"))
        {
            return true;
        }
        return false;
    }
    
    private void extractNameAttributesFromContent(NameModel nameModel)
    {
        try 
        {
            // Extracting pers Attributes
            nameModel.setPersAttributes( DBOperations.getInstance().extractAttributes("pers_attributes", nameModel.getContent()) );
            nameModel.setMetaTags( DBOperations.getInstance().extractAttributes("meta_tags", nameModel.getContent()) );
            nameModel.setSkills( DBOperations.getInstance().extractAttributes("skills", nameModel.getContent()) );
            
        } catch (SQLException ex) 
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Replaces lowercase umlauts and ß only, cuts a trailing possessive 's and one ? or !, then
     * cuts the lastname at the first dot or comma.
     */
    public void cleanName(NameModel nameModel)
    {
        // remove umlaute
        String firstname = nameModel.getFirstname();
        firstname = firstname.replaceAll("ä", "ae");
        firstname = firstname.replaceAll("ö", "oe");
        firstname = firstname.replaceAll("ü", "ue");
        firstname = firstname.replaceAll("ß", "ss");


        String lastname = nameModel.getLastname();
        lastname = lastname.replaceAll("ä", "ae");
        lastname = lastname.replaceAll("ö", "oe");
        lastname = lastname.replaceAll("ü", "ue");
        lastname = lastname.replaceAll("ß", "ss");

        // remove the 's at the end, if given
        if(lastname.endsWith("'s") || lastname.endsWith("’s"))
        {  
            lastname = lastname.substring(0, lastname.length() - 2);
        }

        if(lastname.endsWith("?") || lastname.endsWith("!"))
        {
            lastname = lastname.substring(0, lastname.length() - 1);
        }

        if(lastname.contains("."))
        {
            for(int i = 0; i < lastname.length(); i++)
            {
                if(lastname.charAt(i) == '.')
                {
                    // Cutting at index i shortens the string, so the loop stops after the first
                    // dot; text from that point on is dropped.
                    lastname = lastname.substring(0, i);
                }
            }
        }

        if(lastname.contains(","))
        {
            for(int i = 0; i < lastname.length(); i++)
            {
                if( lastname.charAt(i) == ',')
                {
                    lastname = lastname.substring(0, i);
                }
            }
        }
        
        nameModel.setFirstname(firstname);
        nameModel.setLastname(lastname);
    }
}
