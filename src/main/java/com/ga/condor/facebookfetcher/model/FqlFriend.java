package com.ga.condor.facebookfetcher.model;

import com.restfb.Facebook;

/**
 * Represents a FQL FB friend.
 * 
 */
public class FqlFriend {

    /**
     * The two user ids of one friendship pair.
     */
    @Facebook
    public long uid1;

    @Facebook
    public long uid2;
}
