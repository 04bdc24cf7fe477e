// Stand-in for Minecraft's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat): the vanilla vertex formats.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	public static final VertexFormat f_85811_ = new VertexFormat("BLOCK", "Position", "Color", "UV0", "UV2", "Normal");
	public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY", "Position", "Color", "UV0", "UV1", "UV2", "Normal");
	public static final VertexFormat f_85813_ = new VertexFormat("PARTICLE", "Position", "UV0", "Color", "UV2");
	public static final VertexFormat f_85814_ = new VertexFormat("POSITION", "Position");
	public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", "Position", "Color");
	public static final VertexFormat f_166851_ = new VertexFormat("POSITION_COLOR_NORMAL", "Position", "Color", "Normal");
	public static final VertexFormat f_85816_ = new VertexFormat("POSITION_COLOR_LIGHTMAP", "Position", "Color", "UV2");
	public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX", "Position", "UV0");
	public static final VertexFormat f_85818_ = new VertexFormat("POSITION_COLOR_TEX", "Position", "Color", "UV0");
	public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR", "Position", "UV0", "Color");
	public static final VertexFormat f_85820_ = new VertexFormat("POSITION_COLOR_TEX_LIGHTMAP", "Position", "Color", "UV0", "UV2");
	public static final VertexFormat f_85821_ = new VertexFormat("POSITION_TEX_LIGHTMAP_COLOR", "Position", "UV0", "UV2", "Color");
	public static final VertexFormat f_85822_ = new VertexFormat("POSITION_TEX_COLOR_NORMAL", "Position", "UV0", "Color", "Normal");
}
