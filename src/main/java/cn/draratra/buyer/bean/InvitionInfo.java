package cn.draratra.buyer.bean;

/**
 * The invite-a-friend campaign of the user.
 */
public class InvitionInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String brief_desc;
	public String content;
	public String short_url;
	public int invitee_count;
	public int red_invite_num;
	/** 0 = the campaign has ended. */
	public int invite_flag;
}
