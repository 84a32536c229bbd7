package com.cisco.log;

/**
 * One message of a log catalog: its mnemonic, level and text.
 */
public class LogDefinition {

    String mnemonic;

    int level;

    String text;

    public LogDefinition(String mnemonic, int level, String text, String action,
            String explanation, LogParameter[] parameters) {
        this.mnemonic = mnemonic;
        this.level = level;
        this.text = text;
    }
}
