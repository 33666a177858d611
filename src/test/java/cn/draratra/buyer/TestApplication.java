package cn.draratra.buyer;

import cn.draratra.buyer.util.ToastUtil;

import java.lang.reflect.Field;

/**
 * The app's own Application for tests (robolectric.properties). Robolectric makes a new
 * Application for each test in one process, so the one Toast ToastUtil keeps, built on an earlier
 * test's Application, is dropped here, as a new process would.
 */
public class TestApplication extends BQApplication {

    @Override
    public void onCreate() {
        try {
            Field toast = ToastUtil.class.getDeclaredField("toast");
            toast.setAccessible(true);
            toast.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
