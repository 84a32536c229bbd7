package com.cisco.config.impl.editor;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics used by the configuration editor.
 */
public interface Mnemonics extends LogMnemonics
{
}
