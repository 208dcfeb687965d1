/*
 * Holds the data for one share action as a mutable bean: text, link, image path, icon name, title
 * and description strings, three boolean flags, QR logo and QR text, and an int channel. Every
 * field is read and written only through its getter and setter, with no checks on any value, and
 * toString renders all of them in one line.
 */
package com.drateno.sdk.share.entry;

public class ChannelShareInfo {

	private String shareText;
    private String shareUrl;
    private String imgPath;
    private String iconName;
    private String shareTitle;
    private String shareDesc;

    private boolean sharePic;
    private boolean shareMoments;
    private boolean needCompositeImg;
    /**
     * 二维码图片logo水印
     */
    private String qrShareLogo;
    /**
     * 二维码文本
     */
    private String qrText;

    /**
     * Starts at -1 rather than 0, so an instance whose channel was never set reads -1;
     * setShareChannel accepts any int.
     */
    private int shareChannel = -1;

	public String getQrShareLogo() {
		return qrShareLogo;
	}
	public void setQrShareLogo(String qrShareLogo) {
		this.qrShareLogo = qrShareLogo;
	}
	public String getQrText() {
		return qrText;
	}
	public void setQrText(String qrText) {
		this.qrText = qrText;
	}

	public boolean isNeedCompositeImg() {
		return needCompositeImg;
	}
	public void setNeedCompositeImg(boolean needCompositeImg) {
		this.needCompositeImg = needCompositeImg;
	}

	public int getShareChannel() {
		return shareChannel;
	}
	public void setShareChannel(int shareChannel) {
		this.shareChannel = shareChannel;
	}

	public boolean isShareMoments() {
		return shareMoments;
	}
	/**
	 * The setter is named setIsShareMoments rather than setShareMoments, so callers must use this
	 * name to change the flag.
	 */
	public void setIsShareMoments(boolean shareMoments) {
		this.shareMoments = shareMoments;
	}

	public boolean isSharePic() {
		return sharePic;
	}
	/**
	 * Named setIsSharePic like the moments setter; the parameter name differs from the field,
	 * hence the explicit this.
	 */
	public void setIsSharePic(boolean isSharePic) {
		this.sharePic = isSharePic;
	}

	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	@Override
	public String toString() {
		// Labels shareChannel as snsType and the flags with an is prefix, so log lines use those
		// names; a null string prints as null inside the quotes.
		return "ChannelShareInfo{" +
				"shareText='" + shareText + '\'' +
				", shareUrl='" + shareUrl + '\'' +
				", imgPath='" + imgPath + '\'' +
				", iconName='" + iconName + '\'' +
				", shareTitle='" + shareTitle + '\'' +
				", shareDesc='" + shareDesc + '\'' +
				", isSharePic=" + sharePic +
				", isShareMoments=" + shareMoments +
				", isNeedCompositeImg=" + needCompositeImg +
				", qrShareLogo='" + qrShareLogo + '\'' +
				", qrText='" + qrText + '\'' +
				", snsType=" + shareChannel +
				'}';
	}
}
