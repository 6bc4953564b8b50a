/*
 * Collects candidate first and last names seen for one email address, counting each lowercased
 * spelling, and turns them into one NameModel. extractNameModel tries four steps in turn. It first
 * matches a frequent first name against the two dot-separated parts of the local part, then
 * matches the most frequent last name the same way. When no names were gathered it reads the local
 * part as first.last, and otherwise it uses the counted names directly.
 */
package com.ga.condor.gossip.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NameModelPrototype {
  private Map<String, Integer> firstnameMap, lastnameMap;
  private String email;
  
  public NameModelPrototype(String email)
  {
    firstnameMap = new HashMap<String, Integer>();
    lastnameMap = new HashMap<String, Integer>();
    
    this.email = email.toLowerCase();
  }
  
  public String getEmail() { return email; }
  
  public void addFirstname(String firstname)
  {
    firstname = firstname.toLowerCase();
    Integer val = firstnameMap.get(firstname);
    if(val == null) firstnameMap.put(firstname, 1);
    else
    {
      val++;
      firstnameMap.put(firstname, val);
    }
  }
  
  public void addLastname(String lastname)
  {
    lastname = lastname.toLowerCase();
    Integer val = lastnameMap.get(lastname);
    if(val == null) lastnameMap.put(lastname, 1);
    else
    {
      val++;
      lastnameMap.put(lastname, val);
    }
  }
  
  public NameModel extractNameModel()
  {
    // Example: for anna.berg@x with frequent first name "anna", this step gives first name anna
    // and last name berg.
    List<String> mostOccuredFirstnames = getMostOccuredFirstnames();
    NameModel namepart = firstnameDotLastnameDetection(mostOccuredFirstnames, true);
    if(namepart != null) return namepart;
    
    String mostOccuredLastname = getMostOccuredLastname();
    List<String> list = new LinkedList<>();
    if(mostOccuredLastname != null) list.add(mostOccuredLastname);
    // With from false, a matching entry is taken as the last name and the other part becomes the
    // first name.
    namepart = firstnameDotLastnameDetection(list, false);
    if(namepart != null) return namepart;
    
    if(!(mostOccuredFirstnames.size() == 0 && (mostOccuredLastname == "" || mostOccuredLastname == null)));
    else
    {
      // Reached only when no first name qualified and no last name was recorded.
      namepart = firstnameDotLastnameDetection(null, false);
      if(namepart != null) return namepart;
    }
    
    return new NameModel(email, mostOccuredFirstnames, mostOccuredLastname);
  }
  
  private NameModel firstnameDotLastnameDetection(List<String> nameList, boolean from)
  {
    // Returns null unless the local part holds exactly one dot. A null list skips matching and
    // takes the first part as the first name. Otherwise entries are tried in list order, and the
    // first one equal to either part decides.
    List<String> fname = new LinkedList<String>();
    int index = email.indexOf('@');
    if(index == -1) return null;
    
    String token = email.substring(0, index);
    String[] parts = token.split("\\.");
    if(parts.length != 2) return null;
    if(nameList == null)
    {
      fname.add(parts[0].toLowerCase());
      return new NameModel(email, fname, parts[1].toLowerCase());
    }
    for(String s : nameList)
    {
      if(s.toLowerCase().equals(parts[0].toLowerCase()))
      {
        if(from)
        {
          fname.add(parts[0].toLowerCase());
          return new NameModel(email, fname, parts[1]);
        }
        fname.add(parts[1].toLowerCase());
        return new NameModel(email, fname, parts[0]);
      }
      if(s.toLowerCase().equals(parts[1].toLowerCase()))
      {
        if(from)
        {
          fname.add(parts[1].toLowerCase());
          return new NameModel(email, fname, parts[0]);
        }
        fname.add(parts[0].toLowerCase());
        return new NameModel(email, fname, parts[1]);
      }
    }
    return null;
  }
  
  private List<String> getMostOccuredFirstnames()
  {
    List<String> resultList = new LinkedList<String>();
    
    int maxOccured = -1;
    for(Integer val : firstnameMap.values()) if(val > maxOccured) maxOccured = val;
    
    // With a highest count above 1, only names counted more than 1 + 0.3 × max are kept: for max
    // 10 the cut is 4.0, so 5 passes and 4 fails, and for max 2 the cut is 1.6. With max 1 all
    // names are kept, and an empty map yields an empty list.
    if(maxOccured > 1)
    {
      for(String firstname : firstnameMap.keySet())
      {
        if(firstnameMap.get(firstname) > (1 + (maxOccured * 0.3)))
        {
          resultList.add(firstname);
        }
      }
    }
    else if(maxOccured == 1) resultList = new LinkedList<String>(firstnameMap.keySet());
    
    return resultList;
  }
  
  private String getMostOccuredLastname()
  {
    String mostOccuredLastname = null;
    int maxOccured = -1;
    for(String lastname0 : lastnameMap.keySet())
    {
      // Strict > keeps the first name met in HashMap order among ties; an empty map returns null.
      if(lastnameMap.get(lastname0) > maxOccured)
      {
        mostOccuredLastname = lastname0;
        maxOccured = lastnameMap.get(lastname0);
      }
    }
    return mostOccuredLastname;
  }
  
  /**
   * Returns the live key set of the count map.
   */
  public Set<String> getFirstnames() { return firstnameMap.keySet(); }
}
