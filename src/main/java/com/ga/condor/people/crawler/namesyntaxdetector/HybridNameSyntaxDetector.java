package com.ga.condor.people.crawler.namesyntaxdetector;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jfree.util.Log;

/**
 * Recognizes names by a combination between a database lookup and some
 * black/whitelist restricitions.
 */
public class HybridNameSyntaxDetector extends AbstractNameSyntaxDetector
{
    /**
     * Holds the configuration that supplies the databases and namelists used for firstname
     * lookups.
     */
    private final PeopleConfiguration config;

    public HybridNameSyntaxDetector(PeopleConfiguration config)
    {
        this.config = config;
    }   

    
    /**
     * Unlike the lookup detector, the lastname need not be in the database; it is rejected only by
     * stop regexes, a suspicious firstname without a known lastname, or the stop list.
     */
    @Override
    public Collection<NameModel> detectNames(String content, String[] words)
    {
        List<NameModel> names = new LinkedList<NameModel>();
        
        try
        {
            for (int i = 0; i < words.length; i++)
            {
                // vorname
                String word0 = words[i];
                String firstname = normalizeString(word0);

                // compare firstname and word besides first letter, avoid names which are uppercased;
                // the word must be an initial or a known firstname
                if (firstname.equals(word0) == false || (wordStartsWithCapital(firstname) == false)
                        || (isInitial(word0) == false && getFirstnameOccurence(firstname, config) == false)
                        )
                {
                    continue;
                }

                // second word
                int currWord = i + 1;

                // A firstname as the final word stops the whole scan, not just this candidate.
                if (currWord == words.length)
                {
                    // last word reached, could not be suitable for looking an initial or lastname up
                    return names;
                }

                // middlename/init
                String word1 = words[currWord];
                String mname = "";

                if (isInitial(word1))
                {
                    // scanned tupel has a correct initial, it could <vorname> <initial> or <vorname> <initial><fullstop> (<firstname> <middlename> <lastname> case)
                    mname = word1;
                    currWord++;

                    // check if next word is within bounds
                    if (currWord == words.length)
                    {
                        // we found no str for a nickname or lastname / predicate..
                        names.add(new NameModel(firstname, "", mname, content, this.getContentAroundName(words, i, currWord)));
                        return names;
                    }
                }
                else
                {
                    // there was no middlename/init given after the scanned tripel, but perhaps a curious 'name'
                    if(checkQuotedNickname(word1.trim())) // check if its an a nickname
                    {
                        try // this is failing if a firstname starts with a single Seperator Char like ( or ' or " and ends not with one of it...
                        {
                            // checkQuotedNickname ran on the trimmed word while substring uses the
                            // untrimmed one, so surrounding whitespace remains in the nickname.
                            mname = word1.substring(1, word1.length() - 1);
                            currWord++;
                        }
                        catch (StringIndexOutOfBoundsException ex)
                        {
                            // its not stressing
                            ex.printStackTrace();
                            System.out.println(word1);
                        }

                        if (currWord == words.length)
                        {
                            // no word left after the nickname to serve as lastname
                            continue;
                        }
                    }
                }

                StringBuilder predicateOrLastname = new StringBuilder();

                String currNamePredicate = getNamePredicate( words, currWord);

                if(currNamePredicate != null)
                {
                    // we found a name predicate
                    predicateOrLastname.append(currNamePredicate);
                    predicateOrLastname.append(" "); // to build up <predicate><whitespc><lastname> case
                    // Skips past every word of a multi-word predicate so words[currWord] is the
                    // lastname.
                    currWord += currNamePredicate.split("\\s").length; 
                }

                // lastname
                String word2 = words[currWord];
                String lastname = normalizeString(word2);



                // Initials bypass the regex stop list; other lastnames pass unless a stop regex
                // matches.
                if (wordStartsWithCapital(lastname) == false || (isInitial(lastname) == false && isLastnameBlacklistedRegex(lastname)))
                {
                    // continue if words 2 starts with a lowercase case OR
                    // its no initial AND the lastname matches a lastname stop regex
                    continue;
                }

                // add the single NameModel object to nameSets
                predicateOrLastname.append(lastname);

                // Trimmed because the predicate branch leaves a trailing space when the lastname
                // is empty.
                String lastnameString = predicateOrLastname.toString().trim();

                // The database lookup only runs for suspicious firstnames, and it is given the
                // full string including any predicate.
                if( (this.isSuspiciousFirstname(firstname) && this.getLastnameOccurence(lastnameString) == false)
                        ||
                        this.isStopListed(firstname, lastnameString))
                {
                    // we have a suspicous firstname without a known lastname ...
                    // or the whole tuple is stopListed..
                    continue;
                }
                else
                {
                    names.add(new NameModel(firstname, mname, lastnameString, content, this.getContentAroundName(words, i, currWord)));
                }
            }
        }
        catch (SQLException ex)
        {
            Log.error(ex.getMessage(), ex);
            ex.printStackTrace();
        }
        catch (ClassNotFoundException ex)
        {
            Log.error(ex.getMessage(), ex);
            ex.printStackTrace();
        }
        
        return names;
    }
    
