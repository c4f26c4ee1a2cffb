package co.ralnovan.chameleon.glUtil;

import java.nio.FloatBuffer;

/**
 * A rectangle filling the whole viewport, drawn by its renderer.
 */
public class FullFrameRect {
    private static final FloatBuffer VERTICES = RectangleRenderer.buffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private static final FloatBuffer TEX_COORDS = RectangleRenderer.buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    private RectangleRenderer renderer;

    public FullFrameRect(RectangleRenderer renderer) {
        this.renderer = renderer;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        renderer.draw(VERTICES, TEX_COORDS, textureId, texMatrix);
    }

    public void release() {
        if (renderer != null) renderer.release();
        renderer = null;
    }
}
