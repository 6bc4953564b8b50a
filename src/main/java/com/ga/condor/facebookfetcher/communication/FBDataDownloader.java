/*
 * Downloads the logged-in user's friend network through a Graph API client and writes it as one
 * dataset through DBConnection. startFetching stores the user, then fetches each friend's full
 * profile and stores it with a link from the user. It then runs an FQL query for friendships among
 * the friends, keeping only those whose two ends were both stored. storePerson adds each person's
 * liked page names as one comma-separated interests text. The GUI, when not null, shows progress
 * and is told when the run ends.
 */
package com.ga.condor.facebookfetcher.communication;

import com.ga.condor.facebookfetcher.db.DBConnection;
import com.ga.condor.facebookfetcher.gui.FacebookFetcherGUI;
import com.ga.condor.facebookfetcher.model.CharCategory;
import com.ga.condor.facebookfetcher.model.CompleteLikes;
import com.ga.condor.facebookfetcher.model.FqlFriend;
import com.ga.condor.utils.Conf;
import com.restfb.DefaultFacebookClient;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.types.User;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talberio.studio.webcollector.Console;

/**
 * Downloads the network of the logged-in user through the Graph API (address from the setting
 * "facebook.graph.url"): the user and the friends with their profiles and likes become chars of
 * one dataset, the friendships (the user's own and those among the friends) its links.
 */
public class FBDataDownloader {

    public static final String DEFAULT_GRAPH_URL = "https://graph.facebook.com";
    /** the profile fields stored for each person */
    static final String USER_FIELDS = "id,name,first_name,last_name,gender,locale,birthday,bio";
    /** friendships among the friends of the user */
    static final String MUTUAL_FRIENDS_FQL = "SELECT uid1, uid2 FROM friend WHERE uid1 IN (SELECT uid2 FROM friend WHERE uid1 = me())"
            + " AND uid2 IN (SELECT uid2 FROM friend WHERE uid1 = me())";
    /** the interests column holds a tinytext */
    private static final int MAX_INTERESTS_LENGTH = 255;

    private final FacebookClient client;
    private final DBConnection db;
    private final FacebookFetcherGUI gui;

    public FBDataDownloader(String accessToken, Connection connection, FacebookFetcherGUI gui) throws SQLException {
        this.db = new DBConnection(connection);
        this.gui = gui;
        final String graphUrl = Conf.get("facebook.graph.url", DEFAULT_GRAPH_URL);
        // The anonymous subclass points every request at the configured address; graphUrl must be
        // final so the subclass can capture it.
        this.client = new DefaultFacebookClient(accessToken) {
            @Override
            protected String getFacebookGraphEndpointUrl() {
                return graphUrl;
            }
        };
    }

    public void startFetching() throws SQLException {
        if (gui != null) {
            gui.setProgressIndeterminent();
        }
        db.createDB();

        // Graph ids are numeric strings; a non-numeric id makes Long.parseLong throw and ends the
        // run.
        User me = client.fetchObject("me", User.class, Parameter.with("fields", USER_FIELDS));
        long myId = Long.parseLong(me.getId());
        // The dataset is keyed by name, e.g. facebook_12345 for user 12345; a negative id stops
        // the run before anyone is stored.
        int datasetId = db.getId("facebook_" + myId);
        if (datasetId < 0) {
            throw new SQLException("could not create the dataset for user " + myId);
        }
        storePerson(datasetId, me);

        List<User> friends = new ArrayList<User>();
        // All pages are gathered first so the total friend count is known for the progress bar.
        for (List<User> page : client.fetchConnection("me/friends", User.class)) {
            friends.addAll(page);
        }
        Console.setMsg("Found " + friends.size() + " friends.", true);

        // Ids of the stored people mapped to their names, the user first; it later supplies the
        // names for links and filters the FQL friendships.
        Map<Long, String> names = new LinkedHashMap<Long, String>();
        names.put(myId, me.getName());
        for (int i = 0; i < friends.size(); i++) {
            // Each friend is fetched again by id to get the USER_FIELDS profile, and storePerson
            // then fetches their likes, so each friend costs at least two requests.
            User friend = client.fetchObject(friends.get(i).getId(), User.class, Parameter.with("fields", USER_FIELDS));
            long friendId = Long.parseLong(friend.getId());
            storePerson(datasetId, friend);
            names.put(friendId, friend.getName());
            db.storeLink(datasetId, myId, me.getName(), friendId, friend.getName());
            if (gui != null) {
                // Progress counts finished friends, e.g. 3 of 120 after the third.
                gui.setCurrentProgress(i + 1, friends.size());
            }
        }

        Console.setMsg("Fetching friendships among the friends...", true);
        for (FqlFriend f : client.executeFqlQuery(MUTUAL_FRIENDS_FQL, FqlFriend.class)) {
            // only friendships whose both ends were stored
            if (names.containsKey(f.uid1) && names.containsKey(f.uid2)) {
                db.storeLink(datasetId, f.uid1, names.get(f.uid1), f.uid2, names.get(f.uid2));
            }
        }
        if (gui != null) {
            gui.setButtonDone();
        }
    }

    /**
     * Stores a person with the names of the pages they like as interests.
     */
    private void storePerson(int datasetId, User user) throws SQLException {
        StringBuilder interests = new StringBuilder();
        // Likes come in pages; names are joined with ", " across all pages.
        for (List<CompleteLikes> page : client.fetchConnection(user.getId() + "/likes", CompleteLikes.class)) {
            for (CompleteLikes like : page) {
                if (interests.length() > 0) {
                    interests.append(", ");
                }
                interests.append(like.getName());
            }
        }
        // Capped to fit the column: a 300-character list keeps its first 255 characters, which may
        // cut a name in the middle.
        String interestsText = interests.length() > MAX_INTERESTS_LENGTH ? interests.substring(0, MAX_INTERESTS_LENGTH)
                : interests.toString();
        db.storeChar(datasetId, Long.parseLong(user.getId()), user.getName(), user.getFirstName(), user.getLastName(),
                CharCategory.PERSON.getLabel(), user.getGender(), user.getLocale(), user.getBirthday(), user.getBio(),
                interestsText, true);
    }
}
