// Stand-in for Brigadier's BuiltInExceptionProvider (com.mojang.brigadier.exceptions.BuiltInExceptionProvider): the
// standard syntax errors of readers, argument types and the dispatcher.
package com.mojang.brigadier.exceptions;

/**
 * Declares only a subset; the library also has double and long bounds and quote, escape, boolean
 * and long reader errors.
 */
public interface BuiltInExceptionProvider {
	Dynamic2CommandExceptionType floatTooLow();

	Dynamic2CommandExceptionType floatTooHigh();

	Dynamic2CommandExceptionType integerTooLow();

	Dynamic2CommandExceptionType integerTooHigh();

	DynamicCommandExceptionType literalIncorrect();

	DynamicCommandExceptionType readerInvalidInt();

	SimpleCommandExceptionType readerExpectedInt();

	DynamicCommandExceptionType readerInvalidDouble();

	SimpleCommandExceptionType readerExpectedDouble();

	DynamicCommandExceptionType readerInvalidFloat();

	SimpleCommandExceptionType readerExpectedFloat();

	DynamicCommandExceptionType readerExpectedSymbol();

	SimpleCommandExceptionType dispatcherUnknownCommand();

	SimpleCommandExceptionType dispatcherUnknownArgument();

	SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();

	DynamicCommandExceptionType dispatcherParseException();
}
