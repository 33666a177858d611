// Stand-in for com.umeng.message.tag.TagManager of the Umeng push SDK (not served by any registry).
// Written from the app's calls: add(String...), reset() and the nested Result (toString()).
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's push tags, kept for the life of the app process.
 */
public class TagManager {

    private final Set<String> tags = new LinkedHashSet<String>();

    /**
     * Outcome of a tag call, with the tags the device holds afterwards.
     */
    public static class Result {
        public final String status;
        public final List<String> tags;

        Result(String status, List<String> tags) {
            this.status = status;
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "status=" + status + ", tags=" + tags;
        }
    }

    /**
     * Adds the given tags; blank ones are skipped. Fails with "fail" when no tag is left.
     */
    public synchronized Result add(String... newTags) throws Exception {
        int added = 0;
        if (newTags != null) {
            for (String tag : newTags) {
                if (tag != null && tag.trim().length() > 0) {
                    tags.add(tag.trim());
                    added++;
                }
            }
        }
        return new Result(added > 0 ? "ok" : "fail", list());
    }

    /**
     * Removes every tag.
     */
    public synchronized Result reset() throws Exception {
        tags.clear();
        return new Result("ok", list());
    }

    /**
     * The tags the device holds now.
     */
    public synchronized List<String> list() {
        return new ArrayList<String>(tags);
    }
}
