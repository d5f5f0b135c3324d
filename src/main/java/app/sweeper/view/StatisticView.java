/*
 * View contract extending IntentPresenter for statistics: set a type, show one StatisticBean for
 * an integer type, show, hide or refresh the statistics, or show an empty state.
 */
package app.sweeper.view;

import com.ldrobot.base_library.bean.StatisticBean;

import mvp.IntentPresenter;

public interface StatisticView extends IntentPresenter {
    void hideStatistic();

    void refreshStatistic();

    void setStatisticType(int type);

    void showStatistic();

    void showStatisticEmpty();

    void showStatisticItem(int type, StatisticBean statisticBean);
}
