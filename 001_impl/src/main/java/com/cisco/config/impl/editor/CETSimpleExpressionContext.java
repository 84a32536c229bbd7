package com.cisco.config.impl.editor;

import com.cisco.expression.SimpleExpressionContext;
import com.cisco.log.Log;

/**
 * CETSimpleExpressionContext - adaption of SimpleExpressionContext, just to be
 * able to get to the data structures in order to remove variables
 */

class CETSimpleExpressionContext extends SimpleExpressionContext {

	private Log log;

	CETSimpleExpressionContext(Object template, Log log) {
		super(template);
		this.log = log;
	}

	Object cetRemove(String name) {
		synchronized(map) {
			Data d = (Data)map.remove(name);
			if (d == null)
				return null;
			try {
				list.set(d.index, null);
			}
			catch (IndexOutOfBoundsException e) {
				log.debug("CETSimpleExpressionContext out of bound exception", e);
			}
			return d.value;
		}
	}
}
