// Stand-in for Brigadier's BuiltInExceptions (com.mojang.brigadier.exceptions.BuiltInExceptions): the standard errors with
// Brigadier's messages.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions implements BuiltInExceptionProvider {
	private static final Dynamic2CommandExceptionType FLOATTOOLOW =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Float must not be less than " + bound + ", found " + found));
	private static final Dynamic2CommandExceptionType FLOATTOOHIGH =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Float must not be more than " + bound + ", found " + found));
	private static final Dynamic2CommandExceptionType INTEGERTOOLOW =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Integer must not be less than " + bound + ", found " + found));
	private static final Dynamic2CommandExceptionType INTEGERTOOHIGH =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Integer must not be more than " + bound + ", found " + found));
	private static final SimpleCommandExceptionType READEREXPECTEDINT =
			new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
	private static final SimpleCommandExceptionType READEREXPECTEDDOUBLE =
			new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
	private static final SimpleCommandExceptionType READEREXPECTEDFLOAT =
			new SimpleCommandExceptionType(new LiteralMessage("Expected float"));
	private static final SimpleCommandExceptionType DISPATCHERUNKNOWNCOMMAND =
			new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
	private static final SimpleCommandExceptionType DISPATCHERUNKNOWNARGUMENT =
			new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
	private static final SimpleCommandExceptionType DISPATCHEREXPECTEDARGUMENTSEPARATOR =
			new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
	private static final DynamicCommandExceptionType LITERALINCORRECT =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Expected literal " + v));
	private static final DynamicCommandExceptionType READERINVALIDINT =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid integer '" + v + "'"));
	private static final DynamicCommandExceptionType READERINVALIDDOUBLE =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid double '" + v + "'"));
	private static final DynamicCommandExceptionType READERINVALIDFLOAT =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid float '" + v + "'"));
	private static final DynamicCommandExceptionType READEREXPECTEDSYMBOL =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Expected '" + v + "'"));
	private static final DynamicCommandExceptionType DISPATCHERPARSEEXCEPTION =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Could not parse command: " + v));

	@Override
	public Dynamic2CommandExceptionType floatTooLow() {
		return FLOATTOOLOW;
	}

	@Override
	public Dynamic2CommandExceptionType floatTooHigh() {
		return FLOATTOOHIGH;
	}

	@Override
	public Dynamic2CommandExceptionType integerTooLow() {
		return INTEGERTOOLOW;
	}

	@Override
	public Dynamic2CommandExceptionType integerTooHigh() {
		return INTEGERTOOHIGH;
	}

	@Override
	public SimpleCommandExceptionType readerExpectedInt() {
		return READEREXPECTEDINT;
	}

	@Override
	public SimpleCommandExceptionType readerExpectedDouble() {
		return READEREXPECTEDDOUBLE;
	}

	@Override
	public SimpleCommandExceptionType readerExpectedFloat() {
		return READEREXPECTEDFLOAT;
	}

	@Override
	public SimpleCommandExceptionType dispatcherUnknownCommand() {
		return DISPATCHERUNKNOWNCOMMAND;
	}

	@Override
	public SimpleCommandExceptionType dispatcherUnknownArgument() {
		return DISPATCHERUNKNOWNARGUMENT;
	}

	@Override
	public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
		return DISPATCHEREXPECTEDARGUMENTSEPARATOR;
	}

	@Override
	public DynamicCommandExceptionType literalIncorrect() {
		return LITERALINCORRECT;
	}

	@Override
	public DynamicCommandExceptionType readerInvalidInt() {
		return READERINVALIDINT;
	}

	@Override
	public DynamicCommandExceptionType readerInvalidDouble() {
		return READERINVALIDDOUBLE;
	}

	@Override
	public DynamicCommandExceptionType readerInvalidFloat() {
		return READERINVALIDFLOAT;
	}

	@Override
	public DynamicCommandExceptionType readerExpectedSymbol() {
		return READEREXPECTEDSYMBOL;
	}

	@Override
	public DynamicCommandExceptionType dispatcherParseException() {
		return DISPATCHERPARSEEXCEPTION;
	}
}
