package com.mm.android.ims.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.ims.R;
import com.mm.android.selronia.api.entity.SceneInfo;

/**
 * The family's scenes to choose one from for a one-scene widget: each row shows the scene's name,
 * and the chosen one its check mark.
 */
public class WidgetSelectSceneAdapter extends CommonRecyclerViewAdapter<SceneInfo> {
    private SceneInfo selectedScene;

    public WidgetSelectSceneAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
    }

    public SceneInfo getSelectedScene() {
        return selectedScene;
    }

    public void selectScene(SceneInfo scene) {
        selectedScene = scene;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, SceneInfo item, int position) {
        TextView name = holder.findViewById(R.id.tv_scene_name);
        ImageView check = holder.findViewById(R.id.iv_scene_check);
        name.setText(item.getName());
        boolean selected = selectedScene != null && selectedScene.getId() == item.getId();
        check.setSelected(selected);
    }
}
