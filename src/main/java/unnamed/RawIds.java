package unnamed;

/** Named raw resource ids callers use, each pointing at the project's own R entry. */
public final class RawIds {
    // capture: the shutter sound
    public static final int shutter = R.raw.shutter;
}
