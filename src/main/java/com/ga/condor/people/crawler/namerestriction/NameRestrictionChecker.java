package com.ga.condor.people.crawler.namerestriction;

import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.model.NameModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Checks names in various aspects.
 */
public class NameRestrictionChecker
{
    private final PeopleConfiguration config;
    private final List<NameModel> blacklistedNames;

    /**
     * Loads the blacklist once per checker, so blacklist table changes made later are not seen by
     * this instance.
     */
    public NameRestrictionChecker(PeopleConfiguration config)
    {
        this.config = config;
        this.blacklistedNames = DBOperations.getInstance().getBlacklistNames(config.getBlacklistTables());
    }
    
    /**
     * Whether the given name is restricted.
     */
    public boolean isNameRestricted(NameModel nameModel) throws SQLException
    {      
        // Blacklisted
        if(this.blacklistedNames.contains(nameModel))
        {
            // Matching relies on NameModel equality, so a blacklisted entry only hits when its
            // fields compare equal to the checked model.
            return true;
        }
      
        // length restriction
        if(nameModel.getFirstname().length() >= 2 || nameModel.getLastname().length() >= 2)
        {
            // namelist restriction
            if(this.config.isOnlyUseNamelistNames())
            {
                // check all selected namelists for matching name objects
                for(String selectedNameList : this.config.getSelectedSNNamelists())
                {                     
                    // The first namelist containing the name ends the search, so the order of
                    // selected namelists only affects how many lookups run.
                    if(DBOperations.getInstance().isNameInConvertedEMailDatabase(nameModel, selectedNameList)) // anfragen in eingestellte namenslisten tabellen
                    {
                        return false;// name found in selected namelist/database ==> name not restricted
                    }
                }
                // the name-tripel was not found in the selected namelists
                return true;
            }
            // With the namelist option off, any name passing the blacklist and length checks is
            // accepted.
            return false;
        }
        // firstname and lastname are shorter than 2 characters
        return true;
    }
}
