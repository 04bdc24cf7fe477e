// Stand-in for Mojang's LogUtils (com.mojang.logging.LogUtils): an slf4j logger named after the calling class.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
	private static final StackWalker STACK_WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	public static Logger getLogger() {
		return LoggerFactory.getLogger(STACK_WALKER.getCallerClass());
	}
}
