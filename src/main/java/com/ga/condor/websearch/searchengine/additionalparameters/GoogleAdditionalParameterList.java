/*
 * Builds the fixed catalogue of extra query options a Google search request can carry, each as a
 * ParameterOption made by one of two factories: a free-text field, or a selection backed by a map
 * from a readable label to the code string sent. One eagerly created shared instance is returned
 * by getInstance, and getSpecialParametersForSE assembles the full list by calling the private
 * static builders in a fixed order. The builders keep no state between calls, so every call
 * creates new option objects and new maps, and callers never share a mutable list.
 */
package com.ga.condor.websearch.searchengine.additionalparameters;

import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton providing the additional (special) parameters supported by the Google search engine.
 */
public final class GoogleAdditionalParameterList implements AdditionalParameterList
{
    /**
     * Created during class initialisation, which the JVM runs once and completes before any thread
     * can read the field. Nothing in this class assigns it again, so every getInstance call
     * returns this one object.
     */
    private static GoogleAdditionalParameterList instance = new GoogleAdditionalParameterList();

    /**
     * Private, so outside code cannot create a second instance and getInstance stays the only way
     * to get one.
     */
    private GoogleAdditionalParameterList()
    {

    }

    /**
     * @return shared instance of GoogleAdditionalParameterList
     */
    public static GoogleAdditionalParameterList getInstance()
    {
        return GoogleAdditionalParameterList.instance;
    }

    /**
     * Returns a new LinkedList of ten options on each call, so a caller that adds, removes or
     * reorders entries does not affect what other callers receive. The entries are ordered
     * alphabetically by request parameter name, from cr to relatedSite, with the two site-search
     * variants appended at the end.
     */
    public List<ParameterOption> getSpecialParametersForSE()
    {
        // A LinkedList keeps insertion order, so the order of the add calls below is the order
        // callers see.
        List<ParameterOption> resultList = new LinkedList<ParameterOption>();

        resultList.add(getCountryRestriction()); // cr
        resultList.add(getDateRestriction()); // dateRestrict
        resultList.add(getExactTerms()); // exactTerms
        resultList.add(getExcludeTerms()); // excludeTerms
        resultList.add(getDuplicateContentFilter()); // filter
        resultList.add(getLinksSiteOption()); // linkSite
        resultList.add(getLanguageRestriction()); // lr
        resultList.add(getRelatedSite()); // relatedSite
        // These two share the siteSearch request name and differ only in the filter flag baked
        // into their names, so both can appear in the list as separate choices.
        resultList.add(getSiteSearchInclude());
        resultList.add(getSiteSearchExclude());

        // Ten entries, one per add call above; none is filtered or deduplicated.
        return resultList;
    }

    /**
     * The request name packs a fixed siteSearchFilter=i pair ahead of siteSearch, joined by '&'.
     * If the name is written verbatim before '=' and the user's text, the request gains both
     * parameters, for example siteSearchFilter=i&siteSearch=example.org.
     */
    private static ParameterOption getSiteSearchInclude()
    {
        return ParameterOption.createAlgorithmOptionWithStringInput("Site Search Including",
                "siteSearchFilter=i&siteSearch", "asdf",
                "Specifies all search results should be pages from a given site.");
    }

    /**
     * Mirrors getSiteSearchInclude, but the packed flag is e instead of i, which inverts the
     * meaning to exclude the given site.
     */
    private static ParameterOption getSiteSearchExclude()
    {
        return ParameterOption.createAlgorithmOptionWithStringInput("Site Search Excluding",
                "siteSearchFilter=e&siteSearch", "asdf",
                "Specifies all search results should NOT be pages from a given site.");
    }

    /**
     * Free-text option whose third argument is a sample host, showing the user that a site address
     * is expected rather than a search phrase.
     */
    private static ParameterOption getRelatedSite()
    {
        return ParameterOption.createAlgorithmOptionWithStringInput("Related site", "relatedSite", "www.abc.de",
                "Specifies that all search results should be pages that are related to the specified URL.");
    }

    /**
     * Selection option for lr: the user picks a language label and the matching lang_ code from
     * getLanguageRestrictionMap is the value offered for sending. The map is rebuilt on every
     * call.
     */
    private static ParameterOption getLanguageRestriction()
    {
        return ParameterOption
                .createAlgorithmOptionWithSelectionInput("Language restriction", "lr", "asdf",
                        "The language restriction for the search results. (Translation between zh-CN and zh-TW (chinese languages) could be turned off by including the c2off prarameter. Ask if necessary)",
                        getLanguageRestrictionMap());
    }

