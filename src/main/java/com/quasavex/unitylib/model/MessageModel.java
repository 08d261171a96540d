package com.quasavex.unitylib.model;

/**
 * Plain message record. Ids, type, time and state default to -1, while mResId defaults to the
 * string "-1".
 */
public class MessageModel {
	
	public long mRowId = -1;

	public long mMsgId = -1;

	public int mType = -1;

	public String mTitle = null;

	public String mContent = null;

	public String mImageUrl = null;

	public String mResId = "-1";

	public String mResCate = null;

	public String mResProvider = null;

	public String mDetailType = null;

	public String mDetailImageUrl = null;

	public String mDetailDesc = null;

	public long mTime = -1;

	public int mState = -1;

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
		// The output labels mRowId as mId and subtitle as title2. Null fields print as "null".
		return "--->MessageModel [mId=" + mRowId + ", mMsgId=" + mMsgId + ", mType=" + mType
				+ ", mTitle=" + mTitle + ", mContent=" + mContent + ", mImageUrl=" + mImageUrl
				+ ", mResId=" + mResId + ", mResCate=" + mResCate + ", mResProvider="
				+ mResProvider + ", mDetailType=" + mDetailType + ", mDetailImageUrl="
				+ mDetailImageUrl + ", mDetailDesc=" + mDetailDesc + ", mTime=" + mTime
				+ ", mState=" + mState + ", strAbstract=" + strAbstract + ", title2=" + subtitle
				+ ", img1=" + img1 + ", img2=" + img2 + ", img3=" + img3 + ", img4=" +
				img4 + ", img5=" + img5 + ", img6=" + img6 + ", url=" + url + "]";
	}
}
