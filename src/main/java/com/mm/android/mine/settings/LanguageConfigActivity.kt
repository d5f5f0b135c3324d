/*
 * Lets the user pick an app language or choose to follow the device, then saves the choice from a
 * toolbar action. The starting selection comes from the "languageCode" intent extra, which is
 * matched against the LanguageType enum entries. It is held in currentPosition, which the header
 * row, the list adapter and the save handler all read. Each selection change restyles the header
 * row, rebinds the whole list and enables the save item, which starts out disabled once the
 * toolbar has laid out its menu. Saving writes the choice through LanguageSettings, posts a
 * LanguageChangeEvent and opens a page through AppApi.
 */
package com.mm.android.mine.settings

import logging.AppLog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppApi
import com.lc.base.ui.LCActivity
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.android.mine.R
import com.mm.android.mine.bean.LanguageType
import org.greenrobot.eventbus.EventBus
import screen.ScreenUtils
import localization.LanguageSettings
import events.LanguageChangeEvent

class LanguageConfigActivity : LCActivity() {
    private lateinit var followMobileLayout: RelativeLayout
    private lateinit var followMobileTv: TextView
    private lateinit var checkedIv: ImageView
    private lateinit var toolBar: Toolbar
    private lateinit var languageList: RecyclerView;
    private lateinit var languageAdapter: LanguageListAdapter
    /**
     * Holds the enum entries in declaration order; the adapter is fed this same list, so a row
     * position is also an index into it.
     */
    private lateinit var languages: List<LanguageType>
    // -1 表示跟随移动设备语言
    private var currentPosition = -1
    /**
     * Stays null until the posted toolbar scan finds the save view, so enable calls made before
     * then do nothing.
     */
    private var menuItem: ActionMenuItemView? = null

    override fun getRootLayoutId(): Int {
        return R.layout.me_settings_language_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        followMobileLayout = findViewById(R.id.follow_mobile_layout)
        followMobileTv = findViewById(R.id.follow_mobile_tv)
        checkedIv = findViewById(R.id.checked_iv)
        toolBar = findViewById(R.id.toolBar)
        languageList = findViewById(R.id.language_list)
        initSelectLanguage()
        setupViews()
    }

    /**
     * Sets currentPosition from the extra; an absent or empty extra leaves it at -1.
     */
    private fun initSelectLanguage() {
        languages = LanguageType.values().toList()
        val language = intent.getStringExtra("languageCode")
        AppLog.log("====>> languageCode：${language}")
        if (!TextUtils.isEmpty(language)) {
            // 先匹配code相等的
            for (type in languages) {
                // An exact match is tried first and wins before any substring test runs.
                if (type.languageCode == language) {
                    currentPosition = languages.indexOf(type)
                    break
                }
            }

            // 如果没有完全匹配上，按包含关系匹配，兼容 in/id、he/iw 等新旧语言代码
            if (currentPosition == -1) {
                // The return inside this inline forEach exits initSelectLanguage, so the first
                // entry in enum order that matches ends the search; for example an extra of "iw"
                // with no exact entry selects the "he" entry.
                languages.forEach {
                    if (it.languageCode == "in" && language!!.contains("id")) {
                        currentPosition = languages.indexOf(it)
                        return
                    }

                    if (it.languageCode == "he" && language!!.contains("iw")) {
                        currentPosition = languages.indexOf(it)
                        return
                    }

                    // Tests the raw extra as a substring, so an extra such as "en-US" would select
                    // an entry whose code is "en", provided no earlier entry matched.
                    if (language!!.contains(it.languageCode)) {
                        currentPosition = languages.indexOf(it)
                        return
                    }
                }
            }
        }
    }

    private fun setupViews() {
        followMobileLayout.setOnClickListener {
            // Tapping the header when it is already selected changes nothing and leaves the save
            // item as it was.
            if (currentPosition == -1) {
                return@setOnClickListener
            }

            menuItem?.let { ScreenUtils.setViewEnabled(true, it) }
            currentPosition = -1
            checkedIv.visibility = View.VISIBLE
            followMobileTv.isSelected = true
            followMobileTv.paint?.run {
                this.isFakeBoldText = true
            }

            // Rebinds every row so the previously checked row drops its check mark.
            languageAdapter.notifyDataSetChanged()
        }

        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) // Enable back navigation
        toolBar.setNavigationOnClickListener {
            finish()
        }

        // 设置列表数据源
        languageAdapter = LanguageListAdapter(languageList).apply {
            setOnItemClickListener { parent, v, position ->
                if (ScreenUtils.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }

                // Re-tapping the checked row is a no-op; otherwise the header is cleared and the
                // save item is enabled.
                if (currentPosition != position) {
                    menuItem?.let { ScreenUtils.setViewEnabled(true, it) }
                    currentPosition = position
                    checkedIv.setVisibility(View.GONE)
                    followMobileTv.isSelected = false
                    followMobileTv.paint?.run {
                        this.isFakeBoldText = false
                    }

                    languageAdapter.notifyDataSetChanged()
                }
            }
        }

