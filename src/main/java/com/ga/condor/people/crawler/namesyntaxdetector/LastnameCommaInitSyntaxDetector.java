package com.ga.condor.people.crawler.namesyntaxdetector;

import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jfree.util.Log;

/**
 * Detects "<Lastname>, <Initial>" pairs and stores the initial as the firstname.
 */
public class LastnameCommaInitSyntaxDetector extends AbstractNameSyntaxDetector
{
    @Override
    public Collection<NameModel> detectNames(String content, String[] words)
    {
        List<NameModel> names = new LinkedList<NameModel>();
        
        try
        {
            for (int i = 0; i < words.length; i++)
            {
                // nachname
                String word0 = words[i];
                String lastname = normalizeString(word0);

                // the word must end with a comma, be unchanged by normalizing apart from it and be a known lastname
                if (!word0.endsWith(",")
                        || !lastname.equals(word0.substring(0, word0.length() - 1))
                        || getLastnameOccurence(lastname) == false)
                {
                    continue;
                }

                // second word
                int currWord = i + 1;

                // A matching lastname as the final word stops the whole scan.
                if (currWord == words.length)
                {
                    // last word reached, could not be suitable for looking an initial or lastname up, its rubbish or no valid name given
                    return names;
                }

                // initial
                String word1 = words[currWord];

                if (isInitial(word1))
                {
                    // the word after the lastname is an initial, it is used as firstname
                    String initial = word1;
                    // Context window excludes both the lastname word and the initial.
                    names.add(new NameModel(initial, "", lastname, content, this.getContentAroundName(words, i, currWord)));
                }
                else
                {
                    // no initial given after the lastname
                    continue;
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
}
