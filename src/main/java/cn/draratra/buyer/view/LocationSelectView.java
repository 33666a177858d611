package cn.draratra.buyer.view;

/**
 * A locating screen as LocationPresenterImpl drives it.
 */
public interface LocationSelectView {

    void showLocationUI();

    void showLocationFailUI();

    void locationStoreFinish();
}
