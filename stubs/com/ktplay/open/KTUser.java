/* Stand-in for the KTPlay SDK's com.ktplay.open.KTUser: a logged-in community user. */
package com.ktplay.open;

public class KTUser {
    public String gameUserId;
}
