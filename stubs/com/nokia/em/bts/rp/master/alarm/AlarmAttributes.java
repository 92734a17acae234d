// Stand-in for the host program's extra attributes of an alarm.
package com.nokia.em.bts.rp.master.alarm;

public class AlarmAttributes {
}
