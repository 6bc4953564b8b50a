/*
 * Lists the two Wikipedia language editions a wiki fetch job can target. For each it holds a
 * two-letter subdomain prefix, the request domain and a set of blacklisted page-name fragments.
 * The constructor picks the prefix and blacklist by comparing the name passed in, so a new
 * constant needs its own branch or it throws IllegalArgumentException when the enum loads. Enum
 * constants are single shared instances, so the setters change the values seen by every job that
 * uses that constant.
 */
package com.symevo.remotefetcher.model.conf.wiki;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Enum which represents a language that is supported by Wiki fetch jobs
 * 
 */
@XmlRootElement
public enum WIKI_LANGUAGE {
    ENGLISH("english"), GERMAN("german");

    private String language;
    private String prefix;
    public String requestDomain = "wikipedia.org";
    private Set<String> blacklist;

    private WIKI_LANGUAGE(String language) {
        // The set is created before the branch so that the init methods can add to it.
        blacklist = new HashSet<String>();
        this.language = language;
        if (language.equals("english")) {
            this.prefix = "en";
            initEnglishBlacklist();

        } else if (language.equals("german")) {
            this.prefix = "de";
            initGermanBlacklist();

        } else {
            throw new IllegalArgumentException("Unknown language: language");
        }
    }

    private void initEnglishBlacklist() {
        blacklist.add("Comments:");
        blacklist.add("Wikinews:");
        blacklist.add("Template:");
        blacklist.add("Main_Page");
    }

    private void initGermanBlacklist() {

    }

    public String getLanguage() {
        return language;
    }

    public String getPrefix() {
        return prefix;
    }

    public Set<String> getBlackList() {
        return blacklist;
    }

    public String getWikiArticlePrefix() {
        return new StringBuilder("http://").append(prefix).append(".")
                .append(requestDomain).append("/wiki/").toString();
    }

    public String getRequestDomain() {
        return requestDomain;
    }

    public Set<String> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(Set<String> blacklist) {
        this.blacklist = blacklist;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRequestDomain(String requestDomain) {
        this.requestDomain = requestDomain;
    }

}
