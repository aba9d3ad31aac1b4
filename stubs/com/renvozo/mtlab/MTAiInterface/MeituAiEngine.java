// Stand-in for the AI detection engine: keeps registered modules and model paths; a run reports the faces its caller hands in (known faces or face rects and points in the options), and finds nothing else.
package com.renvozo.mtlab.MTAiInterface;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.util.HashMap;
import java.util.Map;

public class MeituAiEngine {
    private final Map<Integer, MTAiEngineOption> modules = new HashMap<>();
    private final Map<String, String> modelPaths = new HashMap<>();
    private String modelDirectory;
    private boolean gpuEnvironment;

    public MeituAiEngine(Context context, int mode) {
    }

    public MeituAiEngine(Context context, int mode, boolean useAppContext, int nativeLogOpen) {
    }

    public static boolean isSupport() {
        return true;
    }

    public int registerModule(int type, MTAiEngineOption option, AssetManager assets) {
        modules.put(type, option);
        return 0;
    }

    public int unregisterModule(int type) {
        return modules.remove(type) != null ? 0 : -1;
    }

    public boolean isRegistered(int type) {
        return modules.containsKey(type);
    }

    public void setSingleModelPath(String key, String path) {
        modelPaths.put(key, path);
    }

    public void setModelDirectory(String directory) {
        modelDirectory = directory;
    }

    public void registerGpuEnvironment() {
        gpuEnvironment = true;
    }

    public void unregisterGpuEnvironment() {
        gpuEnvironment = false;
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        MTAiEngineResult result = new MTAiEngineResult();
        if (option != null && option.faceOption != null && option.faceOption.fdfaFaceDatas != null) {
            result.faceResult = new MTFaceResult();
            result.faceResult.faces = new MTFace[option.faceOption.fdfaFaceDatas.size()];
            for (int i = 0; i < result.faceResult.faces.length; i++) {
                MTFace face = new MTFace();
                face.faceBounds = option.faceOption.fdfaFaceDatas.get(i).faceBounds;
                face.facePoints = option.faceOption.fdfaFaceDatas.get(i).facePoints;
                face.ID = option.faceIds != null && i < option.faceIds.length ? option.faceIds[i] : i;
                result.faceResult.faces[i] = face;
            }
        } else if (option != null && option.faceOption != null) {
            result.faceResult = new MTFaceResult();
            int count = option.faceRects == null ? 0 : option.faceRects.length;
            result.faceResult.faces = new MTFace[count];
            for (int i = 0; i < count; i++) {
                MTFace face = new MTFace();
                face.faceBounds = new RectF(option.faceRects[i]);
                face.ID = option.faceIds != null && i < option.faceIds.length ? option.faceIds[i] : i;
                if (option.facePointsList != null && i < option.facePointsList.size()) {
                    face.facePoints = option.facePointsList.get(i);
                }
                result.faceResult.faces[i] = face;
            }
        }
        return result;
    }
}
