/*
 * Actions the home screen asks its presenter for: the menu and paged recommendations.
 */
package cn.draratra.buyer.ui.home.homefragment;

public interface IHomePresenter {

    void loadMenu();

    void loadRecommendationPage(int page);

}
