// Stand-in for the Facebook SDK's LoginResult: no login ever succeeds here.
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
