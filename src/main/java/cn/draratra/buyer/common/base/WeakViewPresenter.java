package cn.draratra.buyer.common.base;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so a presenter that outlives its view does not keep it alive. getView()
 * can return null after garbage collection even without detachView.
 */
public class WeakViewPresenter<V extends MvpView> implements MvpPresenter<V> {

  private WeakReference<V> viewRef;

  @Override
  public void attachView(V view) {
    viewRef = new WeakReference<V>(view);
  }

  /**
   * Get the attached view. You should always call {@link #isViewAttached()} to check if a view is
   * attached to avoid NullPointerExceptions.
   */
  public V getView() {
    return viewRef == null ? null : viewRef.get();
  }

  /**
   * Checks if a view is attached to this presenter. You should always call this method before calling
   * a method on the view.
   */
  public boolean isViewAttached() {
    return viewRef != null && viewRef.get() != null;
  }

  @Override
  public void detachView(boolean retainInstance) {
    // retainInstance is ignored and the reference is always dropped. A second call does nothing.
    if (viewRef != null) {
      viewRef.clear();
      viewRef = null;
    }
  }

}
