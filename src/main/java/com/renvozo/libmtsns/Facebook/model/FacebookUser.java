package com.renvozo.libmtsns.Facebook.model;

/**
 * The Facebook user as the "me" request returns it.
 */
public class FacebookUser {
    public String id;
    public String name;
    public String gender;
    public String link;
    public String location;
}
