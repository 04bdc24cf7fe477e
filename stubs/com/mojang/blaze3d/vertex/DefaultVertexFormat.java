// Stand-in for Minecraft's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat): the vanilla vertex formats.
package com.mojang.blaze3d.vertex;

/**
 * These formats hold no elements, unlike Minecraft's.
 */
public class DefaultVertexFormat {
	// NEW_ENTITY, PARTICLE, POSITION, POSITION_COLOR, POSITION_TEX, POSITION_COLOR_TEX, POSITION_COLOR_TEX_LIGHTMAP
	public static final VertexFormat f_85812_ = new VertexFormat();
	public static final VertexFormat f_85813_ = new VertexFormat();
	public static final VertexFormat f_85814_ = new VertexFormat();
	public static final VertexFormat f_85815_ = new VertexFormat();
	public static final VertexFormat f_85817_ = new VertexFormat();
	public static final VertexFormat f_85818_ = new VertexFormat();
	public static final VertexFormat f_85820_ = new VertexFormat();
}
