package com.jieli.jl_rcsp.model.device;

import java.util.List;

/** Stand-in for the JieLi RCSP library's alarm list the watch reports. */
public class AlarmListInfo {
    private final List<AlarmBean> alarmBeans;

    public AlarmListInfo(List<AlarmBean> alarmBeans) {
        this.alarmBeans = alarmBeans;
    }

    public List<AlarmBean> getAlarmBeans() {
        return alarmBeans;
    }
}
