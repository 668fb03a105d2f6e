/*
 * Builds share payloads, as SnsInfo objects or plain text, for images, invitations and arbitrary
 * links, and sends them through UMengSocialUtil to one of four platforms chosen by a string key.
 * The shorter shareInfo overload plugs in a shared default listener that only shows a success
 * toast, while the longer one takes the caller's own listener.
 */
package com.briralix.op.hiker.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class ShareUtil {
    
	/**
	 * Image shown with the QQ and WeChat invitations.
	 */
	private static String APP_ICON = "http://image.trailshare.example/ /logo/img_logo_174x70.png";

    /**
     * Image share with a bitmap: content and link are left empty, so only the title, the image
     * path and the bitmap carry data.
     */
    public static SnsInfo shareContent(String title, String imgPath, Bitmap bitmap) {
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.mContent = "";
        snsInfo.mLink = "";
        snsInfo.mTitle = title;
        snsInfo.mImage = imgPath;
        snsInfo.mBitmap = bitmap;
        
        return snsInfo;
    }

    /**
     * Same as the bitmap variant, but without a bitmap and with a fixed caption as content.
     */
    public static SnsInfo shareContent(String title, String imgPath) {
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.mContent = "分享图片";
        snsInfo.mLink = "";
        snsInfo.mTitle = title;
        snsInfo.mImage = imgPath;
        
        return snsInfo;
    }
    
    public static SnsInfo QQInvitContent() {
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.mContent = invitContent();
        snsInfo.mLink = "http://s.trailshare.example/m/appDownload.html";
        snsInfo.mTitle = "一起徒步去吧";
        snsInfo.mImage = APP_ICON;
        
        return snsInfo;
    }
    
    
    /**
     * Field for field, the same payload as the QQ invitation.
     */
    public static SnsInfo weChatInvitContent() {
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.mContent = invitContent();
        snsInfo.mLink = "http://s.trailshare.example/m/appDownload.html";
        snsInfo.mTitle = "一起徒步去吧";
        snsInfo.mImage = APP_ICON;

        return snsInfo;
    }
    
    public static String weboAndSMSInvitContent() {
        // Joins the title, the invitation text and the download link into one string, for channels
        // that take plain text only.
        String mContent = "一起徒步去吧"+invitContent()+"http://s.trailshare.example/m/appDownload.html  ";
        return mContent;
    }

    public static SnsInfo shareContent(String title, String content, String imgUrl,
            String linkUrl) {
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.mContent = content;
        snsInfo.mLink = linkUrl;
        snsInfo.mTitle = title;
        snsInfo.mImage = imgUrl;

        return snsInfo;
    }
    
    public static String invitContent(){
        StringBuilder content = new StringBuilder();
        content.append("忽然想起那些年我们一起爬过的山混过的帐，下载[徒步去]找个活动虐一次吧。");

        return content.toString();
    }
    
    public static void shareInfo(Activity activity, String mPlatform, String mLink, String mImg,
            String mContent) {
        // Uses the shared default listener defined below.
        shareInfo(activity, mPlatform, mLink, mImg, mContent, mUMengShareListener);
    }

    private static UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            // Only code 200 counts as success and shows a toast; other codes and onStart do
            // nothing.
            if (eCode == 200) {
                ToastUtil.showShortToast("分享成功");
            }

        }
    };
    
    public static void shareInfo(Activity activity, String mPlatform, String mLink, String mImg,
            String mContent,UMengSocialUtil.UMengShareListener mUMengShareListener) {
    	
        // Keys are matched exactly and case-sensitively; an unknown key sends nothing, and a null
        // key throws NullPointerException.
        if (mPlatform.equals("weibo")) {

            SnsInfo info = new SnsInfo();
            // Weibo gets the link appended to the text body and an empty title; for example,
            // content "Trail day" and link L give "Trail dayL", with no separator.
            info.mContent = "" + mContent + mLink;
            info.mTitle = "";
            info.mLink = mLink;
            info.mImage = mImg;

            UMengSocialUtil.shareContent(activity, UMengSocialUtil.PLATFORM_SINA, info,
                    mUMengShareListener);

        } else if (mPlatform.equals("wechat_friend")) {
            // For WeChat friends, the caller's content becomes the title and the body is empty.
            String title = mContent;
            String content = "";
            SnsInfo info = new SnsInfo();
            info.mTitle = title;
            info.mContent = content;
            info.mLink = mLink;
            info.mImage = mImg;

            UMengSocialUtil.shareContent(activity, UMengSocialUtil.PLATFORM_WEIXIN, info,
                    mUMengShareListener);

        } else if (mPlatform.equals("wechat_friend_circle")) {
            String title = mContent;
            String content = "";
            SnsInfo info = new SnsInfo();
            // Appending the empty content leaves the title equal to the caller's content; QZone
            // below builds the same payload for its own platform.
            info.mTitle = title + content;
            info.mContent = "";
            info.mLink = mLink;
            info.mImage = mImg;

            UMengSocialUtil.shareContent(activity, UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, info,
                    mUMengShareListener);

        } else if (mPlatform.equals("qzone")) {
            String title = mContent;
            String content = "";
            SnsInfo info = new SnsInfo();
            info.mTitle = title + content;
            info.mContent = "";
            info.mLink = mLink;
            info.mImage = mImg;

            UMengSocialUtil.shareContent(activity, UMengSocialUtil.PLATFORM_QZONE, info,
                    mUMengShareListener);
        }
    }

}
