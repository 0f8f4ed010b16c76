package com.lannorio.sdk.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of Facebook friends.
 */
public class FBPageInfo {
    public List<FriendInfo> data = new ArrayList<FriendInfo>();
}
