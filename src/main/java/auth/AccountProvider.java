package auth;

/**
 * The player's account, named in the ad server's requests.
 */
public interface AccountProvider {
    /**
     * The account id, "" while there is none.
     */
    String getAccountId();

    boolean isReady();
}
