/*
 * Graph node for forum answers. It holds an id, a name that doubles as the node's URL, a title,
 * content, a dataset name, a date and a bc weight, plus flags and a color set while the graph is
 * built. Identity is the id alone: equals and hashCode ignore every other field.
 */
package com.ga.condor.forum;

import com.ga.condor.graph.Node;

import java.util.Date;

public class KRNode implements Node {
  protected int id;
  protected float bc;
  protected String name;
  protected String content;
  protected String dsName;
  protected Date date;
  protected String title;
  protected boolean isRoot = false;
  protected boolean added = false;
  protected int color;

  /**
   * Leaves bc at 0; the seven-argument form sets it.
   */
  public KRNode(int id, String name, String title, String content, String dsName, Date date) {
    this.id = id;
    this.name = name;
    this.title = title;
    this.content = content;
    this.dsName = dsName;
    this.date = date;
  }
  
  public KRNode(int id, String name, String title, String content, String dsName, Date date, float bc) {
    this.id = id;
    this.name = name;
    this.title = title;
    this.content = content;
    this.dsName = dsName;
    this.date = date;
    this.bc = bc;
  }
  

  /**
   * Stores the URL in name, which getUrl and getFetchUrl both return.
   */
  public void setUrl(String url) {
    this.name = url;
  }

  public void setRoot(boolean isRoot) {
    this.isRoot = isRoot;
  }


  public void setId(int id) {
    this.id = id;
  }

  public void setBc(float bc) {
    this.bc = bc;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setAdded(boolean added) {
    this.added = added;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setDsName(String dsName) {
    this.dsName = dsName;
  }

  public boolean isRoot() {
    return isRoot;
  }


  public int getId() {
    return id;
  }

 
  public String getUrl() {
    return name;
  }

  public String getFetchUrl() {
    return name;
  }


  public String getContent() {
    return content;
  }

  public String getDsName() {
    return dsName;
  }

  public Date getDate() {
    return date;
  }

  public String getTitle() {
    return title;
  }

  public float getBc() {
    return bc;
  }


  public boolean isAdded() {
    return added;
  }

  public int getColor() {
    return color;
  }
  
  public String toString(){
    return id+"\n"+name+"\n"+content+"\n"+dsName+"\n"+date+"\n"+title;
  }
  
  /**
   * Two nodes with the same id count as equal even if their names or content differ, so
   * KRGraph.exists, which uses List.contains, matches any node carrying that id.
   */
  public int hashCode(){
    return id;
  }
  
  public boolean equals(Object o){
    if (o instanceof KRNode){
      KRNode oNode = (KRNode)o;
      if (this.id == oNode.id){
        return true;
      }
    }
    return false;
  }


}
