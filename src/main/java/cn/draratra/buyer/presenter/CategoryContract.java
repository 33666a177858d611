/*
 * Loads a category by numeric id and its sorts by string id.
 */
package cn.draratra.buyer.presenter;

public interface CategoryContract {
    void loadCategory(int id);
    void loadSorts(String id);
}
