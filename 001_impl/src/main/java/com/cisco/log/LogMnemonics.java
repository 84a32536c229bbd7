package com.cisco.log;

/**
 * Base of the interfaces that hold the mnemonics of a log catalog.
 */
public interface LogMnemonics {
}
