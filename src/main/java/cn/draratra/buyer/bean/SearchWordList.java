package cn.draratra.buyer.bean;

/**
 * The hot search words, kept in Settings.
 */
public class SearchWordList extends BaseModel {
	private static final long serialVersionUID = 1L;
}
