// Stand-in for Brigadier's Dynamic2CommandExceptionType (com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType): an
// error whose message is made from two arguments.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.Message;

public class Dynamic2CommandExceptionType {
	private final Function function;

	public Dynamic2CommandExceptionType(Function function) {
		this.function = function;
	}

	public CommandSyntaxException createWithContext(ImmutableStringReader reader, Object a, Object b) {
		return new CommandSyntaxException(this.function.apply(a, b), reader.getString(), reader.getCursor());
	}

	public interface Function {
		Message apply(Object a, Object b);
	}
}
