// Stand-in for Epic Fight's EpicFightRenderTypes: render types Epic Fight derives (a triangle-mode copy of a type).
package yesman.epicfight.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

public final class EpicFightRenderTypes {
	private static final Map<RenderType, RenderType> TRIANGULATED = new HashMap<>();

	private EpicFightRenderTypes() {
	}

	/** The same render state drawn as triangles (Epic Fight meshes are triangle lists). */
	public static RenderType getTriangulated(RenderType renderType) {
		return TRIANGULATED.computeIfAbsent(renderType, type -> new RenderType(type + "_triangles", type.m_110508_(), VertexFormat.Mode.TRIANGLES, type.m_110507_(), false, true, type::m_110185_, type::m_110188_) {
		});
	}
}
