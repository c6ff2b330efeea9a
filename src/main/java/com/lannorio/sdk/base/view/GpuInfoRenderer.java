/*
 * Reads the GPU name once the GL surface exists and keeps it for the device report.
 */
package com.lannorio.sdk.base.view;

import android.opengl.GLSurfaceView;

import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.GameConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuInfoRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        if (renderer != null) {
            GameConfig.getInstance().gpuType = renderer;
            BaseUtils.saveValue("gpu_type", renderer);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
