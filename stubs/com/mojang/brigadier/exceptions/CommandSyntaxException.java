// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions.CommandSyntaxException): a command error
// with its message and, when known, the input and cursor it happened at.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	public static final int CONTEXT_AMOUNT = 10;
	public static final BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(Message message) {
		this(message, null, -1);
	}

	public CommandSyntaxException(Message message, String input, int cursor) {
		// No stack trace is recorded and suppression is off here; Brigadier keeps both by default
		// through ENABLE_COMMAND_STACK_TRACES.
		super(message.getString(), null, false, false);
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	@Override
	public String getMessage() {
		String text = this.message.getString();
		String context = this.getContext();
		return context == null ? text : text + " at position " + this.cursor + ": " + context;
	}

	public Message getRawMessage() {
		return this.message;
	}

	/** Up to ten characters of input before the error, then "<--[HERE]". */
	public String getContext() {
		if (this.input == null || this.cursor < 0) {
			return null;
		}
		int end = Math.min(this.input.length(), this.cursor);
		return (end > CONTEXT_AMOUNT ? "..." : "") + this.input.substring(Math.max(0, end - CONTEXT_AMOUNT), end) + "<--[HERE]";
	}

	public String getInput() {
		return this.input;
	}

	public int getCursor() {
		return this.cursor;
	}
}
