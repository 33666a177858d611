/*
 * Stores strings as files in a cache folder, one file per key, with an optional expiry header and
 * limits on total size and file count. open and getInstance share one ACache per folder path and
 * process id. put writes the file, then DiskCacheStore records it, evicting the least recently
 * used files until the count and byte limits hold. getAsString marks the file as used, drops it if
 * its header says it has expired, and strips the header. DiskCacheStore keeps the running size,
 * the file count and a map of last-use times that eviction scans.
 */
package cn.draratra.buyer.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 轻量级的磁盘字符串缓存，支持过期时间，按数量和大小淘汰最旧的文件。
 */
public class ACache {

	/**
	 * Static and unsynchronized; each key is the absolute path plus "_" and the process id.
	 */
	private static Map<String, ACache> instances = new HashMap<String, ACache>();

	private DiskCacheStore store;

	public static ACache open(Context ctx) {
		return open(ctx, "ACache");
	}

	public static ACache open(Context ctx, String cacheName) {
		File f = new File(ctx.getCacheDir(), cacheName);
		// open uses a limit of 50,000,000 bytes and an effectively unlimited file count.
		return getInstance(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
	}

	public static ACache getInstance(File cacheDir, long size, int count) {
		// A File concatenated with a string gives its path, so this key matches the one stored
		// below.
		ACache instance = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
		if (instance == null) {
			instance = new ACache(cacheDir, size, count);
			instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), instance);
		}
		return instance;
	}

	private static String getProcessSuffix() {
		return "_" + android.os.Process.myPid();
	}

	private ACache(File cacheDir, long size, int count) {
		// Failing to create the folder throws, so no ACache exists without its folder.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
		}
		this.store = new DiskCacheStore(cacheDir, size, count);
	}

	/**
	 * 保存 String数据 到 磁盘缓存
	 * 
	 * @param key
	 *            保存的key
	 * @param value
	 *            保存的String数据
	 */
	public void put(String key, String value) {
		File file = store.fileFor(key);
		// An earlier value under this key comes off the counts before the new one is written.
		store.remove(key);
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file), 1024);
			out.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Placed in finally, so the file is recorded even if writing failed; recordFile then
			// counts whatever length the file has.
			store.recordFile(file);
		}
	}

	public void putWithExpiry(String key, String value, int saveTimeSecond) {
		// Example: with saveTimeSecond 60, the stored text is "<13-digit time>-60 " followed by
		// the value.
		put(key, CacheUtils.wrapWithExpiry(saveTimeSecond, value));
	}

	/**
	 * 读取 String数据
	 * 
	 * @return String 数据
	 */
	public String getAsString(String key) {
		File file = store.touch(key);
		if (file.exists()) {
			// Lines are joined with no separator, so line breaks in a stored value do not come
			// back.
			String accum = "";
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String sCurrentLine = "";
				while ((sCurrentLine = br.readLine()) != null) {
					accum += sCurrentLine;
				}
				if (CacheUtils.isExpired(accum)) {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Removing deletes the file and takes it off the counts, so the key then reads
					// as absent.
					remove(key);
					return null;
				}
				accum = CacheUtils.stripHeader(accum);
			} catch (IOException e) {
				e.printStackTrace();
				// A read error returns null instead of a partial value.
				accum = null;
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return accum;
		}
		return null;
	}

	/**
	 * 移除缓存
	 */
	public boolean remove(String key) {
		return store.remove(key);
	}

	private static class CacheUtils {
		/**
		 * 判断缓存的String数据是否到期
		 * 
		 * @return true：到期了 false：还没有到期
		 */
		private static boolean isExpired(String str) {
			return isExpired(str.getBytes());
		}

		private static String wrapWithExpiry(int saveTimeSecond, String value) {
			return headerFor(saveTimeSecond) + value;
		}

		private static String stripHeader(String str) {
			if (str != null && isValidHeader(str.getBytes())) {
				// Everything up to and including the first space is dropped; text without a valid
				// header comes back unchanged.
				str = str.substring(str.indexOf(SEPARATOR) + 1, str.length());
			}
			return str;
		}

		private static boolean isExpired(byte[] data) {
			String[] timeSeconds = splitHeader(data);
			if (timeSeconds != null && timeSeconds.length == 2) {
				String _time = timeSeconds[0];
				// The leading zeros come from the padding in headerFor. Example: "0000000123456"
				// becomes "123456", and with 60 seconds the entry expires once the clock passes
				// 123456 + 60 * 1000 = 183456 ms.
				while (_time.startsWith("0")) {
					_time = _time.substring(1, _time.length());
				}
				long saveTime = Long.valueOf(_time);
				long deleteAfter = Long.valueOf(timeSeconds[1]);
				if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
					return true;
				}
			}
			return false;
		}

		private static String[] splitHeader(byte[] data) {
			if (!isValidHeader(data)) {
				return null;
			} else {
				String saveTime = new String(subArray(data, 0, 13));
				String deleteAfter = new String(subArray(data, 14, indexOf(data, SEPARATOR)));
				return new String[] { saveTime, deleteAfter };
			}
		}

		// 头部格式：13位毫秒时间戳 + "-" + 有效秒数 + " "
		private static boolean isValidHeader(byte[] data) {
			// Requires more than 15 bytes, a '-' at index 13 and the first space after index 14.
			// Example: in "0000000123456-60 abc" the space is at 16, so splitHeader reads bytes 0
			// to 12 as the time and bytes 14 to 15 as "60".
			if (data == null || data.length <= 15 || data[13] != '-' || indexOf(data, SEPARATOR) <= 14) {
				return false;
			}
			return true;
		}

		private static int HEAD_LENGTH = 15;
		private static char SEPARATOR = ' ';

		private static int indexOf(byte[] data, char c) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] == c) {
					return i;
				}
			}
			return -1;
		}

		private static byte[] subArray(byte[] data, int from, int end) {
			int newLen = end - from;
			if (newLen < 0) {
				throw new IllegalArgumentException(from + " > " + end);
			}
			byte[] newData = new byte[newLen];
			// Copies at most what remains of data, so a short array leaves trailing zero bytes.
			System.arraycopy(data, from, newData, 0, Math.min(data.length - from, newLen));
			return newData;
		}

		private static String headerFor(int deleteAfter) {
			String a = System.currentTimeMillis() + "";
			// Pads the millisecond time on the left with zeros to 13 digits, which is HEAD_LENGTH
			// minus 2.
			while (a.length() < HEAD_LENGTH - 2) {
				a = "0" + a;
			}
			String header = a + "-" + deleteAfter + " ";
			return header;
		}
	}

	public class DiskCacheStore {
	    
		/**
		 * Holds the last-use time of each file, and evictOldest removes the entry with the
		 * smallest value; the map is synchronized, and iteration over it is also done inside a
		 * lock on it.
		 */
		private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());
		 
		protected File directory;
		private final long maxSize;
		private final int maxCount;
		private final AtomicLong currentSize;
		private final AtomicInteger currentCount;
	 
		private DiskCacheStore(File directory, long maxSize, int maxCount) {
			this.directory = directory;
			this.maxSize = maxSize;
			this.maxCount = maxCount;
			this.currentSize = new AtomicLong();
			this.currentCount = new AtomicInteger();
			// The scan runs on its own thread and sets the totals when it finishes, so until then
			// they start at zero.
			scanExistingFiles();
		}
	 
		private void scanExistingFiles() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = directory.listFiles();
					if (files != null) {
						int size = 0;
						int count = 0;
						for (File file : files) {
							size += fileSize(file);
							count += 1;
							timestamps.put(file, file.lastModified());
						}
						currentSize.set(size);
						currentCount.set(count);
					}
				}
			}).start();
		}
	 
		private void recordFile(File file) {
			int count = currentCount.get();
			// Evicts the oldest files while the count including the new file would exceed
			// maxCount. Example: with maxCount 3 and 3 files recorded, one file is evicted,
			// leaving 2, and the new file then makes 3.
			while (++count > maxCount) {
				long size = evictOldest();
				currentSize.addAndGet(-size);
				count = currentCount.addAndGet(-1);
			}
			currentCount.addAndGet(1);
	 
			long fileSize = fileSize(file);
			long currentSizeCheck = currentSize.get();
			// Then evicts until the stored bytes plus this file fit within maxSize; each eviction
			// subtracts the size that evictOldest returns.
			while (currentSizeCheck + fileSize > maxSize) {
				long size = evictOldest();
				currentSizeCheck = currentSize.addAndGet(-size);
			}
			currentSize.addAndGet(fileSize);
			Long now = System.currentTimeMillis();
			// Stamping the file and the map with the same time makes this the most recently used
			// entry.
			file.setLastModified(now);
			timestamps.put(file, now);
		}
	 
		private File touch(String key) {
			File file = fileFor(key);
			Long now = System.currentTimeMillis();
			// A read counts as use, so files that are read are evicted later; the map gets an
			// entry even when the file does not exist.
			file.setLastModified(now);
			timestamps.put(file, now);
			return file;
		}
	 
		private File fileFor(String key) {
			// The file name is the key's hash code, so keys with equal hash codes share one file.
			return new File(directory, "" + key.hashCode());
		}
	 
		private boolean remove(String key) {
			File file = fileFor(key);
			// The length is taken before deleting, since a deleted file reports 0; the counts drop
			// only when the delete succeeds.
			long size = fileSize(file);
			timestamps.remove(file);
			boolean deleted = file.delete();
			if (deleted) {
				currentSize.addAndGet(-size);
				currentCount.addAndGet(-1);
			}
			return deleted;
		}
	 
		private long evictOldest() {
			if (timestamps.isEmpty())
				return 0;
	 
			Set<Map.Entry<File, Long>> all = timestamps.entrySet();
			File oldest = null;
			Long oldestTime = null;
			// Iterating over a synchronized map needs a lock on the map itself.
			synchronized (timestamps) {
				for (Map.Entry<File, Long> entry : all) {
					if (oldest == null) {
						oldest = entry.getKey();
						oldestTime = entry.getValue();
					} else {
						Long t = entry.getValue();
						if (t < oldestTime) {
							oldest = entry.getKey();
							oldestTime = t;
						}
					}
				}
			}
	 
			long fileSize = fileSize(oldest);
			boolean deleted = oldest.delete();
			// A file that is still there but cannot be deleted stays tracked, though its size is
			// still returned and subtracted; one already gone (a key read that had no file, or a
			// file the system cleared from the cache folder) is dropped.
			if (deleted || !oldest.exists()) {
				timestamps.remove(oldest);
			}
			return fileSize;
		}
	 
		private long fileSize(File file) {
			return file.length();
		}
	}
}
