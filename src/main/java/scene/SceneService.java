/*
 * Plugin contract for scene data: adding a scene, two scene counts keyed by a string, and loading,
 * querying by name or time range, saving a record, reordering and retiming scenes. Five methods
 * take a MessageFailureInterceptor typed to a list of SceneInfo or to a Boolean, while
 * saveSceneRecord takes a SceneExecutionListener instead.
 */
package scene;

import app.http.MessageFailureInterceptor;
import app.lifecycle.Plugin;

import com.mm.android.selronia.api.entity.MixtureHomeSortItem;
import com.mm.android.selronia.api.entity.SceneInfo;

import java.util.List;

public interface SceneService extends Plugin {
    void addScene(SceneInfo sceneInfo);

    int getSceneCount(String str);

    int getSceneCountByDevice(String str);

    void loadScenes(String str, MessageFailureInterceptor<List<SceneInfo>> messageFailureInterceptor);

    void loadSceneByName(String str, String str2, MessageFailureInterceptor<List<SceneInfo>> messageFailureInterceptor);

    void queryScenesByTime(String str, long j, long j2, MessageFailureInterceptor<List<SceneInfo>> messageFailureInterceptor);

    void saveSceneRecord(String str, long j, String str2, boolean z, app.scene.SceneExecutionListener sceneExecutionListener);

    void saveSortOrder(String str, List<MixtureHomeSortItem> list, MessageFailureInterceptor<Boolean> messageFailureInterceptor);

    void updateSceneTime(String str, long j, long j2, MessageFailureInterceptor<Boolean> messageFailureInterceptor);
}
