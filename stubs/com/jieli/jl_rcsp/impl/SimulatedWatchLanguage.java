// Stand-in for the watch's language setting, part of the simulated watch (SimulatedWatch): the
// languages it offers and the one it runs. The phone's custom command {0xFF, ID, index} sets the
// language when the watch has it; the watch answers {ID, 0, result}, 0 set, 1 no such language.
package com.jieli.jl_rcsp.impl;

public final class SimulatedWatchLanguage {
    /** The custom-command id of the language setting. */
    public static final int ID = 0x3A;
    private static final int DEFAULT_COUNT = 10;
    private static final SimulatedWatchLanguage INSTANCE = new SimulatedWatchLanguage();

    private int language = -1;
    private int languageCount = DEFAULT_COUNT;

    public static SimulatedWatchLanguage get() {
        return INSTANCE;
    }

    /** The index of the language the watch runs; -1 until the phone sets one. */
    public synchronized int getLanguage() {
        return language;
    }

    /** How many languages the watch offers (indexes 0 to count - 1). */
    public synchronized void setLanguageCount(int count) {
        languageCount = count;
    }

    public synchronized void reset() {
        language = -1;
        languageCount = DEFAULT_COUNT;
    }

    /** The phone's command: sets the language if offered; the watch's answer. */
    synchronized byte[] set(byte[] data) {
        int index = data[2] & 0xFF;
        boolean offered = index < languageCount;
        if (offered) language = index;
        return new byte[]{(byte) ID, 0, (byte) (offered ? 0 : 1)};
    }
}
