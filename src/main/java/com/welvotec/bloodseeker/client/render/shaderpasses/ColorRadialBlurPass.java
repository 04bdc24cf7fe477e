package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * 封装色彩径向模糊后处理 pass
 */
public class ColorRadialBlurPass extends PostPassBase {

    /**
     * 构造色彩径向模糊后处理通道
     *
     * @param shaderName 着色器资源名称
     * @param resmgr 资源管理器
     */
    public ColorRadialBlurPass(String shaderName, ResourceManager resmgr) throws IOException {
        super(shaderName, resmgr);
    }

    /**
     * 处理色彩径向模糊效果
     *
     * @param in 输入渲染目标
     * @param out 输出渲染目标
     * @param centerX 模糊中心 X（0-1）
     * @param centerY 模糊中心 Y（0-1）
     * @param intensity 模糊强度
     * @param samples 采样数
     * @param chromaProgress 色散进度（0-1）
     */
    public void process(RenderTarget in, RenderTarget out,
            float centerX, float centerY, float intensity, int samples, float chromaProgress) {
        // Standard pass order: bind the input and set viewport and uniforms, draw, then unbind the
        // shader and the output and input targets.
        prevProcess(in, out);
        in.m_83970_();

        // 设置视口
        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);

        // 绑定输入纹理
        effect.m_108954_("DiffuseSampler", in::m_83975_);

        // 设置正交投影矩阵
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);

        // 设置输出尺寸
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);

        // 设置模糊参数
        effect.m_108960_("Center").m_7971_(centerX, centerY);
        effect.m_108960_("Intensity").m_5985_(intensity);
        // Integer uniform; sample count is passed to the shader unchanged.
        effect.m_108960_("Samples").m_142617_(samples);
        effect.m_108960_("ChromaProgress").m_5985_(chromaProgress);

        // 应用着色器
        effect.m_108966_();

        // 推送顶点数据
        pushVertex(in, out);

        // 释放着色器
        effect.m_108965_();

        // 重置状态
        out.m_83970_();
        // Unbind input last, matching the bind order at the start.
        in.m_83963_();
    }

}
