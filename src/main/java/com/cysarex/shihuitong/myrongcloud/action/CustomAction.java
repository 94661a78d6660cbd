/*
 * Holds shared action-name strings for friend, group, unread-message and area events, so the code
 * that sends and listens for them matches on the same text.
 */
package com.cysarex.shihuitong.myrongcloud.action;

public class CustomAction {
    public static String ACTION_ADDFRIEND = "action.addfriend";
    public static String ACTION_DELFRIEND = "action.delfriend";
    public static String ACTION_JOINGROUP = "action.joingroup";
    public static String ACTION_DISMISSGROUP = "action.dismissgroup";
    public static String ACTION_UNREADMSG = "action.unreadmsg";
    public static String ACTION_AREACHANGE = "action.areachange";
}
