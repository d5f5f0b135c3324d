/*
 * Builds a bottom navigation bar that pairs a ViewPager of caller-supplied page views with a
 * MagicIndicator tab strip, whose tab look comes from the app-wide bottom nav style. Callers hand
 * in pages and NavItems through setupNavigation or refresh. The items go into a list in the
 * companion object, which the navigator adapter reads by tab position when it builds titles.
 * Setting pageSelectListener installs the navigator and links it to the ViewPager. From then on,
 * page changes are reported as the selected item's own index. Tab clicks move the ViewPager, and
 * each title view follows selection through its change listener.
 */
package com.mm.lc.media.professional.plugin.view_holder

import config.AppConfigHolder
import density.DensityUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import base.BaseDialogView
import nav.NavSelectListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mm.lc.media.professional.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import screen.ScreenUtils

class BottomBusNavHolder(inflater: LayoutInflater, container: ViewGroup?) : BaseDialogView() {
    /**
     * Exposes rootView under another JVM name, because the Kotlin property rootView already
     * produces a JVM getter called getRootView.
     */
    @JvmName("rootViewOf") fun getRootView(): View {
        return rootView
    }

    companion object {
        /**
         * Lives in the companion, so every holder shares this one list. setupNavigation replaces
         * its contents in place, and all title builders and the listener index into it by
         * position.
         */
        private val navItems = ArrayList<NavItem>()
    }

    /**
     * Each assignment, null included, installs a new NavigatorAdapter and swaps the page listener.
     * Titles are therefore rebuilt from navItems as they stand at that moment.
     */
    var pageSelectListener: NavSelectListener? = null
        set(value) {
            field = value
            initNavigator()
        }

