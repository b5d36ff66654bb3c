package com.selnelio.meetapp.datastruct;

/**
 * One of the user's own events: a meetup's icon, title, date and capacity range; notice and
 * attendance are left unused.
 */
public class MyEventStruct extends MeetUpStruct {
}
