package com.lannorio.sdk.base.entity;

/**
 * A Facebook friend in an FBPageInfo page.
 */
public class FriendInfo {
    public String id;
    public String name;
    public String picture;
}
