// Stand-in for the channel SDK's sign-in token (com.mar.sdk.verify.UToken): a user id and a token.
package com.mar.sdk.verify;

public class UToken {
    private final int userID;
    private final String token;

    public UToken(int userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    @Override
    public String toString() {
        return "UToken{userID=" + userID + ", token=" + token + "}";
    }
}
