package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's health setting that can be written to the watch as an attribute. */
public interface IHealthSettingToAttr {
    AttrBean toAttr();
}