    /**
     * Free-text option for linkSite. Its description string keeps leading and trailing spaces
     * exactly as written, so any display of it will include them.
     */
    private static ParameterOption getLinksSiteOption()
    {
        return ParameterOption
                .createAlgorithmOptionWithStringInput("Link site", "linkSite", "asdf",
                        " Specifies that all search results should contain a link to a particular URL ");
    }

    /**
     * The only selection option here whose choices sit in a HashMap rather than a TreeMap, so the
     * iteration order of On and Off is not guaranteed and a displayed list may show either first.
     */
    private static ParameterOption getDuplicateContentFilter()
    {
        // Maps the readable label to the value sent for filter, On to 1 and Off to 0.
        Map<String, String> availableDuplicateContentFilters = new HashMap<String, String>();
        availableDuplicateContentFilters.put("On", "1");
        availableDuplicateContentFilters.put("Off", "0");

        // Passes the freshly built map straight to the factory, so each option gets its own map
        // instance.
        return ParameterOption.createAlgorithmOptionWithSelectionInput("Duplicate Content Filter", "filter", "asdf",
                "Controls turning on or off the duplicate content filter.", availableDuplicateContentFilters);
    }

    /**
     * Free-text option for excludeTerms; whatever the user types is the word or phrase to keep out
     * of results.
     */
    private static ParameterOption getExcludeTerms()
    {
        return ParameterOption.createAlgorithmOptionWithStringInput("Exclude Terms", "excludeTerms", "asdf",
                "Identifies a word or phrase that should not appear in any documents in the search results.");
    }

    /**
     * Free-text option for exactTerms, the counterpart of getExcludeTerms: the phrase must appear
     * rather than be absent.
     */
    private static ParameterOption getExactTerms()
    {
        return ParameterOption.createAlgorithmOptionWithStringInput("Exact terms", "exactTerms", "asdf",
                "Identifies a phrase that all documents in the search results must contain.");
    }

    /**
     * Free-text option for dateRestrict; unlike most options here its third argument is a format
     * text telling the user to enter a range of two dates separated by a colon.
     */
    private static ParameterOption getDateRestriction()
    {
        return ParameterOption
                .createAlgorithmOptionWithStringInput("Date restriction", "dateRestrict", "yyyymmdd : yyyymmdd Format",
                        "Specifies all search results are from a time period.");
    }

    /**
     * Selection option for cr built from getCountryMap. Only a single label is picked through this
     * option, so one country code is chosen per use.
     */
    private static ParameterOption getCountryRestriction()
    {
        return ParameterOption.createAlgorithmOptionWithSelectionInput("Country restrict", "cr", "--",
                "Country restrict(s). TODO: MULTI-COUNTRY_SELECTION possible...!!! ", getCountryMap());
    }

