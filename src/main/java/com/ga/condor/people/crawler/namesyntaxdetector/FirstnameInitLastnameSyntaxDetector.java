package com.ga.condor.people.crawler.namesyntaxdetector;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jfree.util.Log;

/**
 * Detects <firstname> [initial|quoted nickname] [predicate] <lastname>, requiring both names to be
 * found in the name databases.
 */
public class FirstnameInitLastnameSyntaxDetector extends AbstractNameSyntaxDetector
{
    private final PeopleConfiguration config;

    public FirstnameInitLastnameSyntaxDetector(PeopleConfiguration config)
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
                // A firstname changed by normalizing, i.e. carrying punctuation or apostrophes, is
                // skipped through the equals check.
                String firstname = normalizeString(word0);

                // compare firstname and word besides first letter, avoid names which are uppercased;
                // the word must be an initial or a known firstname
                if (firstname.equals(word0) == false || wordStartsWithCapital(firstname) == false
                        || (isInitial(word0) == false && getFirstnameOccurence(firstname, config) == false))
                {
                    continue;
                }

                firstname = firstname.trim();

                // second word
                int currWord = i + 1;

                // A firstname as the final word stops the whole scan, not just this candidate.
                if (currWord == words.length)
                {
                    // last word reached, could not be suitable for looking an initial or lastname up, its rubbish or no valid name given
                    return names;
                }

                // middlename/init
                String word1 = words[currWord];
                String mname = "";

                if (isInitial(word1))
                {
                    // scanned tupel has a correct initial, it could <vorname> <initial> or <vorname> <initial><fullstop> (<vorname> <middlename> <nachname> case)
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
                            // no word left for a predicate or lastname after the nickname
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

                if (wordStartsWithCapital(lastname) == false || (isInitial(lastname) == false && getLastnameOccurence(lastname) == false))
                {
                    // continue if words 2 starts with a lowercase case OR
                    // its no initial AND the lastname is not in the lastname database
                    continue;
                }

                // add the single NameModel object to nameSets
                predicateOrLastname.append(lastname);
                // Context is taken with currWord as the last name index, so predicate words are
                // excluded from the window.
                names.add(new NameModel(firstname, mname, predicateOrLastname.toString(), content, getContentAroundName(words, i, currWord)));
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


    
    /**
     * Quoted means length of at least 3 and wrapped in matching '' "" or ().
     */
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
