package unnamed;

/** Named string ids callers use, each pointing at the project's own R entry. */
public final class StringRes {
    // capture: wallet, card holder and camera pages
    public static final int walletTitle = R.string.wallet_title;
    public static final int cardHolderTitle = R.string.card_holder_title;
}