    /**
     * Builds a new sorted map from a readable country or region name to the cr code string, each
     * formed by prefixing country to two capital letters. Because the backing map is a TreeMap,
     * iteration follows String.compareTo order of the names, not the order of the put calls below.
     */
    private static Map<String, String> getCountryMap()
    {
        // TreeMap sorts by UTF-16 code units, so case and punctuation affect position. For example
        // a capital letter sorts before any lower-case letter, and a repeated label would replace
        // the earlier entry instead of adding a second one.
        Map<String, String> tree = new TreeMap<String, String>();
        tree.put("Afghanistan", "countryAF");
        tree.put("Albania", "countryAL");
        tree.put("Algeria", "countryDZ");
        tree.put("American Samoa", "countryAS");
        tree.put("Andorra", "countryAD");
        tree.put("Angola", "countryAO");
        tree.put("Anguilla", "countryAI");
        tree.put("Antarctica", "countryAQ");
        tree.put("Antigua and Barbuda", "countryAG");
        tree.put("Argentina", "countryAR");
        tree.put("Armenia", "countryAM");
        tree.put("Aruba", "countryAW");
        tree.put("Australia", "countryAU");
        tree.put("Austria", "countryAT");
        tree.put("Azerbaijan", "countryAZ");
        tree.put("Bahamas", "countryBS");
        tree.put("Bahrain", "countryBH");
        tree.put("Bangladesh", "countryBD");
        tree.put("Barbados", "countryBB");
        tree.put("Belarus", "countryBY");
        tree.put("Belgium", "countryBE");
        tree.put("Belize", "countryBZ");
        tree.put("Benin", "countryBJ");
        tree.put("Bermuda", "countryBM");
        tree.put("Bhutan", "countryBT");
        tree.put("Bolivia", "countryBO");
        tree.put("Bosnia and Herzegovina", "countryBA");
        tree.put("Botswana", "countryBW");
        tree.put("Bouvet Island", "countryBV");
        tree.put("Brazil", "countryBR");
        tree.put("British Indian Ocean Territory", "countryIO");
        tree.put("Brunei Darussalam", "countryBN");
        tree.put("Bulgaria", "countryBG");
        tree.put("Burkina Faso", "countryBF");
        tree.put("Burundi", "countryBI");
        tree.put("Cambodia", "countryKH");
        tree.put("Cameroon", "countryCM");
        tree.put("Canada", "countryCA");
        tree.put("Cape Verde", "countryCV");
        tree.put("Cayman Islands", "countryKY");
        tree.put("Central African Republic", "countryCF");
        tree.put("Chad", "countryTD");
        tree.put("Chile", "countryCL");
        tree.put("China", "countryCN");
        tree.put("Christmas Island", "countryCX");
        tree.put("Cocos (Keeling) Islands", "countryCC");
        tree.put("Colombia", "countryCO");
        tree.put("Comoros", "countryKM");
        tree.put("Congo", "countryCG");
        tree.put("Congo, the Democratic Republic", "countryCD");
        tree.put("Cook Islands", "countryCK");
        tree.put("Costa Rica", "countryCR");
        tree.put("Cote D'ivoire", "countryCI");
        tree.put("Croatia (Hrvatska)", "countryHR");
        tree.put("Cuba", "countryCU");
        tree.put("Cyprus", "countryCY");
        tree.put("Czech Republic", "countryCZ");
        tree.put("Denmark", "countryDK");
        tree.put("Djibouti", "countryDJ");
        tree.put("Dominica", "countryDM");
        tree.put("Dominican Republic", "countryDO");
        tree.put("East Timor", "countryTP");
        tree.put("Ecuador", "countryEC");
        tree.put("Egypt", "countryEG");
        tree.put("El Salvador", "countrySV");
        tree.put("Equatorial Guinea", "countryGQ");
        tree.put("Eritrea", "countryER");
        tree.put("Estonia", "countryEE");
        tree.put("Ethiopia", "countryET");
        tree.put("European Union", "countryEU");
        tree.put("Falkland Islands (Malvinas)", "countryFK");
        tree.put("Faroe Islands", "countryFO");
        tree.put("Fiji", "countryFJ");
        tree.put("Finland", "countryFI");
        tree.put("France", "countryFR");
        tree.put("France, Metropolitan", "countryFX");
        tree.put("French Guiana", "countryGF");
        tree.put("French Polynesia", "countryPF");
        tree.put("French Southern Territories", "countryTF");
        tree.put("Gabon", "countryGA");
        tree.put("Gambia", "countryGM");
        tree.put("Georgia", "countryGE");
        tree.put("Germany", "countryDE");
        tree.put("Ghana", "countryGH");
        tree.put("Gibraltar", "countryGI");
        tree.put("Greece", "countryGR");
        tree.put("Greenland", "countryGL");
        tree.put("Grenada", "countryGD");
        tree.put("Guadeloupe", "countryGP");
        tree.put("Guam", "countryGU");
        tree.put("Guatemala", "countryGT");
        tree.put("Guinea", "countryGN");
        tree.put("Guinea-Bissau", "countryGW");
        tree.put("Guyana", "countryGY");
        tree.put("Haiti", "countryHT");
        tree.put("Heard Island and Mcdonald Islands", "countryHM");
        tree.put("Holy See (Vatican City State)", "countryVA");
        tree.put("Honduras", "countryHN");
        tree.put("Hong Kong", "countryHK");
        tree.put("Hungary", "countryHU");
        tree.put("Iceland", "countryIS");
        tree.put("India", "countryIN");
        tree.put("Indonesia", "countryID");
        tree.put("Iran, Islamic Republic of", "countryIR");
        tree.put("Iraq", "countryIQ");
        tree.put("Ireland", "countryIE");
        tree.put("Israel", "countryIL");
        tree.put("Italy", "countryIT");
        tree.put("Jamaica", "countryJM");
        tree.put("Japan", "countryJP");
        tree.put("Jordan", "countryJO");
        tree.put("Kazakhstan", "countryKZ");
        tree.put("Kenya", "countryKE");
        tree.put("Kiribati", "countryKI");
        tree.put("Korea, Democratic Republic", "countryKP");
        tree.put("Korea, Republic of", "countryKR");
        tree.put("Kuwait", "countryKW");
        tree.put("Kyrgyzstan", "countryKG");
        tree.put("Lao People's Democratic Republic", "countryLA");
        tree.put("Latvia", "countryLV");
        tree.put("Lebanon", "countryLB");
        tree.put("Lesotho", "countryLS");
        tree.put("Liberia", "countryLR");
        tree.put("Libyan Arab Jamahiriya", "countryLY");
        tree.put("Liechtenstein", "countryLI");
        tree.put("Lithuania", "countryLT");
        tree.put("Luxembourg", "countryLU");
        tree.put("Macao", "countryMO");
        tree.put("Macedonia, Yugosalv Republic", "countryMK");
        tree.put("Madagascar", "countryMG");
        tree.put("Malawi", "countryMW");
        tree.put("Malaysia", "countryMY");
        tree.put("Maldives", "countryMV");
        tree.put("Mali", "countryML");
        tree.put("Malta", "countryMT");
        tree.put("Marshall Islands", "countryMH");
        tree.put("Martinique", "countryMQ");
        tree.put("Mauritania", "countryMR");
        tree.put("Mauritius", "countryMU");
        tree.put("Mayotte", "countryYT");
        tree.put("Mexico", "countryMX");
        tree.put("Micronesia, Federated States of", "countryFM");
        tree.put("Moldova, Republic of", "countryMD");
        tree.put("Monaco", "countryMC");
        tree.put("Mongolia", "countryMN");
        tree.put("Montserrat", "countryMS");
        tree.put("Morocco", "countryMA");
        tree.put("Mozambique", "countryMZ");
        tree.put("Myanmar", "countryMM");
        tree.put("Namibia", "countryNA");
        tree.put("Nauru", "countryNR");
        tree.put("Nepal", "countryNP");
        tree.put("Netherlands", "countryNL");
        tree.put("Netherlands Antilles", "countryAN");
        tree.put("New Caledonia", "countryNC");
        tree.put("New Zealand", "countryNZ");
        tree.put("Nicaragua", "countryNI");
        tree.put("Niger", "countryNE");
        tree.put("Nigeria", "countryNG");
        tree.put("Niue", "countryNU");
        tree.put("Norfolk Island", "countryNF");
        tree.put("Northern Mariana Islands", "countryMP");
        tree.put("Norway", "countryNO");
        tree.put("Oman", "countryOM");
        tree.put("Pakistan", "countryPK");
        tree.put("Palau", "countryPW");
        tree.put("Palestinian Territory", "countryPS");
        tree.put("Panama", "countryPA");
        tree.put("Papua New Guinea", "countryPG");
        tree.put("Paraguay", "countryPY");
        tree.put("Peru", "countryPE");
        tree.put("Philippines", "countryPH");
        tree.put("Pitcairn", "countryPN");
        tree.put("Poland", "countryPL");
        tree.put("Portugal", "countryPT");
        tree.put("Puerto Rico", "countryPR");
        tree.put("Qatar", "countryQA");
        tree.put("Reunion", "countryRE");
        tree.put("Romania", "countryRO");
        tree.put("Russian Federation", "countryRU");
        tree.put("Rwanda", "countryRW");
        tree.put("Saint Helena", "countrySH");
        tree.put("Saint Kitts and Nevis", "countryKN");
        tree.put("Saint Lucia", "countryLC");
        tree.put("Saint Pierre and Miquelon", "countryPM");
        tree.put("Saint Vincent and the Grenadines", "countryVC");
        tree.put("Samoa", "countryWS");
        tree.put("San Marino", "countrySM");
        tree.put("Sao Tome and Principe", "countryST");
        tree.put("Saudi Arabia", "countrySA");
        tree.put("Senegal", "countrySN");
        tree.put("Serbia and Montenegro", "countryCS");
        tree.put("Seychelles", "countrySC");
        tree.put("Sierra Leone", "countrySL");
        tree.put("Singapore", "countrySG");
        tree.put("Slovakia", "countrySK");
        tree.put("Slovenia", "countrySI");
        tree.put("Solomon Islands", "countrySB");
        tree.put("Somalia", "countrySO");
        tree.put("South Africa", "countryZA");
        // Though placed after South Africa here, this name sorts before every name beginning with
        // Sa: after the shared S, its '.' (0x2E) is compared with 'a' (0x61) and is smaller.
        tree.put("S. Georgia & S. Sandwich Islands", "countryGS");
        tree.put("Spain", "countryES");
        tree.put("Sri Lanka", "countryLK");
        tree.put("Sudan", "countrySD");
        tree.put("Suriname", "countrySR");
        tree.put("Svalbard and Jan Mayen", "countrySJ");
        tree.put("Swaziland", "countrySZ");
        tree.put("Sweden", "countrySE");
        tree.put("Switzerland", "countryCH");
        tree.put("Syrian Arab Republic", "countrySY");
        tree.put("Taiwan, Province of China", "countryTW");
        tree.put("Tajikistan", "countryTJ");
        tree.put("Tanzania, United Republic of", "countryTZ");
        tree.put("Thailand", "countryTH");
        tree.put("Togo", "countryTG");
        tree.put("Tokelau", "countryTK");
        tree.put("Tonga", "countryTO");
        tree.put("Trinidad and Tobago", "countryTT");
        tree.put("Tunisia", "countryTN");
        tree.put("Turkey", "countryTR");
        tree.put("Turkmenistan", "countryTM");
        tree.put("Turks and Caicos Islands", "countryTC");
        tree.put("Tuvalu", "countryTV");
        tree.put("Uganda", "countryUG");
        tree.put("Ukraine", "countryUA");
        tree.put("United Arab Emirates", "countryAE");
        tree.put("United Kingdom", "countryUK");
        tree.put("United States", "countryUS");
        // Likewise sorts ahead of Uganda in iteration, because '.' after U is smaller than the 'g'
        // that follows U in Uganda.
        tree.put("U.S. Minor Outlying Islands", "countryUM");
        tree.put("Uruguay", "countryUY");
        tree.put("Uzbekistan", "countryUZ");
        tree.put("Vanuatu", "countryVU");
        tree.put("Venezuela", "countryVE");
        tree.put("Vietnam", "countryVN");
        tree.put("Virgin Islands, British", "countryVG");
        tree.put("Virgin Islands, U.S.", "countryVI");
        tree.put("Wallis and Futuna", "countryWF");
        tree.put("Western Sahara", "countryEH");
        tree.put("Yemen", "countryYE");
        tree.put("Yugoslavia", "countryYU");
        tree.put("Zambia", "countryZM");
        tree.put("Zimbabwe", "countryZW");

        // Returned as the declared Map type; callers get a new TreeMap on every call, so changing
        // it cannot alter later results.
        return tree;

    }

