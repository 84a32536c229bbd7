package com.cisco.manager.impl;

/**
 * The mnemonics of the manager framework; the managers' own interfaces extend it.
 */
public interface Mnemonics {
}
