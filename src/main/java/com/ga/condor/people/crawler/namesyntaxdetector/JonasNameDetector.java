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
 * Like the hybrid detector but without the suspicious-firstname check; the lastname is rejected
 * only by stop regexes or the stop list.
 */
public class JonasNameDetector extends AbstractNameSyntaxDetector
{
    private final PeopleConfiguration config;

    public JonasNameDetector(PeopleConfiguration config)
    {
        this.config = config;
    }   
   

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

                // compare firstname and word besides first letter, avoid names which are uppercased
                if (firstname.equals(word0) == false
                        || wordStartsWithCapital(firstname) == false
                        || (isInitial(word0) == false && getFirstnameOccurence(firstname, config) == false)
                )
                {
                    // continue if word on pos 0 is neither an initial nor a first name
                    continue;
                }

                firstname = firstname.trim();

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
                        }
                        catch (StringIndexOutOfBoundsException ex)
                        {
                            ex.printStackTrace();
                            System.out.println(word1);
                        }
                        currWord++;

                        // check if next word is within bounds
                        if (currWord == words.length)
                        {
                            // no word left for a predicate or lastname
                            return names;
                        }
                    }
                }

                StringBuilder predicateOrLastname = new StringBuilder();

                String currNamePredicate = getNamePredicate(predicateOrLastname, words, currWord);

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

                if (wordStartsWithCapital(lastname) == false || (isInitial(lastname) == false && isLastnameBlacklistedRegex(lastname)))
                {
                    // continue if words 2 starts with a lowercase case OR
                    // its no initial AND the lastname matches a lastname stop regex
                    continue;
                }

                // add the single NameModel object to nameSets
                predicateOrLastname.append(lastname);
                
                String lastnameString = predicateOrLastname.toString().trim();
                
                // The stop-list check uses the untrimmed builder text, while the stored name uses
                // the trimmed lastnameString.
                if(this.isStopListed(firstname, predicateOrLastname.toString()))
                {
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
    
    private boolean isStopListed(String firstname, String lastname)
    {
        try {
            // The stop list is reloaded on every call and compared as "firstname lastname",
            // ignoring case.
            List<String> stopList = DBOperations.getInstance().getGlobalBlacklistedNames();
            
            Iterator<String> iter = stopList.iterator();
            
            while(iter.hasNext())
            {
                String name = firstname + " " + lastname;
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
    
    private boolean isLastnameBlacklistedRegex(String lastname)
    {
        try {
            List<String> stopList = DBOperations.getInstance().getAllLastnameStopRegex();
            
            Iterator<String> iter = stopList.iterator();
            
            while(iter.hasNext())
            {
                Pattern p = Pattern.compile(iter.next());
                // Unlike the hybrid detector, the lastname is matched without lowercasing, so
                // regex case matters here.
                Matcher m = p.matcher(lastname);
                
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

    
    
    private String getNamePredicate(StringBuilder predicateStringBuilder, String[] words, int indexStart)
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
