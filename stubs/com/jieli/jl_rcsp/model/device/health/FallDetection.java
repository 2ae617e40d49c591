package com.jieli.jl_rcsp.model.device.health;

import java.nio.charset.StandardCharsets;

/** Stand-in for the JieLi RCSP library's fall-detection setting (a health setting): the contact to call. */
public class FallDetection implements IHealthSettingToAttr {
    public static final int TYPE = 9;
    private String contact;

    public static FallDetection fromAttr(AttrBean attr) {
        FallDetection v = new FallDetection();
        v.contact = new String(attr.getData(), StandardCharsets.UTF_8);
        return v;
    }

    @Override
    public AttrBean toAttr() {
        return new AttrBean(TYPE, (contact == null ? "" : contact).getBytes(StandardCharsets.UTF_8));
    }

    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }

    @Override
    public String toString() {
        return "FallDetection{contact=" + contact + "}";
    }
}
