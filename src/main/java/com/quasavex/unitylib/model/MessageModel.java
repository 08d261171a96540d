package com.quasavex.unitylib.model;

/**
 * Plain message record. Ids, type, time and state default to -1, while resId defaults to the
 * string "-1".
 */
public class MessageModel {
	
	public long rowId = -1;

	public long msgId = -1;

	public int type = -1;

	public String title = null;

	public String content = null;

	public String imageUrl = null;

	public String resId = "-1";

	public String resCate = null;

	public String resProvider = null;

	public String detailType = null;

	public String detailImageUrl = null;

	public String detailDesc = null;

	public long time = -1;

	public int state = -1;

	public String strAbstract = "";

	public String subtitle = "";

	public String img1 = "";

	public String img2 = "";

	public String img3 = "";

	public String img4 = "";

	public String img5 = "";

	public String img6 = "";

	public String url = "";

	@Override
	public String toString() {
		// The output labels rowId as mId and subtitle as title2. Null fields print as "null".
		return "--->MessageModel [mId=" + rowId + ", mMsgId=" + msgId + ", mType=" + type
				+ ", mTitle=" + title + ", mContent=" + content + ", mImageUrl=" + imageUrl
				+ ", mResId=" + resId + ", mResCate=" + resCate + ", mResProvider="
				+ resProvider + ", mDetailType=" + detailType + ", mDetailImageUrl="
				+ detailImageUrl + ", mDetailDesc=" + detailDesc + ", mTime=" + time
				+ ", mState=" + state + ", strAbstract=" + strAbstract + ", title2=" + subtitle
				+ ", img1=" + img1 + ", img2=" + img2 + ", img3=" + img3 + ", img4=" +
				img4 + ", img5=" + img5 + ", img6=" + img6 + ", url=" + url + "]";
	}
}
