package com.cisco.config.impl.cettool;

import com.jcraft.jsch.UserInfo;

/**
 * The user information of a password session whose password is given to the session itself:
 * every host key is trusted, nothing is asked. When the given password is refused, the prompt
 * for another one is declined, so that JSch ends with "Auth cancel".
 */
public class SFTPUserInfo implements UserInfo {

    public SFTPUserInfo() {
    }

    public String getPassphrase() {
        return null;
    }

    public String getPassword() {
        return null;
    }

    public boolean promptPassword(String message) {
        return false;
    }

    public boolean promptPassphrase(String message) {
        return false;
    }

    // trust the public key
    public boolean promptYesNo(String message) {
        return true;
    }

    public void showMessage(String message) {
    }
}