    private boolean isSuspiciousFirstname(final String firstname)
    {
        // Lowercased before the lookup, so stored suspicious firstnames are matched in lowercase.
        String namePart = firstname.toLowerCase();
        try {
            return DBOperations.getInstance().checkSuspiciousFirstname(namePart);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    private boolean isStopListed(final String firstname, final String lastname)
    {
        String namePartFirstname = firstname.toLowerCase();
        String namePartLastname = lastname.toLowerCase();
        
        try {
            
            // The stop list is reloaded from the database on every call and compared as "firstname
            // lastname", ignoring case.
            List<String> stopList = DBOperations.getInstance().getGlobalBlacklistedNames();
            
            Iterator<String> iter = stopList.iterator();
            
            while(iter.hasNext())
            {
                String name = namePartFirstname + " " + namePartLastname;
                name = new String(name);
                
                if(name.equalsIgnoreCase(iter.next()))
                {
                    // name is in stop list
                    return true;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        return false;
    }    

    
    private boolean isLastnameBlacklistedRegex(final String lastname)
    {
        // init
        String lastnamePart = lastname.toLowerCase();
        
        
        try {
            
            List<String> stopList = DBOperations.getInstance().getAllLastnameStopRegex();
            
            Iterator<String> iter = stopList.iterator();
            
            while(iter.hasNext())
            {
                // Each regex is recompiled on every call; an invalid pattern throws
                // PatternSyntaxException, which is not caught here.
                Pattern p = Pattern.compile(iter.next());
                Matcher m = p.matcher(lastnamePart);
                
                if(m.matches())
                {
                    // lastname is in stop list
                    return true;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Returns the first predicate from the database that matches the words at indexStart, or null
     * when none matches or the lookup fails.
     */
    private String getNamePredicate(String[] words, int indexStart)
    {
        List<String> predicatesList = null;

        try
        {

            predicatesList = DBOperations.getInstance().getNamePredicates(normalizeString(words[indexStart]));

            // check if the pattern a + b matches

            for(int i = 0; i < predicatesList.size(); i++)
            {
                // check if a predicate is active
                if(checkSinglePredicate(words, indexStart, predicatesList.get(i)))
                {
                    return predicatesList.get(i);
                }
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            System.out.println("error for string: " + normalizeString(words[indexStart]));
        }


        return null;
    }
    
    
    private boolean checkSinglePredicate(String[] words, int i, String predicate)
    {
        // check if the pattern a match
        String[] predicateParts = predicate.split("\\s");

        // Uses >= so at least one word must follow the predicate for the lastname.
        if(i + predicateParts.length >= words.length)
        {
            // there are no words remaining to check
            return false;
        }

        for(int j = 0 ; j < predicateParts.length; j++)
        {
            // ignore cases because there could be a misuse of a predicate, but this is more flexible with Strings

            if(predicateParts[j].equalsIgnoreCase(words[i + j]) == false)
            {
                return false;
            }
        }
        return true;
    }


    
    public boolean checkQuotedNickname(String aNickname)
    {
        // this nickname must have a length >= 3
        if(aNickname.length() <= 2)
        {
            return false;
        }
               
        if( (aNickname.charAt(0) == '\'' && aNickname.charAt(aNickname.length() - 1) == '\'')
                || (aNickname.charAt(0) == '"' && aNickname.charAt(aNickname.length() - 1) == '"')
                || (aNickname.charAt(0) == '(' && aNickname.charAt(aNickname.length() - 1) == ')'))
        {
            return true;
        }
        // the nickname does not start and end with a '|" or '(' + ending 
        return false;
    }
}