    /**
     * Builds a new sorted map from an English language name to the lang_ code string used by the
     * lr option. Entries are inserted roughly in order of their codes, but the TreeMap reorders
     * them by name.
     */
    private static Map<String, String> getLanguageRestrictionMap()
    {
        // Sorting by key means iteration yields Arabic, Bulgarian, Catalan, Chinese (Simplified),
        // Chinese (Traditional), Croatian, Czech, Danish, Dutch, English and so on. German and
        // Greek, for instance, end up after Finnish and French even though they are inserted
        // before them.
        Map<String, String> tree = new TreeMap<String, String>();
        tree.put("Arabic", "lang_ar");
        tree.put("Bulgarian", "lang_bg");
        tree.put("Catalan", "lang_ca");
        tree.put("Czech", "lang_cs");
        tree.put("Danish", "lang_da");
        tree.put("German", "lang_de");
        tree.put("Greek", "lang_el");
        tree.put("English", "lang_en");
        tree.put("Spanish", "lang_es");
        tree.put("Estonian", "lang_et");
        tree.put("Finnish", "lang_fi");
        tree.put("French", "lang_fr");
        tree.put("Croatian", "lang_hr");
        tree.put("Hungarian", "lang_hu");
        tree.put("Indonesian", "lang_id");
        tree.put("Icelandic", "lang_is");
        tree.put("Italian", "lang_it");
        tree.put("Hebrew", "lang_iw");
        tree.put("Japanese", "lang_ja");
        tree.put("Korean", "lang_ko");
        tree.put("Lithuanian", "lang_lt");
        tree.put("Latvian", "lang_lv");
        tree.put("Dutch", "lang_nl");
        tree.put("Norwegian", "lang_no");
        tree.put("Polish", "lang_pl");
        tree.put("Portuguese", "lang_pt");
        tree.put("Romanian", "lang_ro");
        tree.put("Russian", "lang_ru");
        tree.put("Slovak", "lang_sk");
        tree.put("Slovenian", "lang_sl");
        tree.put("Serbian", "lang_sr");
        tree.put("Swedish", "lang_sv");
        tree.put("Turkish", "lang_tr");
        // Though added near the end, both Chinese entries sort right after Catalan: 'h' is less
        // than 'r' and 'z', so they come before Croatian and Czech. The two entries stay distinct
        // because their keys differ inside the parentheses.
        tree.put("Chinese (Simplified)", "lang_zh-CN");
        tree.put("Chinese (Traditional)", "lang_zh-TW");
        // Returns a new map on every call, so callers never share or alter one another's choices.
        return tree;
    }
}
