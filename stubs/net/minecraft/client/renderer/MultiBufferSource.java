// Stand-in for Minecraft 1.20.1: vertex buffers to draw into; the stand-in draws nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {}
