// Stand-in for Brigadier's CommandExceptionType (com.mojang.brigadier.exceptions.CommandExceptionType): a kind of syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
