package com.jieli.jl_filebrowse.util;

import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.impl.SimulatedWatch;

/** Stand-in for the JieLi file-browse library's chosen storage: the connected simulated watch's flash, or null. */
public final class DeviceChoseUtil {
    private DeviceChoseUtil() {
    }

    public static SDCardBean getTargetDev() {
        return SimulatedWatch.get().isConnected() ? new SDCardBean(0, "flash") : null;
    }
}
