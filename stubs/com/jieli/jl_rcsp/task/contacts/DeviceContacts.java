package com.jieli.jl_rcsp.task.contacts;

/** Stand-in for the JieLi RCSP library's watch contact: a name and a phone number. */
public class DeviceContacts {
    private final String name;
    private final String number;

    public DeviceContacts(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() { return name; }

    public String getNumber() { return number; }
}
