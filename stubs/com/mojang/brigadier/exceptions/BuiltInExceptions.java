// Stand-in for Brigadier's BuiltInExceptions (com.mojang.brigadier.exceptions.BuiltInExceptions): the standard errors with
// Brigadier's messages.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions implements BuiltInExceptionProvider {
	private static final Dynamic2CommandExceptionType FLOAT_TOO_LOW =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Float must not be less than " + bound + ", found " + found));
	private static final Dynamic2CommandExceptionType FLOAT_TOO_HIGH =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Float must not be more than " + bound + ", found " + found));
	private static final Dynamic2CommandExceptionType INTEGER_TOO_LOW =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Integer must not be less than " + bound + ", found " + found));
	private static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH =
			new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage("Integer must not be more than " + bound + ", found " + found));
	private static final SimpleCommandExceptionType READER_EXPECTED_INT =
			new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
	private static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE =
			new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
	private static final SimpleCommandExceptionType READER_EXPECTED_FLOAT =
			new SimpleCommandExceptionType(new LiteralMessage("Expected float"));
	private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND =
			new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
	private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
			new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
	private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
			new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
	private static final DynamicCommandExceptionType LITERAL_INCORRECT =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Expected literal " + v));
	private static final DynamicCommandExceptionType READER_INVALID_INT =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid integer '" + v + "'"));
	private static final DynamicCommandExceptionType READER_INVALID_DOUBLE =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid double '" + v + "'"));
	private static final DynamicCommandExceptionType READER_INVALID_FLOAT =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Invalid float '" + v + "'"));
	private static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Expected '" + v + "'"));
	private static final DynamicCommandExceptionType DISPATCHER_PARSE_EXCEPTION =
			new DynamicCommandExceptionType(v -> new LiteralMessage("Could not parse command: " + v));

	@Override
	public Dynamic2CommandExceptionType floatTooLow() {
		return FLOAT_TOO_LOW;
	}

	@Override
	public Dynamic2CommandExceptionType floatTooHigh() {
		return FLOAT_TOO_HIGH;
	}

	@Override
	public Dynamic2CommandExceptionType integerTooLow() {
		return INTEGER_TOO_LOW;
	}

	@Override
	public Dynamic2CommandExceptionType integerTooHigh() {
		return INTEGER_TOO_HIGH;
	}

	@Override
	public SimpleCommandExceptionType readerExpectedInt() {
		return READER_EXPECTED_INT;
	}

	@Override
	public SimpleCommandExceptionType readerExpectedDouble() {
		return READER_EXPECTED_DOUBLE;
	}

	@Override
	public SimpleCommandExceptionType readerExpectedFloat() {
		return READER_EXPECTED_FLOAT;
	}

	@Override
	public SimpleCommandExceptionType dispatcherUnknownCommand() {
		return DISPATCHER_UNKNOWN_COMMAND;
	}

	@Override
	public SimpleCommandExceptionType dispatcherUnknownArgument() {
		return DISPATCHER_UNKNOWN_ARGUMENT;
	}

	@Override
	public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
		return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR;
	}

	@Override
	public DynamicCommandExceptionType literalIncorrect() {
		return LITERAL_INCORRECT;
	}

	@Override
	public DynamicCommandExceptionType readerInvalidInt() {
		return READER_INVALID_INT;
	}

	@Override
	public DynamicCommandExceptionType readerInvalidDouble() {
		return READER_INVALID_DOUBLE;
	}

	@Override
	public DynamicCommandExceptionType readerInvalidFloat() {
		return READER_INVALID_FLOAT;
	}

	@Override
	public DynamicCommandExceptionType readerExpectedSymbol() {
		return READER_EXPECTED_SYMBOL;
	}

	@Override
	public DynamicCommandExceptionType dispatcherParseException() {
		return DISPATCHER_PARSE_EXCEPTION;
	}
}
