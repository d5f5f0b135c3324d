/*
 * Supplies the cells of the scene grid widget. The provider points the grid's remote adapter at
 * this service, which gives each grid a factory that reads straight from the scene list cached in
 * AppWidgetUtil. A cell shows the scene icon and name when executeStatus is 0. Otherwise it shows
 * a progress bar for 1, or a success or failure result for 2 and 3. Each cell's fill-in intent is
 * attached to ll_scene, which is hidden while a status shows, so a cell is only tappable in its
 * normal state.
 */
package com.mm.android.ims.widget.scene

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.device.router.RouterKeys
import com.mm.android.ims.R
import com.mm.android.ims.widget.AppWidgetUtil
import scene.AppConfig

class SceneGridWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        RouterKeys.logger.log("multi-scene widget GridWidgetService onGetViewFactory")
        return SceneViewsFactory(this, intent)
    }

    /**
     * The list is loaded once, in onCreate. onDataSetChanged does nothing, so later data-changed
     * notices from the provider re-render from whatever it has written to the shared list.
     * appWidgetId comes from the adapter intent's extras and is only logged.
     */
    inner class SceneViewsFactory(private val context: Context, intent: Intent) : RemoteViewsFactory {
        private val appWidgetId: Int = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)

        private fun loadScenes() {
            AppWidgetUtil.loadMultiSceneList(context)
        }

        override fun getCount(): Int {
            return AppWidgetUtil.getMultiSceneList().size
        }

        /**
         * An empty list, or a position past the end (the list can shrink after getCount), gets the
         * blank layout with no click intent.
         */
        override fun getViewAt(position: Int): RemoteViews {
            RouterKeys.logger.log("multi-scene widget GridWidgetService getViewAt:$position")
            val sceneItemPlaceHolderRv = RemoteViews(context.packageName, R.layout.grid_scene_item)
            if (AppWidgetUtil.getMultiSceneList().isEmpty() || position >= AppWidgetUtil.getMultiSceneList().size) {
                return sceneItemPlaceHolderRv
            }
            val data = AppWidgetUtil.getMultiSceneList()[position]
            if (data.executeStatus == 0) {
                sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_scene, View.VISIBLE)
                sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_execution, View.GONE)
                // updateScenePicture is called before data.picture is read for the icon lookup.
                AppConfig.getInstance().updateScenePicture(data)
                sceneItemPlaceHolderRv.setImageViewResource(
                    R.id.img_scene_icon,
                    AppConfig.getInstance().getSceneIconRes(data.picture)
                )
                sceneItemPlaceHolderRv.setTextViewText(R.id.tv_scene_name, data.name)
            } else {
                sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_scene, View.GONE)
                sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_execution, View.VISIBLE)
                // Any other non-zero status leaves the execution panel's children as the layout
                // inflates them.
                when (data.executeStatus) {
                    1 -> {
                        sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_execute_resu, View.GONE)
                        sceneItemPlaceHolderRv.setViewVisibility(
                            R.id.waiting_progressbar,
                            View.VISIBLE
                        )
                    }
                    2 -> {
                        sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_execute_resu, View.VISIBLE)
                        sceneItemPlaceHolderRv.setViewVisibility(R.id.waiting_progressbar, View.GONE)
                        sceneItemPlaceHolderRv.setImageViewResource(
                            R.id.img_execution_status,
                            R.drawable.scene_bigwidgets_success
                        )
                        sceneItemPlaceHolderRv.setTextViewText(
                            R.id.tv_execution_status,
                            context.getText(R.string.smart_scene_logs_perform_suc_toast)
                        )
                    }
                    3 -> {
                        sceneItemPlaceHolderRv.setViewVisibility(R.id.ll_execute_resu, View.VISIBLE)
                        sceneItemPlaceHolderRv.setViewVisibility(R.id.waiting_progressbar, View.GONE)
                        sceneItemPlaceHolderRv.setImageViewResource(
                            R.id.img_execution_status,
                            R.drawable.scene_bigwidgets_fail
                        )
                        sceneItemPlaceHolderRv.setTextViewText(
                            R.id.tv_execution_status,
                            context.getText(R.string.smart_scene_logs_perform_fail_toast)
                        )
                    }
                }
            }
            // These keys must match what SceneGridWidgetProvider.onReceive reads:
            // "itemClickIndex", "sceneId" and "sceneHomeType".
            val extras = Intent()
            extras.putExtra("itemClickIndex", position)
            extras.putExtra("sceneId", data.id)
            extras.putExtra("sceneHomeType", data.homeType)
            extras.putExtra("sceneSmartType", data.smartType)
            sceneItemPlaceHolderRv.setOnClickFillInIntent(R.id.ll_scene, extras)
            return sceneItemPlaceHolderRv
        }

        override fun onCreate() {
            RouterKeys.logger.log("multi-scene widget GridWidgetService onCreate")
            loadScenes()
        }

        override fun onDataSetChanged() {}
        override fun onDestroy() {}
        /**
         * Returning null lets the system use its default loading view.
         */
        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        /**
         * Item ids are the positions themselves.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        init {
            RouterKeys.logger.log("multi-scene widget GridWidgetService mAppWidgetId:$appWidgetId")
        }
    }
}
