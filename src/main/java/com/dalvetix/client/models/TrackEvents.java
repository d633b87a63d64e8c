/*
 * Holds one flag per points threshold, filled by Gson from the server's trackevents reply. Any
 * field missing from the JSON stays false.
 */
package com.dalvetix.client.models;

/**
 * The points milestones already reported for the user.
 */
public class TrackEvents {
    public boolean points100;
    public boolean points300;
    public boolean points400;
    public boolean points500;
    public boolean points1000;
    public boolean points1200;
    public boolean points1500;
    public boolean points2000;
    public boolean points2500;
    public boolean points3000;
    public boolean points6000;
}