        languageList.run {
            this.layoutManager = LinearLayoutManager(context).apply {
                this.orientation = LinearLayoutManager.VERTICAL
            }

            // 设置适配器
            this.adapter = languageAdapter
        }

        languageAdapter.setData(languages)

        // 设置分隔线
        languageList.addItemDecoration(LanguageDivider(this))

        // These steps give the header its initial look from the value initSelectLanguage left,
        // since no click has happened yet.
        checkedIv.run {
            this.visibility = if (currentPosition == -1) View.VISIBLE else View.GONE
        }

        followMobileTv.run {
            this.isSelected = currentPosition == -1
        }

        followMobileTv.paint?.run {
            this.isFakeBoldText = currentPosition == -1
        }

        // 找到保存Item的位置
        toolBar.post {
            // Runs after the toolbar lays out, when the inflated menu's item views exist; it walks
            // each ActionMenuView child and keeps the view whose id is action_save.
            val count = toolBar.childCount
            for (index in 0 until count) {
                val childView = toolBar.getChildAt(index)
                if (childView is ActionMenuView) {
                    val subCount = childView.childCount
                    for (subIndex in 0 until subCount) {
                        val menuItemView = (childView.getChildAt(subIndex)) as ActionMenuItemView
                        if (R.id.action_save == menuItemView.id) {
                            menuItem = menuItemView
                        }
                    }
                }
            }

            // Keeps saving unavailable until the user actually changes the selection.
            menuItem?.let { ScreenUtils.setViewEnabled(false, it) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.actions, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.action_save) {
            // -1 maps to following the system language; any other value indexes languages
            // directly.
            if (currentPosition == -1) {
                LanguageSettings.followSystemLanguage(this)
            } else {
                val language = languages[currentPosition]
                LanguageSettings.setLanguage(this, language.languageCode)
            }

            // Posted after the setting is written, so subscribers see the new language.
            EventBus.getDefault().post(LanguageChangeEvent())
            val bundle = Bundle()
            AppApi.getAppApi().launchPage(this, bundle)
        }
        // Falls through to the superclass for every item, including after a save.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Draws a line under each row: a middle part inset by 25dp on both sides in one color, and the
     * two side parts in another.
     */
    class LanguageDivider(private var context: Context) : RecyclerView.ItemDecoration() {
        private var dividerPaint: Paint? = null

        private var startMargin = ScreenUtils.dp2px(context, 25F)
        private var dividerHeight = ScreenUtils.dp2px(context, 1F)

        init {
            dividerPaint = Paint()
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Reserves dividerHeight pixels below each item so the line drawn in onDraw does not
            // cover the row.
            outRect.set(0, 0, 0, dividerHeight)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            drawHorizontal(c, parent)
        }

        /**
         * Draws only the children currently attached to the RecyclerView. Example: at a density
         * where 25dp is 75px and the list is 1080px wide, the middle part spans 75 to 1005 and the
         * side parts span 0 to 75 and 1005 to 1080.
         */
        private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
            var startX = startMargin
            var endX = parent.measuredWidth - startMargin
            val childCount = parent.childCount
            for (j in 0 until childCount) {
                val child = parent.getChildAt(j)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The line starts just below the child and its bottom margin, inside the space
                // getItemOffsets reserved.
                val top = child.bottom + params.bottomMargin
                val bottom = top + dividerHeight
                dividerPaint?.run {
                    this.color = ContextCompat.getColor(context, R.color.c54a)

                    c.drawRect(
                        startX.toFloat(),
                        top.toFloat(),
                        endX.toFloat(),
                        bottom.toFloat(),
                        this
                    )

                    // 设置左右两部分的线颜色
                    this.color = ContextCompat.getColor(context, R.color.c43)
                    c.drawRect(0F, top.toFloat(), startX.toFloat(), bottom.toFloat(), this)
                    c.drawRect(
                        endX.toFloat(),
                        top.toFloat(),
                        (endX + startMargin).toFloat(),
                        bottom.toFloat(),
                        this
                    )
                }
            }
        }
    }

    /**
     * Declared as an inner class so convert can read the activity's currentPosition.
     */
    inner class LanguageListAdapter(recyclerView: RecyclerView) :
        CommonRecyclerViewAdapter<LanguageType>(recyclerView, R.layout.item_language_list) {
        override fun convert(viewHolder: CommonRecyclerViewHolder, item: LanguageType, pos: Int) {
            val languageTv = viewHolder.findViewById<TextView>(R.id.language)
            val checkedIcon = viewHolder.findViewById<ImageView>(R.id.checked_iv)
            languageTv?.run {
                this.text = item.languageDes
            }

            // The check icon, selected state and bold text all follow the same test, so at most
            // one row looks selected, and none while following the device.
            checkedIcon?.run {
                this.visibility =
                    if (currentPosition == pos) View.VISIBLE else View.GONE
            }

            languageTv?.run {
                this.isSelected = currentPosition == pos
            }

            languageTv?.run {
                this.paint?.run {
                    this.isFakeBoldText = currentPosition == pos
                }
            }
        }
    }
}