    /**
     * Only simple-style titles read this flag, and only for the tab at position 3. The setter asks
     * the navigator adapter to rebuild titles so the change shows. Before an adapter is installed,
     * it has no visible effect.
     */
    var showSubIcon = false
        set(value) {
            field = value
            navigator.adapter?.notifyDataSetChanged()
        }
    override val rootView: View = inflater.inflate(R.layout.professional_message_play_corridor_bottom_nav_viewholder, container, false)
    /**
     * Same list object the pager adapter holds, so setupNavigation edits it through
     * pagerAdapter.views.
     */
    private var pageViews: ArrayList<View> = arrayListOf()
    /**
     * Filled only by color-style titles and keyed by title text, so two items with the same text
     * keep only the later view.
     */
    val titleViews = HashMap<String, ColorTransitionPagerTitleView>()
    private val viewPager: ViewPager by lazy { rootView.findViewById(R.id.business_viewpage) }
    private val pagerAdapter = ExamplePagerAdapter(pageViews)
    private val magicIndicator: MagicIndicator by lazy { rootView.findViewById(R.id.magic_indicator) }
    private val navigator: CommonNavigator by lazy { CommonNavigator(rootView.context) }
    /**
     * Kept so initNavigator can remove the previous listener before adding a new one. Without it,
     * each listener assignment would stack another listener and report every page change again.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        // Touching viewPager here forces its lazy lookup at construction. An offscreen limit of 4
        // keeps up to four pages on each side alive, so a bar of up to five pages keeps every page
        // attached while switching.
        viewPager.adapter = pagerAdapter
        viewPager.offscreenPageLimit = 4
    }

    val currentPage: Int
        get() = viewPager.currentItem

    /**
     * Style 2 tab built from item_bottom_nav_mix. Its first selected state comes from the current
     * page, so a rebuilt strip marks the right tab. After that, TitleChangeListener keeps icon and
     * name selected together.
     */
    @SuppressLint("InflateParams")
    private fun createIconTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        val customLayout = LayoutInflater.from(context).inflate(R.layout.item_bottom_nav_mix, null)
        val iconView = customLayout.findViewById<ImageView>(R.id.nav_icon)
        val nameView = customLayout.findViewById<TextView>(R.id.nav_name)
        iconView.setImageDrawable(AppCompatResources.getDrawable(context, navItems[index].iconResId))
        titleView.setContentView(customLayout)
        titleView.setId(navItems[index].id)
        nameView.setText(navItems[index].nameResId)
        iconView.isSelected = index == viewPager.currentItem
        nameView.isSelected = index == viewPager.currentItem
        titleView.onPagerTitleChangeListener = TitleChangeListener(iconView, nameView)
        titleView.setOnClickListener { viewPager.currentItem = index }
        return titleView
    }

    /**
     * 颜色渐变样式的标题视图
     */
    private fun createColorTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.setNormalColor(context.resources.getColor(R.color.c73))
        titleView.setSelectedColor(context.resources.getColor(R.color.c40))
        var title = context.getString(navItems[index].nameResId)
        titleView.setText(title)
        titleView.setId(navItems[index].id)
        // Max lines and single-line off together let a long name wrap to a second line instead of
        // being cut to one.
        titleView.setMaxLines(2)
        titleView.setSingleLine(false)
        titleView.setPadding(DensityUtil.dp2px(context, 0.0), 0, DensityUtil.dp2px(context, 0.0), DensityUtil.dp2px(context,8.0))
        titleView.setTextSize(16f)
        // A click both switches the page and plays a short scale pulse on the tapped title.
        // Swiping changes the page without the pulse.
        titleView.setOnClickListener {
            viewPager.currentItem = index
            playScaleAnimation(it)
        }
        titleViews[title] = titleView
        return titleView
    }

    /**
     * 颜色渐变样式下的下划线指示器
     */
    private fun createLineIndicator(context: Context?): IPagerIndicator {
        // MODE_EXACTLY uses lineWidth as the bar length, so every tab gets the same 12dp by 2.5dp
        // bar, whose 6dp radius fully rounds its ends. The slide eases with acceleration at the
        // start and deceleration at the end.
        val indicator = LinePagerIndicator(context)
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.endInterpolator = DecelerateInterpolator(1.6f)
        indicator.yOffset = DensityUtil.dp2px(context, 42.0).toFloat()
        indicator.lineHeight = DensityUtil.dp2px(context, 2.5).toFloat()
        indicator.lineWidth = DensityUtil.dp2px(context, 12.0).toFloat()
        indicator.roundRadius = DensityUtil.dp2px(context, 6.0).toFloat()
        indicator.setColors(Color.parseColor("#f57c00"))
        return indicator
    }

    /**
     * Installs a fresh NavigatorAdapter so all titles are rebuilt from navItems, then attaches the
     * navigator to the indicator. It next replaces the page listener, which feeds scroll and
     * selection into the indicator so the strip tracks swipes.
     */
    private fun initNavigator() {
        magicIndicator.setBackgroundColor(rootView.context.resources.getColor(R.color.c43))
        navigator.setAdapter(NavigatorAdapter())
        magicIndicator.setNavigator(navigator)
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
                // The bound check skips pages with no matching item. The listener gets the item's
                // index field, not the page position: with items whose index values are 2, 5 and
                // 7, selecting page 1 reports 5.
                if (position < navItems.size && pageSelectListener != null)
                    pageSelectListener?.onNavSelected(navItems[position].index)
            }
        }
        pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)
    }

    /**
     * Used by icon-plus-name titles: selection flips both views' selected state so their selectors
     * change together. Leave and enter fractions are ignored, so the switch is instant rather than
     * gradual.
     */
    private class TitleChangeListener(private val iconView: ImageView, private val nameView: TextView) :
        CommonPagerTitleView.OnPagerTitleChangeListener {
        override fun onSelected(index: Int, totalCount: Int) {
            iconView.isSelected = true
            nameView.isSelected = true
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            iconView.isSelected = false
            nameView.isSelected = false
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }
    }

    /**
     * Variant for simple titles, which have no name view, so only the icon's selected state
     * changes.
     */
    private class IconTitleChangeListener(private val iconView: ImageView) :
        CommonPagerTitleView.OnPagerTitleChangeListener {
        override fun onSelected(index: Int, totalCount: Int) {
            iconView.isSelected = true
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            iconView.isSelected = false
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }
    }

    /**
     * Serves the stored views directly as pages. instantiateItem adds the view and returns it as
     * the page key, which is why isViewFromObject compares by identity.
     */
    inner class ExamplePagerAdapter(val views: ArrayList<View>) : PagerAdapter() {

        override fun getCount(): Int = views.size

        override fun getPageTitle(position: Int): CharSequence {
            return "title"
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * After the list is edited and notifyDataSetChanged runs, a view still in the list reports
         * its new position and a removed one reports POSITION_NONE, so the pager drops it. The
         * PagerAdapter default keeps every page in place, which would leave removed views showing.
         */
        override fun getItemPosition(`object`: Any): Int {
            val view = `object` as View
            val index = views.indexOf(view)
            return if (index >= 0) {
                index
            } else {
                POSITION_NONE
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    inner class NavigatorAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return navItems.size
        }

        /**
         * Style from app config: 0 gives color text titles, and 2 gives icon-plus-name titles and
         * makes the indicator 64dp tall. Style 1, like any other value, gives simple icon titles.
         */
        override fun createTitleView(context: Context, index: Int): IPagerTitleView {
            return when (AppConfigHolder.getInstance().getBottomNavStyle()) {
                0 -> {
                    val titleView = createColorTitleView(context, index)
                    titleView
                }
                2 -> {
                    val iconTitleView = createIconTitleView(context, index)
                    // Runs once per title built, creating layout params when the indicator has
                    // none. Each run sets the same 64dp height.
                    val layoutParams = magicIndicator.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dpToPxInt(64f))
                    layoutParams.height =  ScreenUtils.dpToPxInt(64f)
                    magicIndicator.layoutParams = layoutParams
                    iconTitleView
                }
                1 -> {
                    createSimpleTitleView(context, index)
                }
                else -> {
                    createSimpleTitleView(context, index)
                }
            }
        }

        /**
         * Only style 0 has an underline. Every other style returns null, so no indicator bar is
         * drawn.
         */
        override fun createIndicator(context: Context?): IPagerIndicator? {
            val config = AppConfigHolder.getInstance().getBottomNavStyle()
            return when (config) {
                0 -> {
                    return createLineIndicator(context)
                }
                1 -> {
                    null // 无下划线指示符
                }
                2 -> {
                    return null // 无下划线指示符
                }
                else -> {
                    return null
                }
            }
        }

        override fun getTitleWeight(context: Context, index: Int): Float {
            return super.getTitleWeight(context, index)
        }
    }

    /**
     * Grows the view to 1.2 times and back on both axes together over 200ms, so the pulse stays
     * proportional.
     */
    private fun playScaleAnimation(view: View) {
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 200
        animatorSet.start()
    }

    /**
     * Style 1 and fallback tab built from item_bottom_nav. The sub icon shows only at position 3
     * while showSubIcon is true, e.g. setShowSubIcon(true) shows it on the fourth tab and keeps it
     * hidden on tabs 0 to 2.
     */
    @SuppressLint("InflateParams")
    private fun createSimpleTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        val customLayout = LayoutInflater.from(context).inflate(R.layout.item_bottom_nav, null)
        val iconView = customLayout.findViewById<ImageView>(R.id.nav_icon)
        val subIconView = customLayout.findViewById<TextView>(R.id.nav_sub_icon)
        iconView.setImageDrawable(AppCompatResources.getDrawable(context, navItems[index].iconResId))
        titleView.setContentView(customLayout)
        titleView.setId(navItems[index].id)
        titleView.onPagerTitleChangeListener = IconTitleChangeListener(iconView)
        iconView.isSelected = index == viewPager.currentItem
        subIconView.visibility = if (index != 3) View.GONE else {
            if (showSubIcon) View.VISIBLE else View.GONE
        }

        titleView.setOnClickListener { viewPager.currentItem = index }
        return titleView
    }

    /**
     * 设置导航
     */
    fun setupNavigation(
        pages: ArrayList<View>,
        navItems: List<NavItem>,
        diliverWidthDp: Double
    ) {
        // Pages are capped at the item count, so the pager never holds more pages than tabs. For
        // example, 4 items with 5 pages keeps pages 0 to 3, while 6 items with 5 pages keeps all
        // 5.
        pagerAdapter.views.clear()
        if (navItems.size < pages.size) {
            for (i in navItems.indices) {
                pagerAdapter.views.add(pages[i])
            }
        } else {
            pagerAdapter.views.addAll(pages)
        }
        // Notifying straight after the list edit lets getItemPosition drop removed views and
        // reposition kept ones.
        this.viewPager.adapter?.notifyDataSetChanged()
        // Replaces the shared item list in place. Existing title views are not rebuilt here, so
        // they pick up the new items only when the navigator adapter is next installed or
        // notified.
        BottomBusNavHolder.navItems.clear()
        BottomBusNavHolder.navItems.addAll(navItems)
        // 导航设置
        navigator.setAdjustMode(true)
        navigator.l()
        val linearLayout = navigator.getTitleContainer() // it must be a LinearLayout
        // Dividers go only between titles. Their width is diliverWidthDp converted to pixels with
        // the root view's context, and the ColorDrawable has no color set, so each gap is blank
        // space of that width.
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return ScreenUtils.dpToPxWithContext(rootView.context, diliverWidthDp.toFloat())
            }
        }
    }

    /**
     * A move to a different page fires onPageSelected through the listener from initNavigator, so
     * pageSelectListener hears programmatic changes too.
     */
    fun setCurrentPage(page: Int) {
        this.viewPager.currentItem = page
    }

    /** setCurrentPage and the sub icon's switch, as the service plugin calls them. */
    fun selectPage(page: Int) = setCurrentPage(page)

    /**
     * Renamed on the JVM because the showSubIcon property already generates a setShowSubIcon
     * setter. Both routes run the property setter and rebuild titles.
     */
    @JvmName("putShowSubIcon")
    fun setShowSubIcon(show: Boolean) {
        showSubIcon = show
    }

    /**
     * index is what pageSelectListener receives, id becomes the title view's id, and the icon and
     * name resources feed the title builders. The builders read nameResId only when a title is
     * built.
     */
    class NavItem(val index: Int, @DrawableRes val iconResId: Int, @StringRes var nameResId: Int, val id: Int)

    // pro playback plugin
    /** 全部页面（首次刷新时取下），导航项变少再变多时页面可以回来 */
    private val allPages = ArrayList<View>()

    /**
     * 换通道后按新的导航项重建导航（页面取前 items.size 个），并回到 position 页
     */
    fun refresh(position: Int, items: List<NavItem>, diliverWidthDp: Double) {
        /**
         * allPages is replaced only when the adapter holds more pages than it does, so the largest
         * page set seen is kept. The first refresh with 5 adapter pages saves 5, and items of size
         * 3 then leave 3 pages in the adapter. A later refresh with 5 items rebuilds from the
         * saved 5, and all of them come back.
         */
        if (allPages.size < pagerAdapter.views.size) {
            allPages.clear()
            allPages.addAll(pagerAdapter.views)
        }
        setupNavigation(ArrayList(allPages), items, diliverWidthDp)
        /**
         * The page is set after the rebuild, so ViewPager clamps the position against the new page
         * count.
         */
        setCurrentPage(position)
    }
}
