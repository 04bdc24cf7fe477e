// Stand-in for Brigadier's StringReader (com.mojang.brigadier.StringReader): a cursor over command text that reads words
// and numbers, failing with Brigadier's built-in syntax errors.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader implements ImmutableStringReader {
	private final String string;
	private int cursor;

	public StringReader(StringReader other) {
		this.string = other.string;
		this.cursor = other.cursor;
	}

	public StringReader(String string) {
		this.string = string;
	}

	@Override
	public String getString() {
		return this.string;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	@Override
	public int getCursor() {
		return this.cursor;
	}

	public boolean canRead(int length) {
		return this.cursor + length <= this.string.length();
	}

	@Override
	public boolean canRead() {
		return this.canRead(1);
	}

	public char peek() {
		return this.string.charAt(this.cursor);
	}

	public char read() {
		return this.string.charAt(this.cursor++);
	}

	public void skip() {
		this.cursor++;
	}

	public static boolean isAllowedNumber(char c) {
		return c >= '0' && c <= '9' || c == '.' || c == '-';
	}

	public static boolean isAllowedInUnquotedString(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
	}

	private String readNumber() {
		int start = this.cursor;
		while (this.canRead() && isAllowedNumber(this.peek())) {
			this.skip();
		}
		return this.string.substring(start, this.cursor);
	}

	public int readInt() throws CommandSyntaxException {
		int start = this.cursor;
		String number = this.readNumber();
		if (number.isEmpty()) {
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedInt().createWithContext(this);
		}
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			this.cursor = start;
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidInt().createWithContext(this, number);
		}
	}

	public double readDouble() throws CommandSyntaxException {
		int start = this.cursor;
		String number = this.readNumber();
		if (number.isEmpty()) {
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedDouble().createWithContext(this);
		}
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			this.cursor = start;
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidDouble().createWithContext(this, number);
		}
	}

	public float readFloat() throws CommandSyntaxException {
		int start = this.cursor;
		String number = this.readNumber();
		if (number.isEmpty()) {
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedFloat().createWithContext(this);
		}
		try {
			return Float.parseFloat(number);
		} catch (NumberFormatException e) {
			this.cursor = start;
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidFloat().createWithContext(this, number);
		}
	}

	public String readUnquotedString() {
		int start = this.cursor;
		while (this.canRead() && isAllowedInUnquotedString(this.peek())) {
			this.skip();
		}
		return this.string.substring(start, this.cursor);
	}

	public void expect(char c) throws CommandSyntaxException {
		if (!this.canRead() || this.peek() != c) {
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedSymbol().createWithContext(this, String.valueOf(c));
		}
		this.skip();
	}
}
