/*
 * Keeps a fixed set of short daily texts and hands out a copy of the array on each call, so a
 * caller that edits the result never changes the set itself.
 */
package com.taltavik.japjishahib;

/** The messages that NotificationReceiver picks one of each day. */
public class DailyMessages {

    private static final String[] MESSAGES = {
            "Ik Onkar: there is one Creator of all.",
            "True in the beginning, true through the ages, true even now.",
            "Remember the Name, earn honestly and share with others.",
            "By obeying His command, one is blessed with peace.",
            "Do not forget the Giver of all beings.",
    };

    public static String[] getMessages() {
        return MESSAGES.clone();
    }
}
