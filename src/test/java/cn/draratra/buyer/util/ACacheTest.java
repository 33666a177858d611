package cn.draratra.buyer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The disk cache within its size limit of 10 bytes: values written again under one key, and keys
 * read or removed that have no file.
 */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private static ACache cache(String name) throws InterruptedException {
        ACache cache = ACache.getInstance(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 10, 100);
        // the cache counts the files already there on a thread of its own
        Thread.sleep(200);
        return cache;
    }

    @Test
    public void aKeyWrittenAgainKeepsItsNewValue() throws Exception {
        ACache cache = cache("rewritten");
        cache.put("a", "12345");
        cache.put("a", "12345");
        cache.put("a", "1234");
        assertEquals("1234", cache.getAsString("a"));
    }

    @Test
    public void keysWithoutAFileDoNotStopTheOldestFromGoing() throws Exception {
        final ACache cache = cache("missing");
        assertNull(cache.getAsString("never"));
        cache.remove("gone");
        Thread.sleep(5);
        cache.put("a", "123456");
        Thread.sleep(5);
        // the second value makes room by dropping the oldest file
        Thread writer = new Thread(() -> cache.put("b", "123456"));
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);
        assertFalse("the write never ends", writer.isAlive());
        assertNull(cache.getAsString("a"));
        assertEquals("123456", cache.getAsString("b"));
    }
}
