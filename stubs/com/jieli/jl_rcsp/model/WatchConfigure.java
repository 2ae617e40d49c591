package com.jieli.jl_rcsp.model;

/** Stand-in for the JieLi RCSP library's watch configuration: which functions the watch has. */
public class WatchConfigure {
    private final FunctionOption functionOption;

    public WatchConfigure(FunctionOption functionOption) {
        this.functionOption = functionOption;
    }

    public FunctionOption getFunctionOption() {
        return functionOption;
    }

    public static class FunctionOption {
        private final boolean supportNetworkModule;

        public FunctionOption(boolean supportNetworkModule) {
            this.supportNetworkModule = supportNetworkModule;
        }

        /** The watch has a network (4G) module. */
        public boolean isSupportNetworkModule() {
            return supportNetworkModule;
        }
    }
}
