// Stand-in for Epic Fight's ExtendableEnum: an enum constant that gets a universal ordinal from an ExtendableEnumManager.
package yesman.epicfight.api.utils;

public interface ExtendableEnum {
	int universalOrdinal();
}
