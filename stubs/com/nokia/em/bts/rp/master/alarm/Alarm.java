// Stand-in for the host program's alarm record, as the alarm client builds it from an incoming alarm.
package com.nokia.em.bts.rp.master.alarm;

import java.util.List;
import java.util.Map;

public class Alarm {

  private final int severity;

  private final int type;

  private final int priority;

  private final String summary;

  private final AlarmAttributes attributes;

  private final String creationTime;

  private final String alarmId;

  // Only the values whose meaning the caller shows are kept.
  public Alarm(int severity, int type, int priority, int value4, int value5, String summary, AlarmAttributes attributes,
      String creationTime, Map<?, ?> map9, Map<?, ?> map10, String alarmId, int value12, int value13, int value14, int value15,
      int value16, int value17, String text18, int value19, String text20, int value21, List<?> list22, int value23) {
    this.severity = severity;
    this.type = type;
    this.priority = priority;
    this.summary = summary;
    this.attributes = attributes;
    this.creationTime = creationTime;
    this.alarmId = alarmId;
  }
}
