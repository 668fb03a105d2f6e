/*
 * Acts as the app's single gateway to the remote HTTP API. Each API method builds a typed request
 * and pairs it with a collector that parses the reply. It runs the request through doRequest and
 * wraps the HttpResponse in a NetResult via convert2NetResult. On success most methods map the
 * collector's info objects onto model or VO classes and write them into the matching DAO
 * singleton. Many then return a fresh read from that DAO, so callers see the merged cache and not
 * only the page just fetched. Paged loaders mostly clear the cached rows for their scope on page 1
 * and add to them on later pages. Most calls read the current profile id and its access token from
 * HiKingApp, so scLogin must have stored both before authenticated calls carry a token.
 */
package com.briralix.op.hiker.http;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.database.ActivityCatDaoImpl;
import com.briralix.op.hiker.database.ActivityCollectedDaoImpl;
import com.briralix.op.hiker.database.ActivityCommentDaoImpl;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.database.ActivityHotAreaDaoImpl;
import com.briralix.op.hiker.database.ActivityTagDaoImpl;
import com.briralix.op.hiker.database.ActivityTypeStatisticDaoImpl;
import com.briralix.op.hiker.database.AdvertisementDaoImpl;
import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.database.AreaDaoImpl;
import com.briralix.op.hiker.database.BBSCommentDaoImpl;
import com.briralix.op.hiker.database.BBSDaoImpl;
import com.briralix.op.hiker.database.BBSDetailCommentDaoImpl;
import com.briralix.op.hiker.database.BBSDetailDaoImpl;
import com.briralix.op.hiker.database.CommentDaoImpl;
import com.briralix.op.hiker.database.CommentPhotoDaoImpl;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.database.PlazaLiveItemDaoImpl;
import com.briralix.op.hiker.database.PlazaPostVoDaoImpl;
import com.briralix.op.hiker.database.PlazaTravelogVoDaoImpl;
import com.briralix.op.hiker.database.PostCommentDaoImpl;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.SearchTrailDaoImpl;
import com.briralix.op.hiker.database.TrailAreaDaoImpl;
import com.briralix.op.hiker.database.TrailCrowdDaoImpl;
import com.briralix.op.hiker.database.TrailNewTagDaoImpl;
import com.briralix.op.hiker.database.TrailScoreCrowdDaoImpl;
import com.briralix.op.hiker.database.TrailScoreDaoImpl;
import com.briralix.op.hiker.database.TrailTopicMappingDaoImpl;
import com.briralix.op.hiker.database.TrailTopicTypeDaoImpl;
import com.briralix.op.hiker.database.TrailUserScoreDaoImpl;
import com.briralix.op.hiker.database.TrailVisitedDaoImpl;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.database.TravelogRecommendVoDaoImpl;
import com.briralix.op.hiker.database.TravelogVoDaoImpl;
import com.briralix.op.hiker.database.UserBBSCommentDaoImpl;
import com.briralix.op.hiker.database.UserBBSDaoImpl;
import com.briralix.op.hiker.database.UserFavoriteBBSCommentDaoImpl;
import com.briralix.op.hiker.database.UserFavoriteBBSDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.http.collector.ActivityAreaListCollector;
import com.briralix.op.hiker.http.collector.ActivityCatsListCollector;
import com.briralix.op.hiker.http.collector.ActivityCollectedListCollector;
import com.briralix.op.hiker.http.collector.ActivityCostCollector;
import com.briralix.op.hiker.http.collector.ActivityHotAreaListCollector;
import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.http.collector.ActivityListPeriodCollector;
import com.briralix.op.hiker.http.collector.ActivityPeriodCollector;
import com.briralix.op.hiker.http.collector.ActivityRegInfoCollector;
import com.briralix.op.hiker.http.collector.ActivityRegisterCollector;
import com.briralix.op.hiker.http.collector.ActivityRegisterCollector2;
import com.briralix.op.hiker.http.collector.ActivityRegisterCouponCollector;
import com.briralix.op.hiker.http.collector.ActivityRegisterJudgeCollector;
import com.briralix.op.hiker.http.collector.ActivityTypeListCollector;
import com.briralix.op.hiker.http.collector.AdvertisementListCollector;
import com.briralix.op.hiker.http.collector.AreaListCollector;
import com.briralix.op.hiker.http.collector.BBSCollector;
import com.briralix.op.hiker.http.collector.BBSDetailCollector;
import com.briralix.op.hiker.http.collector.BBSListCollector;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.http.collector.CheckTrailScoreCollector;
import com.briralix.op.hiker.http.collector.CommendPictureListCollector;
import com.briralix.op.hiker.http.collector.CommentCollector;
import com.briralix.op.hiker.http.collector.CommentListCollector;
import com.briralix.op.hiker.http.collector.ConfigCollector;
import com.briralix.op.hiker.http.collector.ContactPeopleCollector;
import com.briralix.op.hiker.http.collector.ContactPeopleEditCollector;
import com.briralix.op.hiker.http.collector.CreateBBSCollector;
import com.briralix.op.hiker.http.collector.FanListCollector;
import com.briralix.op.hiker.http.collector.FavoritePostCollector;
import com.briralix.op.hiker.http.collector.FollowListCollector;
import com.briralix.op.hiker.http.collector.LoginSnsCollector;
import com.briralix.op.hiker.http.collector.NewTipsCollector;
import com.briralix.op.hiker.http.collector.NoticeListCollector;
import com.briralix.op.hiker.http.collector.OrderListCollector;
import com.briralix.op.hiker.http.collector.PictureCollector;
import com.briralix.op.hiker.http.collector.PostCollector;
import com.briralix.op.hiker.http.collector.PostLiveListCollector;
import com.briralix.op.hiker.http.collector.TagListCollector;
import com.briralix.op.hiker.http.collector.TrailCrowdCollector;
import com.briralix.op.hiker.http.collector.TrailListAreaCollector;
import com.briralix.op.hiker.http.collector.TrailListCollector;
import com.briralix.op.hiker.http.collector.TrailLogCollector;
import com.briralix.op.hiker.http.collector.TrailLogListCollector;
import com.briralix.op.hiker.http.collector.TrailLogRecommendListCollector;
import com.briralix.op.hiker.http.collector.TrailScoreCollector;
import com.briralix.op.hiker.http.collector.TrailScoreListCollector;
import com.briralix.op.hiker.http.collector.TrailTopicDetailCollector;
import com.briralix.op.hiker.http.collector.TrailTopicTypeCollector;
import com.briralix.op.hiker.http.collector.TrailUserScoreCollector;
import com.briralix.op.hiker.http.collector.UserCollector;
import com.briralix.op.hiker.http.collector.model.ActivityAreaListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityCatsListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityCollectedListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityCostInfo;
import com.briralix.op.hiker.http.collector.model.ActivityHotAreaListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityListPeriodCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityPeriodCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo2;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCouponCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ActivityTypeListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.AdvertisementListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.AreaListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.BBSCatInfo;
import com.briralix.op.hiker.http.collector.model.BBSListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.CommendPictureInfo;
import com.briralix.op.hiker.http.collector.model.CommentInfo;
import com.briralix.op.hiker.http.collector.model.ContactPeopleCollectorInfo;
import com.briralix.op.hiker.http.collector.model.LogDaysInfo;
import com.briralix.op.hiker.http.collector.model.LoginSnsParam;
import com.briralix.op.hiker.http.collector.model.NoticeListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.OrderListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.PictureInfo;
import com.briralix.op.hiker.http.collector.model.PostLiveCollectorInfo;
import com.briralix.op.hiker.http.collector.model.PostLiveListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TagCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailDetailExperienceListCollector;
import com.briralix.op.hiker.http.collector.model.TrailListAreaCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailLogCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailLogListCollectorInfo;
import com.briralix.op.hiker.http.collector.model.TrailScoreCollectorInfo;
import com.briralix.op.hiker.http.request.ActivityAddContactRequest;
import com.briralix.op.hiker.http.request.ActivityAreasListRequest;
import com.briralix.op.hiker.http.request.ActivityCatRequest;
import com.briralix.op.hiker.http.request.ActivityCommentListRequest;
import com.briralix.op.hiker.http.request.ActivityCommentSendRequest;
import com.briralix.op.hiker.http.request.ActivityHotAreaListRequest;
import com.briralix.op.hiker.http.request.ActivityHotListRequest;
import com.briralix.op.hiker.http.request.ActivityListPeriodRequest;
import com.briralix.op.hiker.http.request.ActivityListRequest;
import com.briralix.op.hiker.http.request.ActivityMulitiRegRequest;
import com.briralix.op.hiker.http.request.ActivityPeriodDetailRequest;
import com.briralix.op.hiker.http.request.ActivityRegCostRequest;
import com.briralix.op.hiker.http.request.ActivityRegCouponRequest;
import com.briralix.op.hiker.http.request.ActivityRegJudgeRequest;
import com.briralix.op.hiker.http.request.ActivityRegRequest;
import com.briralix.op.hiker.http.request.ActivityRegisterRequest;
import com.briralix.op.hiker.http.request.ActivityRequest;
import com.briralix.op.hiker.http.request.ActivityTagRequest;
import com.briralix.op.hiker.http.request.ActivityTypeListRequest;
import com.briralix.op.hiker.http.request.ActivityUnregRequest;
import com.briralix.op.hiker.http.request.AdvertisementListRequest;
import com.briralix.op.hiker.http.request.AdvertisementRequest;
import com.briralix.op.hiker.http.request.AreasListRequest;
import com.briralix.op.hiker.http.request.BBSCommentRequest;
import com.briralix.op.hiker.http.request.BBSCreateRequest;
import com.briralix.op.hiker.http.request.BBSDetailRequest;
import com.briralix.op.hiker.http.request.BBSListRequest;
import com.briralix.op.hiker.http.request.CancelFollowRequest;
import com.briralix.op.hiker.http.request.CheckTrailScoreRequest;
import com.briralix.op.hiker.http.request.CollectedActivityListRequest;
import com.briralix.op.hiker.http.request.CollectedTravelogListRequest;
import com.briralix.op.hiker.http.request.CommendPhotoListRequest;
import com.briralix.op.hiker.http.request.ConfigRequest;
import com.briralix.op.hiker.http.request.CreateTravelogRequest;
import com.briralix.op.hiker.http.request.DeleteBroadcastRequest;
import com.briralix.op.hiker.http.request.DeleteCommentRequest;
import com.briralix.op.hiker.http.request.DeleteContactPeopleRequest;
import com.briralix.op.hiker.http.request.DeleteNoticeRequest;
import com.briralix.op.hiker.http.request.DeletePostRequest;
import com.briralix.op.hiker.http.request.DeleteTravelogRequest;
import com.briralix.op.hiker.http.request.FanListRequest;
import com.briralix.op.hiker.http.request.FavoritePostListRequest;
import com.briralix.op.hiker.http.request.FavoriteRequest;
import com.briralix.op.hiker.http.request.FollowListRequest;
import com.briralix.op.hiker.http.request.FollowRequest;
import com.briralix.op.hiker.http.request.GetContactPeopleRequest;
import com.briralix.op.hiker.http.request.GetLogCommentsRequest;
import com.briralix.op.hiker.http.request.GetRegActivityRequest;
import com.briralix.op.hiker.http.request.GetTravelogBriefRequest;
import com.briralix.op.hiker.http.request.JoinedActivityListRequest;
import com.briralix.op.hiker.http.request.LoginSnsRequest;
import com.briralix.op.hiker.http.request.NewTipsRequest;
import com.briralix.op.hiker.http.request.NoticeListRequest;
import com.briralix.op.hiker.http.request.PCEditTravelogRequest;
import com.briralix.op.hiker.http.request.PhotoCommentListRequest;
import com.briralix.op.hiker.http.request.PhotoCommentRequest;
import com.briralix.op.hiker.http.request.PhotoRequest;
import com.briralix.op.hiker.http.request.PostAddRequest;
import com.briralix.op.hiker.http.request.PostCommentListRequest;
import com.briralix.op.hiker.http.request.PostCommentRequest;
import com.briralix.op.hiker.http.request.PostCreateRequest;
import com.briralix.op.hiker.http.request.PostDetailRequest;
import com.briralix.op.hiker.http.request.PostLiveRequest;
import com.briralix.op.hiker.http.request.PostUpdateRequest;
import com.briralix.op.hiker.http.request.ProfileInfoRequest;
import com.briralix.op.hiker.http.request.PushTokenRequest;
import com.briralix.op.hiker.http.request.RelatedTrailListRequest;
import com.briralix.op.hiker.http.request.SendBBSCommentRequest;
import com.briralix.op.hiker.http.request.TrailBBSCommentDeleteRequest;
import com.briralix.op.hiker.http.request.TrailBBSDeleteRequest;
import com.briralix.op.hiker.http.request.TrailBBSReportRequest;
import com.briralix.op.hiker.http.request.TrailCrowdsRequest;
import com.briralix.op.hiker.http.request.TrailDetailExperienceListRequest;
import com.briralix.op.hiker.http.request.TrailListAreasRequest;
import com.briralix.op.hiker.http.request.TrailListRequest;
import com.briralix.op.hiker.http.request.TrailLogListRequest;
import com.briralix.op.hiker.http.request.TrailLogRecommendListRequest;
import com.briralix.op.hiker.http.request.TrailLogRequest;
import com.briralix.op.hiker.http.request.TrailNewTagRequest;
import com.briralix.op.hiker.http.request.TrailRequest;
import com.briralix.op.hiker.http.request.TrailScoreListRequest;
import com.briralix.op.hiker.http.request.TrailScoreRequest;
import com.briralix.op.hiker.http.request.TrailTopicDetailRequest;
import com.briralix.op.hiker.http.request.TrailTopicTypeRequest;
import com.briralix.op.hiker.http.request.TrailUserScoreRequest;
import com.briralix.op.hiker.http.request.TravelLogReportRequest;
import com.briralix.op.hiker.http.request.TravelogCommentListRequest;
import com.briralix.op.hiker.http.request.TravelogCommentRequest;
import com.briralix.op.hiker.http.request.UpdateProfileRequest;
import com.briralix.op.hiker.http.request.UpdateReadCountRequest;
import com.briralix.op.hiker.http.request.UpdateTravelogRequest;
import com.briralix.op.hiker.http.request.UserBBSListRequest;
import com.briralix.op.hiker.http.request.UserFavoriteBBSListRequest;
import com.briralix.op.hiker.http.request.UserTravelogListRequest;
import com.briralix.op.hiker.http.request.VisitedListRequest;
import com.briralix.op.hiker.http.request.WishedListRequest;
import com.briralix.op.hiker.manager.PushChannelManager;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.ActivityCat;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.model.ActivityHotArea;
import com.briralix.op.hiker.model.ActivityRegister;
import com.briralix.op.hiker.model.ActivityTag;
import com.briralix.op.hiker.model.ActivityTypeStatistics;
import com.briralix.op.hiker.model.Advertisement;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.model.AreaStatistics;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSDetail;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.model.Fan;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.model.OrderJoined;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PlazaLiveItem;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PlazaTravelogVo;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.ReadCount;
import com.briralix.op.hiker.model.TrailNewTag;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.TrailTopicType;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.UserBBS;
import com.briralix.op.hiker.model.UserBBSComment;
import com.briralix.op.hiker.model.UserFavoriteBBS;
import com.briralix.op.hiker.model.UserFavoriteBBSComment;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.model.base.BaseBBS;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.briralix.op.hiker.model.vo.ActivityPeriodVo;
import com.briralix.op.hiker.model.vo.ActivityRegInfoVo;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.model.vo.TrailAreaVO;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.umeng.model.UserInfo;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.Constants;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.MessageTipUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class APIManager {

    public static final int PAGE_SIZE_MID = 10;

    /**
     * Lazily created shared instance. It is the only state this class keeps; everything else lives
     * in HiKingApp and the DAO singletons.
     */
    private static APIManager mInstance;

    /**
     * Creates the shared APIManager on the first call and returns that same object on every later
     * call.
     */
    public static APIManager getInstance() {
        if (mInstance == null) {
            mInstance = new APIManager();
        }
        return mInstance;
    }

    /**
     * Logs in with a social-network identity. The SNS user info is flattened into a LoginSnsParam
     * and sent. On success the server's reply is merged with the SNS data into a Profile, which
     * becomes the current login. The NetResult carries that Profile only on success; on failure it
     * holds just the status, collector and error message.
     */
    public NetResult<Profile> scLogin(String augId, String token, UserInfo userInfo) {
        LoginSnsParam param = toLoginSnsParam(augId, token, userInfo);

        LoginSnsCollector collector = new LoginSnsCollector();
        LoginSnsRequest request = new LoginSnsRequest(param);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        // Wrapped before the success check so status and error text reach the caller even when
        // login fails.
        NetResult<Profile> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            Profile profile = toProfile(collector, token, userInfo);
            profile.setId(collector.getUserId());
            // Order matters. The profile id is published first, so later HiKingApp.getProfileID()
            // calls resolve to this user. The token from the reply is then stored under that id,
            // which is exactly where every other method looks it up.
            HiKingApp.setProfileID(profile.getId());
            HiKingApp.setAccessToken(profile.getId(), collector.getAccessToken());
            // Persisting the profile lets genLoginUserProfileVo later build creator info for
            // comments and scores from the local copy.
            ProfileDaoImpl.getInstance().createProfile(profile);
            netResult.setObject(profile);
        }
        return netResult;
    }

    /**
     * Syncs notices for a user incrementally and updates the home badge through broadcasts. On
     * success it returns every message cached for that user in MessageDaoImpl, not only the
     * notices fetched by this call.
     */
    public NetResult<List<InternalMessage>> getMessageList(long userId, int page) {
        // Only notices newer than this stored time are requested; the time is advanced at the end
        // of a successful call.
        long lastSyncTime = HiKingApp.getNoticeLastSyncTime(userId);
        String accessToken = HiKingApp.getAccessToken(userId);
        NoticeListCollector collector = new NoticeListCollector();
        NoticeListRequest request = new NoticeListRequest(accessToken, lastSyncTime, page);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<InternalMessage>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<NoticeListCollectorInfo> notices = collector.getNotices();
            List<InternalMessage> list = new ArrayList<InternalMessage>();
            // Each notice is converted into an InternalMessage bound to userId, and the whole
            // batch is written in one syncMessages call.
            if (!CollectionUtil.isCollectionEmpty(notices)) {
                for (NoticeListCollectorInfo info : notices) {
                    InternalMessage notice = info.copyTo(null, userId);
                    list.add(notice);
                }
                MessageDaoImpl.getInstance().syncMessages(list);
            } else {
                // An empty reply first broadcasts a count of 0; the second broadcast below is sent
                // in both cases.
                Intent intent = new Intent();
                intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
                intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
                intent.putExtra("message_num", 0);
                intent.putExtra("message_type", 3);
                HiKingApp.getContext().sendBroadcast(intent);
            }

            //this code is for getting the message number
            Intent intent = new Intent();
            // Uses the same action, key and message_type as the empty-case broadcast, but the
            // count comes from MessageTipUtil.getHomeTip. Listeners therefore end on the computed
            // tip count.
            intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
            intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 1);
            intent.putExtra("message_num", MessageTipUtil.getHomeTip(-2, HiKingApp.getContext()));
            intent.putExtra("message_type", 3);
            HiKingApp.getContext().sendBroadcast(intent);

            // The full cached list for the user is returned, so messages from earlier syncs appear
            // alongside this batch.
            netResult.setObject(MessageDaoImpl.getInstance().queryByUserId(userId));
            // Saved last, after the messages are stored. If anything above throws, the old sync
            // time stays and the same notices are requested again next time.
            HiKingApp.setNoticeLastSyncTime(userId, collector.getLastSyncTime());
        }
        return netResult;
    }

    /**
     * Posts a comment on a photo, with parentId passed through as the parent comment id. It then
     * builds a Comment for the caller and bumps the cached comment counters. The returned Comment
     * is not written to CommentDaoImpl here, and photo must be non-null because its ids feed the
     * request.
     */
    public NetResult<Comment> sendPhotoComment(Photo photo, String comment, long parentId) {
        long userId = HiKingApp.getProfileID();
        String accessToken = HiKingApp.getAccessToken(userId);
        PhotoCommentRequest photoCommentListRequest = new PhotoCommentRequest(photo.getTrailId(), photo.getTravelogId(), photo.getId(), accessToken,
                comment, parentId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        photoCommentListRequest.doRequest(response, true);

        NetResult<Comment> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            Comment cmt = new Comment();
            cmt.setTrailId(photo.getTrailId());
            cmt.setTravelogId(photo.getTravelogId());
            cmt.setPhotoId(photo.getId());
            cmt.setContent(comment);
            // The creator is built from the stored login profile. It is null when the profile id
            // is not positive or no profile is cached.
            ProfileVO createdBy = genLoginUserProfileVo(userId);
            cmt.setResourceUrl(photo.getPicture());
            cmt.setCreatedBy(createdBy);
            cmt.setParentCommentId(parentId);
            // Stored in seconds since the epoch, the same /1000 scale used for the other local
            // timestamps in this class.
            cmt.setCreatedDate(System.currentTimeMillis() / 1000);

            netResult.setObject(cmt);

            // Only an already-cached photo row is updated; a missing row is not created.
            Photo localPhoto = PhotoDaoImpl.getInstance().queryById(photo.getId());

            if (localPhoto != null) {
                // A null count is treated as zero, so the first comment sets 1; otherwise the
                // count goes up by one, e.g. 4 becomes 5.
                if (localPhoto.getCommentsNum() == null) {
                    localPhoto.setCommentsNum(1);
                } else {
                    localPhoto.setCommentsNum(localPhoto.getCommentsNum() + 1);
                }

                PhotoDaoImpl.getInstance().createOrUpdateByServerId(localPhoto);
            }

            // The same photo can also sit in the commended-photo cache, which has its own counter;
            // that counter is bumped the same way.
            CommendPhoto commendPhoto = CommentPhotoDaoImpl.getInstance().getCommentPhoto(photo.getId());

            if (commendPhoto != null) {
                if (commendPhoto.getCommentsNum() == null) {
                    commendPhoto.setCommentsNum(1);
                } else {
                    commendPhoto.setCommentsNum(commendPhoto.getCommentsNum() + 1);
                }

                CommentPhotoDaoImpl.getInstance().createOrUpdate(commendPhoto);
            }
        }
        return netResult;
    }

    /**
     * Posts a comment on a post. When the server echoes the new comment, it is cached with the
     * post id and the local creator, and the cached post's comment count is incremented. If the
     * reply has no comment object, the result still reports success but carries no object.
     */
    public NetResult<PostComment> sendPostComment(long postId, String comment,
            long parentId) {
        long userId = HiKingApp.getProfileID();
        String accessToken = HiKingApp.getAccessToken(userId);
        PostCommentRequest photoCommentListRequest = new PostCommentRequest(postId, comment, parentId, accessToken);
        CommentCollector collector = new CommentCollector();
        HttpResponse response = new HttpResponse(collector);
        photoCommentListRequest.doRequest(response, true);

        NetResult<PostComment> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            if (collector.getComment() != null) {
                // The cast selects the PostComment overload of copyTo for a null argument.
                PostComment commentInfo = collector.getComment().copyTo((PostComment) null);
                commentInfo.setPostId(postId);
                ProfileVO createdBy = genLoginUserProfileVo(userId);
                commentInfo.setCreatedBy(createdBy);
                PostCommentDaoImpl.getInstance().createOrUpdateByServerId(commentInfo);
                // The counter changes only when the post is cached. The post is re-synced with
                // count plus one, e.g. 7 becomes 8.
                PostLiveVo post  = PostLiveVoDaoImpl.getInstance().getPostByPostId(postId);
                if(post != null) {
                    post.setCommentCount(post.getCommentCount() + 1);
                    PostLiveVoDaoImpl.getInstance().syncPostLiveVo(post);
                }
                netResult.setObject(commentInfo);
            }
        }
        return netResult;
    }

    /**
     * Builds a ProfileVO for the given user from the profile stored at login. It returns null for
     * a non-positive id or when no profile is cached, so callers may attach a null creator.
     */
    private ProfileVO genLoginUserProfileVo(long userId) {
        ProfileVO vo = null;
        if (userId > 0) {
            vo = new ProfileVO();
            Profile profile = ProfileDaoImpl.getInstance().queryProfileByUserId(userId);
            if (profile == null) {
                vo = null;
            } else {
                vo.setId(profile.getId());
                vo.setNickname(profile.getNickname());
                vo.setAvatar(profile.getAvatar());
                vo.setGender(profile.getGender());
                vo.setLocation(profile.getLocation());
                vo.setPhone(profile.getPhone());
                vo.setBirthday(profile.getBirthday());
                vo.setCaptain(profile.isCaptain());
                vo.setAdmin(profile.isAdmin());
            }
        }
        return vo;
    }

    /**
     * Posts a travelog comment and returns only the status. Nothing is cached locally, so the
     * comment list changes only after getTravelogComment runs again.
     */
    public NetResult<String> sendTravelogComment(long trailId, long trailLogId, String comment, long parentId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TravelogCommentRequest request = new TravelogCommentRequest(trailId, trailLogId, accessToken, comment, parentId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        return netResult;
    }

    /**
     * Posts an activity comment and returns only the status. The local activity comment cache is
     * not touched.
     */
    public NetResult<String> sendActivityComment(long activityId, long parentId, String content) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityCommentSendRequest request = new ActivityCommentSendRequest(accessToken, activityId, parentId, content);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        return netResult;
    }

    /**
     * Fetches one page of a photo's comments. A successful page 1 first clears the photo's cached
     * comments. Each page is then synced and the whole cached list for the photo is returned, so
     * page 3's result holds pages 1 to 3. A page with no comments returns an empty list instead of
     * the cache.
     */
    public NetResult<List<Comment>> getPhotoComment(long trailId, long trailLogId, long photoId, int pageIndex, int pageSize) {
        PhotoCommentListRequest request = new PhotoCommentListRequest(trailId, trailLogId, photoId, pageIndex, pageSize);
        CommentListCollector collector = new CommentListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<Comment>> result = convert2NetResult(response);

        if (response.isSuccess()) {

            // Clearing inside the success branch means a failed refresh keeps the old cached
            // comments.
            if (pageIndex == 1) {
                CommentDaoImpl.getInstance().removeCommentsByPhotoId(photoId);
            }

            List<CommentInfo> models = collector.getComments();
            List<Comment> list = new ArrayList<Comment>();
            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (CommentInfo info : models) {
                    // Trail, travelog and photo ids are set here so that queryCommentsByPhotoId
                    // finds these rows afterwards.
                    Comment comment = info.copyTo(new Comment());
                    comment.setTrailId(trailId);
                    comment.setTravelogId(trailLogId);
                    comment.setPhotoId(photoId);
                    list.add(comment);
                }
                CommentDaoImpl.getInstance().syncComment(list);
                // The page list is replaced with the cache contents, which now include every page
                // synced so far.
                list = CommentDaoImpl.getInstance().queryCommentsByPhotoId(photoId);
            }

            result.setObject(list);
        }

        return result;
    }

    /**
     * Loads activity categories. When the server returns any, they replace the cached table. Ids
     * are assigned locally as 0, 1, 2 and so on in response order, not taken from the reply.
     */
    public NetResult<List<ActivityCat>> getActivityCats() {

        ActivityCatRequest request = new ActivityCatRequest();
        ActivityCatsListCollector collector = new ActivityCatsListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<ActivityCat>> result = convert2NetResult(response);
        if (response.isSuccess()) {
            List<ActivityCatsListCollectorInfo> cats = collector.getCats();
            List<ActivityCat> list = new ArrayList<ActivityCat>();
            if (!CollectionUtil.isCollectionEmpty(cats)) {
                boolean loadImgSuccess = true;
                long index = 0;
                for (ActivityCatsListCollectorInfo info : cats) {
                    ActivityCat activityCat = info.copyTo(new ActivityCat());
                    // Post-increment: the first category gets id 0 and the second gets 1.
                    activityCat.setId(index++);
                    list.add(activityCat);
                }

                if (loadImgSuccess) {
                    // Deleting everything before saving replaces the whole table. With an empty
                    // reply this is skipped, the old categories stay cached and an empty list is
                    // returned.
                    ActivityCatDaoImpl.getInstance().deleteAll();
                    ActivityCatDaoImpl.getInstance().save(list);
                }
            }
            result.setObject(list);
        }

        return result;
    }

    /**
     * Same paging pattern as getPhotoComment, keyed by post. Page 1 clears the post's cached
     * comments, each page is synced, and the full cached list for the post is returned.
     */
    public NetResult<List<PostComment>> getPostComment(long postId, int page, int pageSize) {
        PostCommentListRequest request = new PostCommentListRequest(postId, page, pageSize);
        CommentListCollector collector = new CommentListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<PostComment>> result = convert2NetResult(response);

        if (response.isSuccess()) {

            if (page == 1) {
                PostCommentDaoImpl.getInstance().removeCommentsByPostId(postId);
            }

            List<CommentInfo> models = collector.getComments();
            List<PostComment> list = new ArrayList<PostComment>();
            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (CommentInfo info : models) {
                    PostComment comment = info.copyTo(new PostComment());
                    comment.setPostId(postId);
                    list.add(comment);
                }
                // Synced and then re-read, so earlier pages of the same post stay in the result.
                PostCommentDaoImpl.getInstance().syncComment(list);
                list = PostCommentDaoImpl.getInstance().queryCommentsByPostId(postId);
            }

            result.setObject(list);
        }

        return result;
    }

    /**
     * Same paging pattern for activity comments. Page 1 clears the activity's cache, and non-empty
     * pages return the full cached list for the activity.
     */
    public NetResult<List<ActivityComment>> getActivityComment(long activityId, int page, int pageSize) {
        ActivityCommentListRequest request = new ActivityCommentListRequest(activityId, page, pageSize);
        CommentListCollector collector = new CommentListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<ActivityComment>> result = convert2NetResult(response);

        if (response.isSuccess()) {

            if (page == 1) {
                ActivityCommentDaoImpl.getInstance().removeCommentsByActivityId(activityId);
            }

            List<CommentInfo> models = collector.getComments();
            List<ActivityComment> list = new ArrayList<ActivityComment>();

            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (CommentInfo info : models) {
                    ActivityComment comment = info.copyTo(new ActivityComment());
                    // The activity id is set so queryCommentsByActivityId can find these rows.
                    comment.setActivityId(activityId);
                    list.add(comment);
                }
                ActivityCommentDaoImpl.getInstance().syncComment(list);
                list = ActivityCommentDaoImpl.getInstance().queryCommentsByActivityId(activityId);
            }

            result.setObject(list);

        }

        return result;
    }

    /**
     * Same paging pattern for travelog comments, keyed by the travelog id. The trail id is stored
     * on each row as well.
     */
    public NetResult<List<Comment>> getTravelogComment(long trailId, long trailLogId, int pageIndex, int pageSize) {
        TravelogCommentListRequest request = new TravelogCommentListRequest(trailId, trailLogId, pageIndex, pageSize);
        CommentListCollector collector = new CommentListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<Comment>> result = convert2NetResult(response);

        if (response.isSuccess()) {
            List<CommentInfo> models = collector.getComments();
            List<Comment> list = new ArrayList<Comment>();

            if (pageIndex == 1) {
                // Cleared by travelog id only, so comments cached for other travelogs of the same
                // trail survive.
                CommentDaoImpl.getInstance().removeCommentsByTrailLogId(trailLogId);
            }

            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (CommentInfo info : models) {
                    Comment comment = info.copyTo(new Comment());
                    comment.setTrailId(trailId);
                    comment.setTravelogId(trailLogId);
                    list.add(comment);
                }
                CommentDaoImpl.getInstance().syncComment(list);
                list = CommentDaoImpl.getInstance().queryCommentsByTrailLogId(trailLogId);
            }
            result.setObject(list);
        }

        return result;
    }

    /**
     * Fetches one page of log comments without any cache. Each item is mapped straight from the
     * reply, no post id is set, and nothing reaches a DAO.
     */
    public NetResult<List<PostComment>> getLogComment(long trailLogId, int page, int pageSize) {
        GetLogCommentsRequest request = new GetLogCommentsRequest(trailLogId, page, pageSize);
        CommentListCollector collector = new CommentListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<PostComment>> result = convert2NetResult(response);

        if (response.isSuccess()) {

            List<CommentInfo> models = collector.getComments();
            List<PostComment> list = new ArrayList<PostComment>();
            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (CommentInfo info : models) {
                    PostComment comment = info.copyTo(new PostComment());
                    list.add(comment);
                }
            }

            result.setObject(list);
        }

        return result;
    }

    /**
     * Builds the area filter list. A synthetic all-areas entry with id 0 and sequence 0 always
     * comes first, followed by server areas with sequences 1 to n. The all-area trail count is the
     * sum of the others, e.g. areas with 5 and 7 trails give it 12.
     */
    public NetResult<List<AreaStatistics>> getAreaStatistics() {
        AreaListCollector collector = new AreaListCollector();
        AreasListRequest request = new AreasListRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<AreaStatistics>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<AreaListCollectorInfo> areas = collector.getAreas();
            List<AreaStatistics> list = new ArrayList<AreaStatistics>();

            AreaStatistics allArea = new AreaStatistics();
            allArea.setAreaName(HiKingApp.getContext().getResources().getString(R.string.all_area));
            allArea.setId(0L);
            allArea.setSequence(0);
            allArea.setTrailCount(0L);
            list.add(allArea);

            if (!CollectionUtil.isCollectionEmpty(areas)) {
                for (int i = 0; i < areas.size(); i++) {
                    AreaListCollectorInfo info = areas.get(i);
                    AreaStatistics area = info.copyTo(null);
                    // The sequence is offset by one because position 0 belongs to the all-areas
                    // entry.
                    area.setSequence(i + 1);
                    list.add(area);
                    allArea.setTrailCount(allArea.getTrailCount() + info.getTrailCount());
                }
            }
            // Saved even when only the synthetic entry exists, so an empty reply still leaves the
            // all-areas row cached.
            AreaDaoImpl.getInstance().save(list);
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Convenience overload for plain listing: no hot area, crowd or trait filter, listing mode and
     * searchIn -1. The results are therefore written to the trail cache.
     */
    public synchronized NetResult<List<TrailVO>> getTrail(int page, Long areaId, String searchData) {
        return getTrail(areaId, searchData, "", 0, 0, page, false, -1);
    }

    /**
     * Loads a page of trails at a fixed page size of 20. The method is synchronized on the
     * singleton, so two listings cannot interleave one call's page-1 wipe with another's inserts.
     * The isSearch flag decides whether the page is cached or only returned.
     */
    public synchronized NetResult<List<TrailVO>> getTrail(Long areaId, String searchData, String hotArea, long crowd, long trait,
            int page, boolean isSearch, int searchIn) {

        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());

        TrailListCollector collector = new TrailListCollector();
        // A null areaId is sent as an empty string rather than the text "null".
        TrailListRequest request = new TrailListRequest(areaId == null ? "" : String.valueOf(areaId), searchData, hotArea,
                crowd, trait, page, 20, accessToken, searchIn);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<TrailVO>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<TrailListCollectorInfo> trails = collector.getTrails();
            List<TrailVO> list = new ArrayList<TrailVO>();
            // Listing mode writes through SearchTrailDaoImpl. Page 1 wipes every cached TrailVO.
            // Each trail is upserted with sequence page*20+i, e.g. page 2 at index 3 gives 43.
            if (!isSearch) {
                if (page == 1) {
                    SearchTrailDaoImpl.getInstance().removeAll(TrailVO.class);
                }
                for (int i = 0; i < trails.size(); i++) {
                    TrailListCollectorInfo info = trails.get(i);
                    list.add(saveTrail(info, page * 20 + i));
                }
                // The list built above is discarded for the cache contents, so the result holds
                // all pages loaded since the last page-1 wipe.
                list = SearchTrailDaoImpl.getInstance().getTrails();
            } else {
                // Search mode leaves the cache untouched and returns only this page's converted
                // trails.
                for (int i = 0; i < trails.size(); i++) {
                    TrailListCollectorInfo info = trails.get(i);
                    list.add(info.copy2TrailVO(null));
                }
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Replaces the cached regions with the server list. Each regionId is the item's position in
     * the response (0, 1, and so on) and is set before copyTo runs.
     */
    public NetResult<List<TrailAreaVO>> getTrailAreas() {
        TrailListAreaCollector collector = new TrailListAreaCollector();
        TrailListAreasRequest request = new TrailListAreasRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<TrailAreaVO>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<TrailListAreaCollectorInfo> trailAreas = collector.getRegions();
            List<TrailAreaVO> list = new ArrayList<TrailAreaVO>();
            for (int i = 0; i < trailAreas.size(); i++) {
                TrailListAreaCollectorInfo info = trailAreas.get(i);
                TrailAreaVO areaVO = new TrailAreaVO();
                areaVO.setRegionId(i);
                info.copyTo(areaVO);
                list.add(areaVO);
            }
            // The delete and save pair replaces the table, so regions the server dropped disappear
            // locally.
            TrailAreaDaoImpl.getInstance().deleteAll();
            TrailAreaDaoImpl.getInstance().saveAreas(list);
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Loads a page of score comments for a trail. Page 1 deletes the trail's cached scores first.
     * A score whose user matches the logged-in profile is also saved as the user's own
     * TrailUserScore. The result is the whole cached set for the trail after the sync.
     */
    public NetResult<List<TrailScore>> getTrailScore(int page, Long trailId, int pageSize) {
        TrailScoreListCollector collector = new TrailScoreListCollector();
        TrailScoreListRequest request = new TrailScoreListRequest(trailId, page, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<TrailScore>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            if (page == 1) {
                TrailScoreDaoImpl.getInstance().deleteTrailScoreByTrailId(trailId);
            }
            long userId = HiKingApp.getProfileID();
            List<TrailScoreCollectorInfo> trails = collector.getComments();
            List<TrailScore> list = new ArrayList<TrailScore>();
            for (int i = 0; i < trails.size(); i++) {
                TrailScoreCollectorInfo info = trails.get(i);
                TrailScore score = info.copy2TrailScore(trailId);
                list.add(score);
                // Mirroring only the current user's entry keeps the per-user score table in step
                // with what the list shows.
                if(userId == score.getUserId()){
                    TrailUserScore userTrailScore = info.copy2UserTrailScore(trailId);
                    TrailUserScoreDaoImpl.getInstance().saveorUpdateUserTrailScore(userTrailScore);
                }
            }
            TrailScoreDaoImpl.getInstance().sync(list);
            // The cache is re-read after the sync, so all pages loaded since page 1 are returned.
            list = TrailScoreDaoImpl.getInstance().getTrailScoreByTrailId(trailId);
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Asks whether the current user has scored the trail. The object is true only when the
     * collector reports exactly 1 and false for any other value. It is left unset when the request
     * fails.
     */
    public NetResult<Boolean> checkTrailScore(Long trailId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        CheckTrailScoreCollector collector = new CheckTrailScoreCollector();
        CheckTrailScoreRequest request = new CheckTrailScoreRequest(accessToken, trailId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<Boolean> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            netResult.setObject(false);
            if(collector.getScore() == 1){
                netResult.setObject(true);
            }
        }
        return netResult;
    }

    /**
     * Fetches the current user's own score for a trail. A reply whose id is not positive counts as
     * no score: the result is successful but has no object, and nothing is saved.
     */
    public NetResult<TrailUserScore> getTrailUserScore(Long trailId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailUserScoreCollector collector = new TrailUserScoreCollector();
        TrailUserScoreRequest request = new TrailUserScoreRequest(accessToken, trailId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<TrailUserScore> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            long userId = HiKingApp.getProfileID();
            TrailUserScore userTrailScore = collector.copy2UserTrailScore(trailId);
            if(userTrailScore.getId() > 0){
                // Owner and creator are filled from local login state, not from the reply, before
                // the score is saved.
                userTrailScore.setUserId(HiKingApp.getProfileID());
                ProfileVO profileVo = genLoginUserProfileVo(userId);
                userTrailScore.setCreatedBy(profileVo);
                TrailUserScoreDaoImpl.getInstance().saveorUpdateUserTrailScore(userTrailScore);
                netResult.setObject(userTrailScore);
            }
        }
        return netResult;
    }

    /**
     * Upserts one trail into the search cache. An existing row is updated in place and keeps its
     * original sequence; only a new row takes the given sequence. The trail's photos are then
     * synced into PhotoDaoImpl.
     */
    private TrailVO saveTrail(TrailListCollectorInfo info, int sequence) {
        TrailVO localTail = SearchTrailDaoImpl.getInstance().getTrail(info.getId());
        // copyTo receives the cached row, or null, so the server fields are laid onto the existing
        // object when there is one.
        TrailVO trail = info.copyTo(localTail);
        if (localTail == null) {
            trail.setSequence(sequence);
            SearchTrailDaoImpl.getInstance().create(trail);
        } else {
            SearchTrailDaoImpl.getInstance().update(trail);
        }
        PhotoDaoImpl.getInstance().sync(trail.getPhotos());
        return trail;
    }

    /**
     * Upserts one activity into ActivityDaoImpl the same way saveTrail does. A cached row is
     * updated and keeps its sequence, and a new row is created with the given sequence.
     */
    private Activity saveActivity(ActivityListCollectorInfo info, int sequence) {
        HiKingApp.getProfileID().longValue();
        Activity localActivity = ActivityDaoImpl.getInstance().getActivity(info.getId());
        Activity activity = info.copyTo(localActivity);
        if (localActivity == null) {
            activity.setSequence(sequence);
            ActivityDaoImpl.getInstance().create(activity);
        } else {
            ActivityDaoImpl.getInstance().updateActivity(activity);
        }
        return activity;
    }

    private void updateActivityCollected(long userId, ActivityListCollectorInfo info) {
        ActivityCollected activityCollected = new ActivityCollected();
        info.copyTo(activityCollected);
        activityCollected.setUserId(userId);
        activityCollected.setActivityId(info.getId());
        ActivityCollectedDaoImpl.getInstance().createOrUpdateByServerId(activityCollected);
    }

    /**
     * Flattens the SNS UserInfo into the login payload. The city field joins province and city
     * with two spaces when both exist, e.g. province A and city B give "A  B". Otherwise it uses
     * whichever one is non-empty, or an empty string.
     */
    private LoginSnsParam toLoginSnsParam(String augId, String token, UserInfo userInfo) {
        LoginSnsParam param = new LoginSnsParam();
        param.setAugUserId(augId);
        param.setToken(token);
        param.setProvider(userInfo.provider);
        param.setNickName(userInfo.nickName);
        param.setGender(userInfo.gender);
        String city = "";
        if (!StrUtils.isEmpty(userInfo.province) && !StrUtils.isEmpty(userInfo.city)) {
            city = userInfo.province + "  " + userInfo.city;
        } else if (!StrUtils.isEmpty(userInfo.province)) {
            city = userInfo.province;
        } else if (!StrUtils.isEmpty(userInfo.city)) {
            city = userInfo.city;
        }
        param.setCity(city);
        param.setDescription(userInfo.description);
        param.setAvatar(userInfo.avatarurl);
        param.setHomepageUrl(userInfo.homepageurl);
        param.setBirthday(userInfo.birthday);

        // The device token is attached only when a non-empty push token is stored.
        String pushToken = HiKingApp.getPushToken();
        if (!StrUtils.isEmpty(pushToken)) {
            param.setDeviceToken(pushToken);
        }

        // The same device type value that sendPushToken sends.
        param.setDeviceType("2");
        return param;
    }

    /**
     * Builds the stored profile from the login reply. Server values win, and the SNS data fills in
     * nickname, gender, location and avatar when the server's field is empty. Description, cover
     * and birthday come only from the server.
     */
    private Profile toProfile(LoginSnsCollector collector, String token, UserInfo userInfo) {
        Profile param = new Profile();

        param.setId(collector.getUserId());
        param.setToken(token);
        param.setProvider(userInfo.provider);
        param.setNickname(StrUtils.isEmpty(collector.getNickname()) ? userInfo.nickName : collector.getNickname());
        param.setGender(StrUtils.isEmpty(collector.getGender()) ? userInfo.gender : collector.getGender());
        param.setLocation(StrUtils.isEmpty(collector.getCity()) ? userInfo.city : collector.getCity());
        param.setDescription(collector.getDescription());
        if (StrUtils.isEmpty(collector.getAvatar())) {
            param.setAvatar(userInfo.avatarurl);
        } else {
            param.setAvatar(collector.getAvatar());
        }
        param.setAppBackground(collector.getCover());
        param.setBirthday(collector.getBirthday());
        param.setWishedCount(collector.getTrailCount());
        // The collect count adds activities and logs, e.g. 3 activities and 4 logs give 7. The
        // plan count reuses the activity count alone.
        param.setCollectCount(collector.getActivityCount() + collector.getLogsCount());
        param.setFavorCount(collector.getPictureCount());
        param.setVisitedCount(collector.getVisitedCount());
        param.setPlanCount(collector.getActivityCount());
        return param;
    }

    /**
     * Loads a page of travelogs for a trail. Page 1 removes every cached TravelogVo, not only this
     * trail's. Logs without a creator are skipped, and each creator profile is upserted. The
     * result holds only this page's logs and stays unset when the reply carries no list.
     */
    public NetResult<List<TravelogVo>> getTravelogList(long trailId, int pageIndex, int pageSize) {
        TrailLogListCollector c = new TrailLogListCollector();
        TrailLogListRequest request = new TrailLogListRequest(trailId, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(c);
        request.doRequest(response, false);
        NetResult<List<TravelogVo>> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            long userId = HiKingApp.getProfileID();
            if (pageIndex == 1) {
                TravelogVoDaoImpl.getInstance().removeAll(TravelogVo.class);
            }
            List<TravelogVo> list = new ArrayList<TravelogVo>();
            c.getCurPage();
            List<TrailLogListCollectorInfo> trailLogList = c.getTrails();
            if (trailLogList != null) {
                for (TrailLogListCollectorInfo i : trailLogList) {
                    TravelogVo logVo = null;
                    if (i.getCreatedBy() != null) {
                        long logId = i.getId();
                        TravelogCollected logCollected = TravelogCollectedDaoImpl.getInstance().queryTravelogCollectedById(userId, logId);
                        // Refreshes the current user's collected record only if one already
                        // exists, keeping its stored status.
                        if (logCollected != null) {
                            i.copy2TravelLogCollected(logCollected, userId, logCollected.getStatus());
                            TravelogCollectedDaoImpl.getInstance().update(logCollected);
                        }

                        // After the page-1 wipe no cached row can exist, so a fresh VO is created
                        // directly. Later pages update a cached row by id or create a missing one.
                        if (pageIndex == 1) {
                            logVo = i.copy2TravelLogVO(logVo);
                            TravelogVoDaoImpl.getInstance().create(logVo);
                        } else {
                            TravelogVo localLogVo = TravelogVoDaoImpl.getInstance().queryTravelogVoById(logId);
                            logVo = i.copy2TravelLogVO(localLogVo);
                            if (localLogVo == null) {
                                TravelogVoDaoImpl.getInstance().create(logVo);
                            } else {
                                TravelogVoDaoImpl.getInstance().update(logVo);
                            }
                        }

                        // Storing the creator keeps the author profile available in ProfileDaoImpl
                        // next to the cached log.
                        if (logVo.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().createOrUpdate(logVo.getCreatedBy());
                        }

                        list.add(logVo);
                    }
                }
                netResult.setObject(list);
            }
        }
        return netResult;
    }

    /**
     * Unpaged variant. Page 0 and size 0 select the request constructor that takes no paging
     * arguments.
     */
    public NetResult<List<TravelogRecommendVo>> getTravelogRecommendList() {
        return getTravelogRecommendList(0, 0);
    }

    /**
     * Fetches recommended travelogs. Each one also refreshes the cached TravelogVo and any
     * collected record. It is then stored as a TravelogRecommendVo with recommend type 19 and a
     * running sequence. The result is every cached row of that type ordered by ascending sequence,
     * not only this page.
     */
    public NetResult<List<TravelogRecommendVo>> getTravelogRecommendList(int page, int pageSize) {
        TrailLogRecommendListCollector c = new TrailLogRecommendListCollector();
        TrailLogRecommendListRequest request = null;
        if (page == 0 && pageSize == 0) {
            request = new TrailLogRecommendListRequest();
        } else {
            request = new TrailLogRecommendListRequest(page, pageSize);
        }
        HttpResponse response = new HttpResponse(c);
        request.doRequest(response, false);
        NetResult<List<TravelogRecommendVo>> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            long userId = HiKingApp.getProfileID();
            // Only page 1 clears the recommend table; the unpaged call passes page 0 and does not.
            if (page == 1) {
                TravelogRecommendVoDaoImpl.getInstance().removeAll(TravelogRecommendVo.class);
            }
            List<TravelogRecommendVo> list = new ArrayList<TravelogRecommendVo>();
            List<TrailLogListCollectorInfo> trailLogList = c.getTrailLogs();
            if (!CollectionUtil.isCollectionEmpty(trailLogList)) {
                int index = 1;
                for (TrailLogListCollectorInfo i : trailLogList) {
                    if (i.getCreatedBy() != null) {
                        long logId = i.getId();
                        TravelogCollected logCollected = TravelogCollectedDaoImpl.getInstance().queryTravelogCollectedById(userId, logId);
                        if (logCollected != null) {
                            i.copy2TravelLogCollected(logCollected, userId, logCollected.getStatus());
                            TravelogCollectedDaoImpl.getInstance().update(logCollected);
                        }

                        TravelogVo localLogVo = TravelogVoDaoImpl.getInstance().queryTravelogVoById(logId);
                        if (localLogVo == null) {
                            localLogVo = i.copy2TravelLogVO(localLogVo);
                            TravelogVoDaoImpl.getInstance().create(localLogVo);
                        } else {
                            localLogVo = i.copy2TravelLogVO(localLogVo);
                            TravelogVoDaoImpl.getInstance().update(localLogVo);
                        }
                        TravelogRecommendVo logRecommendVo = new TravelogRecommendVo();
                        i.copy2TravelLogVO(logRecommendVo);
                        // The sequence continues across pages, e.g. page 2 with size 10 gives the
                        // first item 11. The unpaged call has page and size 0, so the sequence is
                        // simply 1, 2, 3.
                        logRecommendVo.setSequence((page - 1) * pageSize + index);
                        logRecommendVo.setRecommendType(19);
                        // A creator with a null or zero id gets the negated log id, e.g. log 42
                        // gives -42. Distinct logs therefore produce distinct creator keys for
                        // ProfileDaoImpl.
                        if (logRecommendVo.getCreatedBy() != null
                                && (logRecommendVo.getCreatedBy().getId() == null || logRecommendVo.getCreatedBy().getId().longValue() == 0)) {
                            ProfileVO profileVO = logRecommendVo.getCreatedBy();
                            profileVO.setId(logRecommendVo.getId() * (-1));
                            logRecommendVo.setCreatedBy(profileVO);
                        }
                        TravelogRecommendVoDaoImpl.getInstance().create(logRecommendVo);
                        ProfileDaoImpl.getInstance().createOrUpdate(logRecommendVo.getCreatedBy());
                        index++;
                    }
                }
                // Reads back only recommend type 19, sorted by sequence, so rows from earlier
                // pages appear in page order.
                list = TravelogRecommendVoDaoImpl.getInstance().queryForAllOrderby(TravelogRecommendVo.class, "recommendType",
                        19, "sequence", true);
                netResult.setObject(list);
            }
        }
        return netResult;
    }

    private void updateTravelogCollected(TrailLogCollector info) {
        TrailLogCollectorInfo log = info.getLog();
        if (log.isFavorite()) {
            TravelogCollected localCollected = TravelogCollectedDaoImpl.getInstance().queryTravelogCollectedById(HiKingApp.getProfileID(),
                    log.getId());
            TravelogCollected collected = null;
            if (localCollected != null) {
                collected = info.copy2TravelLogCollected(localCollected, HiKingApp.getProfileID(), Constants.DB_ITEM_STATUS_SYNCED);
            } else {
                collected = info.copy2TravelLogCollected(collected, HiKingApp.getProfileID(), Constants.DB_ITEM_STATUS_SYNCED);
            }
            TravelogCollectedDaoImpl.getInstance().createOrUpdateByServerId(collected);

        } else {
            TravelogCollectedDaoImpl.getInstance().delete(HiKingApp.getProfileID(), log.getId());
        }
    }

    private void updateCommendPhoto(PictureInfo picture, LogDaysInfo info) {
        if (picture.isLike()) {
            CommendPhoto localCommend = CommentPhotoDaoImpl.getInstance().getCommentPhoto(StrUtils.toLong(picture.getPictureId(), 0L));
            CommendPhoto commendPhoto = null;
            if (localCommend != null) {
                commendPhoto = picture.copy2CommendPhoto(localCommend, info.getDay());
            } else {
                commendPhoto = picture.copy2CommendPhoto(commendPhoto, info.getDay());
            }
            CommentPhotoDaoImpl.getInstance().createOrUpdateByStatus(commendPhoto);
        } else {
            CommentPhotoDaoImpl.getInstance().delete(HiKingApp.getProfileID(), StrUtils.toLong(picture.getPictureId(), 0L));
        }
    }

    /**
     * Submits the user's score, short comment and crowd tags for a trail. On success the user's
     * stored scored-crowd entries for the trail are deleted. The cached trail and wished copies
     * take the new aggregates from the reply, and the user's TrailUserScore is created or updated
     * with the submitted values.
     */
    public NetResult<String> trailScore(long trailId, float score, String comment, List<TrailScoreCrowd> crowds) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailScoreCollector collector = new TrailScoreCollector();
        TrailScoreRequest request = new TrailScoreRequest(accessToken, trailId, score, comment, crowds);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            TrailScoreCrowdDaoImpl.getInstance().deleteTrailScoredCrowd(HiKingApp.getProfileID(), trailId);
            updateTrail(trailId, collector);
            long userId = HiKingApp.getProfileID();
            TrailUserScore userTrailScore = TrailUserScoreDaoImpl.getInstance().getUserTrailScore(userId, trailId);
            // A new record gets owner, trail, creator profile and a timestamp in seconds. An
            // existing record keeps its date and creator and changes only score and comment.
            if(userTrailScore==null){
                userTrailScore= new TrailUserScore();
                userTrailScore.setUserId(HiKingApp.getProfileID());
                userTrailScore.setTrailId(trailId);
                userTrailScore.setTrailScore(score);
                userTrailScore.setShortComment(comment);
                ProfileVO profileVo = genLoginUserProfileVo(userId);
                userTrailScore.setCreatedBy(profileVo);
                userTrailScore.setCreatedDate(System.currentTimeMillis()/1000);
                TrailUserScoreDaoImpl.getInstance().create(userTrailScore);
            }else{
                userTrailScore.setTrailScore(score);
                userTrailScore.setShortComment(comment);
                TrailUserScoreDaoImpl.getInstance().update(userTrailScore);
            }
            // The response's string form is handed back as the response message.
            netResult.setResponseMessage(response.toString());
        }
        return netResult;
    }

    /**
     * Copies the reply's aggregate comment count and score onto the trail in the search cache and
     * in the user's wished list, where either holds it. Missing rows are not created.
     */
    private void updateTrail(long trailId, TrailScoreCollector collector) {
        long userId = HiKingApp.getProfileID();
        TrailVO localTail = SearchTrailDaoImpl.getInstance().getTrail(trailId);
        if (localTail != null) {
            localTail.setScoreCount(collector.getCommentCount());
            localTail.setTrailScore(collector.getScore());
            SearchTrailDaoImpl.getInstance().update(localTail);
        }

        Wished localWishedTail = TrailWishedDaoImpl.getInstance().getTrail(userId, trailId);
        if (localWishedTail != null) {
            localWishedTail.setScoreCount(collector.getCommentCount());
            localWishedTail.setTrailScore(collector.getScore());
            TrailWishedDaoImpl.getInstance().update(localWishedTail);
        }
    }

    /**
     * Shared wrapping step that copies status, collector and error message from the response and
     * leaves the payload for the caller. It runs before each method's success check, so failures
     * still report their status and error.
     */
    private <T> NetResult<T> convert2NetResult(HttpResponse response) {
        NetResult<T> netResult = new NetResult<T>(response.getStatus());
        netResult.setOtherObject(response.getCollector());
        netResult.setErrorMessage(response.getErrorMessage());
        return netResult;
    }

    /**
     * Loads a page of activities; synchronized like getTrail. Each activity is upserted through
     * saveActivity with sequence mPage*20+i, e.g. page 1 at index 2 gives 22. Nothing is cleared,
     * and the result is only this page.
     */
    public synchronized NetResult<List<Activity>> getActivities(long mTrailId, int mIsRecent, int mStartTime, int sort, int mCity, String mKeywords, int mPage,
            int mPageSize) {
        ActivityListCollector collector = new ActivityListCollector();
        ActivityListRequest request = new ActivityListRequest(mTrailId, mIsRecent, mStartTime, sort, mCity, mKeywords, mPage, mPageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<Activity>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            List<ActivityListCollectorInfo> activities = collector.getActivities();
            List<Activity> list = new ArrayList<Activity>();
            for (int i = 0; i < activities.size(); i++) {
                ActivityListCollectorInfo info = activities.get(i);
                list.add(saveActivity(info, mPage * 20 + i));
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Maps the activity's periods straight to VOs without caching. It is synchronized on the
     * singleton like the other list loaders.
     */
    public synchronized NetResult<List<ActivityPeriodVo>> getActivityPeriods(long activityId) {
        ActivityListPeriodCollector collector = new ActivityListPeriodCollector();
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityListPeriodRequest request = new ActivityListPeriodRequest(activityId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<ActivityPeriodVo>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            List<ActivityListPeriodCollectorInfo> periods = collector.getPeriods();
            List<ActivityPeriodVo> list = new ArrayList<ActivityPeriodVo>();
            for (int i = 0; i < periods.size(); i++) {
                ActivityListPeriodCollectorInfo info = periods.get(i);
                list.add(info.copyTo(null));
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Fetches one period's detail without caching. The object stays unset when the reply has no
     * period.
     */
    public NetResult<ActivityPeriodVo> getActivityPeriodDetail(long activityId, long periodId) {
        ActivityPeriodCollector collector = new ActivityPeriodCollector();
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityPeriodDetailRequest request = new ActivityPeriodDetailRequest(activityId, periodId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ActivityPeriodVo> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            ActivityPeriodCollectorInfo info = collector.getPeriod();
            if (info != null) {
                netResult.setObject(info.copyTo(null));
            }
        }
        return netResult;
    }

    /**
     * Loads hot activities for a city. Each one is first upserted through saveActivity. On page 1
     * the whole Activity table is then removed and this page re-created, so after page 1 the cache
     * holds only these items, and later pages add to it.
     */
    public synchronized NetResult<List<Activity>> getActivitiesHot(long mCity, int mPage, int mPageSize) {
        ActivityListCollector collector = new ActivityListCollector();
        ActivityHotListRequest request = new ActivityHotListRequest(mCity, mPage, mPageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<Activity>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            List<ActivityListCollectorInfo> activities = collector.getActivities();
            List<Activity> list = new ArrayList<Activity>();
            for (int i = 0; i < activities.size(); i++) {
                ActivityListCollectorInfo info = activities.get(i);
                list.add(saveActivity(info, mPage * 20 + i));
            }
            if (mPage == 1) {
                ActivityDaoImpl.getInstance().removeAll(Activity.class);
                ActivityDaoImpl.getInstance().createActivity(list);
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Fetches one activity into a fresh Activity and returns it without writing to the cache.
     */
    public NetResult<Activity> getActivity(long activityId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityCollectorInfo collector = new ActivityCollectorInfo();
        ActivityRequest request = new ActivityRequest(activityId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<Activity> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            Activity activity = new Activity();
            collector.copyTo(activity, false);
            netResult.setObject(activity);
        }
        return netResult;
    }

    /**
     * Reports read counts for a batch of items; only the success flag is returned.
     */
    public boolean updateReadCount(List<ReadCount> readCountList) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        UpdateReadCountRequest request = new UpdateReadCountRequest(accessToken, readCountList);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<Object> result = convert2NetResult(response);
        return result.isSuccess();
    }

    /**
     * Loads the wished trails of a user. On success page 1 clears the user's rows and the page is
     * synced. The result is always the user's cached list, even after a failed request, so callers
     * get the last cached state instead of nothing.
     */
    public NetResult<List<Wished>> getWished(long userId, int mPage, int mPageSize) {
        TrailListCollector collector = new TrailListCollector();
        WishedListRequest request = new WishedListRequest(userId, mPage, mPageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<List<Wished>> netResult = convert2NetResult(response);
        List<Wished> list = new ArrayList<Wished>();
        if (netResult.isSuccess()) {
            if (mPage == 1) {
                TrailWishedDaoImpl.getInstance().deleteByUserId(userId);
            }

            List<TrailListCollectorInfo> collectorInfos = collector.getTrails();
            for (TrailListCollectorInfo trailListCollectorInfo : collectorInfos) {
                Wished wished = new Wished();
                trailListCollectorInfo.copyTo(wished, userId);
                list.add(wished);
            }

            TrailWishedDaoImpl.getInstance().sync(list);
        }
        // Runs outside the success branch, which is what makes the cached fallback above possible.
        list = TrailWishedDaoImpl.getInstance().getTrails(userId);
        netResult.setObject(list);
        return netResult;
    }

    /**
     * Loads a user's collected travelogs, 20 per page. Page 1 clears the user's rows, and the
     * result is the user's full cached list. The object stays unset when the reply has no list.
     */
    public NetResult<List<TravelogCollected>> getCollectedTravelogList(long userId, int pageIndex) {
        TrailLogListCollector c = new TrailLogListCollector();
        CollectedTravelogListRequest request = new CollectedTravelogListRequest(userId, pageIndex, 20);
        HttpResponse response = new HttpResponse(c);
        request.doRequest(response, false);
        NetResult<List<TravelogCollected>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            if (pageIndex == 1) {
                TravelogCollectedDaoImpl.getInstance().deleteByUserId(userId);
            }
            List<TravelogCollected> list = new ArrayList<TravelogCollected>();
            List<TrailLogListCollectorInfo> trailLogList = c.getTrails();
            if (trailLogList != null) {
                for (TrailLogListCollectorInfo i : trailLogList) {
                    TravelogCollected travelogCollected = new TravelogCollected();
                    // The status passed is the fresh object's own value, so each copy keeps the
                    // default a new TravelogCollected starts with.
                    i.copy2TravelLogCollected(travelogCollected, userId, travelogCollected.getStatus());
                    list.add(travelogCollected);
                }
                TravelogCollectedDaoImpl.getInstance().sync(list);
                list = TravelogCollectedDaoImpl.getInstance().getTrails(userId);
                netResult.setObject(list);
            }
        }
        return netResult;
    }

    /**
     * Loads a user's commended photos, 30 per page. It uses the same page-1 clear, sync and
     * read-back pattern as the collected travelogs.
     */
    public NetResult<List<CommendPhoto>> getCommendPhotoList(long userId, int pageIndex) {
        CommendPictureListCollector c = new CommendPictureListCollector();
        CommendPhotoListRequest request = new CommendPhotoListRequest(userId, pageIndex, 30);
        HttpResponse response = new HttpResponse(c);
        request.doRequest(response, false);
        NetResult<List<CommendPhoto>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            if (pageIndex == 1) {
                CommentPhotoDaoImpl.getInstance().deleteByUserId(userId);
            }

            List<CommendPhoto> list = new ArrayList<CommendPhoto>();
            List<CommendPictureInfo> pictureInfos = c.getPictures();
            if (pictureInfos != null) {
                for (CommendPictureInfo i : pictureInfos) {
                    CommendPhoto photo = new CommendPhoto();
                    i.copyTo(photo, userId);
                    list.add(photo);
                }
                CommentPhotoDaoImpl.getInstance().sync(list);

                list = CommentPhotoDaoImpl.getInstance().getCommendPhotos(userId);
                netResult.setObject(list);
            }
        }
        return netResult;
    }

    /**
     * Fetches one photo's detail into a fresh Photo and returns it without caching.
     */
    public NetResult<Photo> getPhotoDetail(long trailId, long trailLogId, long photoId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        PictureCollector collector = new PictureCollector();
        PhotoRequest request = new PhotoRequest(trailId, trailLogId, photoId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<Photo> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            Photo photo = new Photo();
            collector.copyTo(photo);
            netResult.setObject(photo);
        }
        return netResult;
    }

    /**
     * Loads a user's collected activities. Page 1 clears the user's collected rows. Each entry is
     * also copied into an Activity, and the Activity cache is updated in bulk so both tables
     * agree. The result is the user's full cached collected list.
     */
    public NetResult<List<ActivityCollected>> getCollectedActivities(long userId, int page, int pageSize) {
        ActivityCollectedListCollector collector = new ActivityCollectedListCollector();
        CollectedActivityListRequest request = new CollectedActivityListRequest(userId, page, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<ActivityCollected>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            if (page == 1) {
                ActivityCollectedDaoImpl.getInstance().deleteByUserId(userId);
            }
            List<ActivityCollectedListCollectorInfo> activities = collector.getActivities();
            List<ActivityCollected> list = new ArrayList<ActivityCollected>();
            List<Activity> listActivity = new ArrayList<Activity>();
            // The reply's activity list is iterated without a null check, so a successful reply
            // must carry one.
            for (int i = 0; i < activities.size(); i++) {
                ActivityCollectedListCollectorInfo info = activities.get(i);
                ActivityCollected activityCollected = new ActivityCollected();
                info.copyTo(activityCollected, userId);
                list.add(activityCollected);

                Activity activity = new Activity();
                info.copyTo(activity);
                listActivity.add(activity);
            }

            ActivityDaoImpl.getInstance().updateActivitys(listActivity);
            ActivityCollectedDaoImpl.getInstance().sync(list);
            list = ActivityCollectedDaoImpl.getInstance().getActivityCollecteds(userId);
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Sends a batch of favorite and unfavorite actions. Local side effects run for each entry only
     * after the server accepts the batch.
     */
    public NetResult<String> postFavorite(List<FavoriteParam> favoriteParams) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        FavoriteRequest request = new FavoriteRequest(favoriteParams, accessToken);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult != null && netResult.isSuccess()) {
            for (FavoriteParam fParam : favoriteParams) {
                // activities get a push channel while favorited
                if (fParam.getObject_type() == 1) {
                    // A favorite subscribes and a cancel unsubscribes, which keeps the push
                    // channels matching the favorited type-1 objects.
                    if (!fParam.isCancel()) {
                        PushChannelManager.getInstance().addChannel(fParam.getObject_id());
                    } else {
                        PushChannelManager.getInstance().removeChannel(fParam.getObject_id());
                    }
                }
            }
            for (FavoriteParam param : favoriteParams) {
                long bbsId = param.getObject_id();
                // Type-6 object ids are treated as BBS ids. Their favorite count moves by +1 or -1
                // in all four BBS caches that may hold a copy. A cancel also removes the entry
                // from the current user's favorite BBS list.
                if (param.getObject_type() == 6) {
                    if (!param.isCancel()) {
                        BBSDaoImpl.getInstance().addFavCount(bbsId, 1);
                        BBSDetailDaoImpl.getInstance().addFavCount(bbsId, 1);
                        UserBBSDaoImpl.getInstance().addFavCount(bbsId, 1);
                        UserFavoriteBBSDaoImpl.getInstance().addFavCount(bbsId, 1);
                    } else {
                        BBSDaoImpl.getInstance().addFavCount(bbsId, -1);
                        BBSDetailDaoImpl.getInstance().addFavCount(bbsId, -1);
                        UserBBSDaoImpl.getInstance().addFavCount(bbsId, -1);
                        UserFavoriteBBSDaoImpl.getInstance().addFavCount(bbsId, -1);
                        UserFavoriteBBSDaoImpl.getInstance().removeByBBSId(bbsId, HiKingApp.getProfileID());
                    }
                }
            }
        }
        return netResult;
    }

    /**
     * Registers the current user for an activity with personal details. On success it returns the
     * share info from the reply.
     */
    public NetResult<ActivityRegisterCollectorInfo> sendRegisterActivity(String activityId, String name, String identifyId, String tel, String gender,
            String message) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityRegRequest request = new ActivityRegRequest(activityId, accessToken, name, identifyId, tel, gender, message);
        ActivityRegisterCollector collector = new ActivityRegisterCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ActivityRegisterCollectorInfo> netResult = convert2NetResult(response);
        if (netResult != null && netResult.isSuccess()) {
            netResult.setObject(collector.getShare());
        }
        return netResult;
    }

    /**
     * Checks a prize code against an activity without sending an access token. On success it
     * returns the prize info.
     */
    public NetResult<ActivityRegisterCouponCollectorInfo> sendRegisterCouponActivity(long activityId, String prizeCode) {
        ActivityRegCouponRequest request = new ActivityRegCouponRequest(activityId, prizeCode);
        ActivityRegisterCouponCollector collector = new ActivityRegisterCouponCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ActivityRegisterCouponCollectorInfo> netResult = convert2NetResult(response);
        if (netResult != null && netResult.isSuccess()) {
            netResult.setObject(collector.getPrize());
        }
        return netResult;
    }

    /**
     * Registers one or more people, passed as a prepared usersInfo string, for an activity period
     * with an optional prize code. On success it returns the activity info from the reply.
     */
    public NetResult<ActivityRegisterCollectorInfo2> sendRegisterActivity2(String activityId, String usersInfo, String message,
            String prizeCode, long periodSid) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityRegisterRequest request = new ActivityRegisterRequest(activityId, accessToken, usersInfo, message,prizeCode, periodSid);
        ActivityRegisterCollector2 collector = new ActivityRegisterCollector2();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ActivityRegisterCollectorInfo2> netResult = convert2NetResult(response);
        if (netResult != null && netResult.isSuccess()) {
            netResult.setObject(collector.getActivity());
        }
        return netResult;
    }

    /**
     * Asks the server for the cost of registering regNum people for a period with an optional
     * prize code. No local state changes.
     */
    public NetResult<ActivityCostInfo> sendRegisterActivityCost(long activityId, long periodId, int regNum, String prizeCode) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityRegCostRequest request = new ActivityRegCostRequest(activityId, periodId, regNum, prizeCode, accessToken);
        ActivityCostCollector collector = new ActivityCostCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ActivityCostInfo> netResult = convert2NetResult(response);
        if (netResult != null && netResult.isSuccess()) {
            netResult.setObject(collector.getCost());
        }
        return netResult;
    }

    /**
     * Asks the server whether the current user may register for the activity and returns the
     * registration record from the reply.
     */
    public NetResult<ActivityRegister> sendRegisterActivityJudge(String activityId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityRegJudgeRequest request = new ActivityRegJudgeRequest(activityId, accessToken);
        ActivityRegisterJudgeCollector collector = new ActivityRegisterJudgeCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ActivityRegister> netResult = convert2NetResult(response);
        if (netResult != null && netResult.isSuccess()) {
            netResult.setObject(collector.getActivityRegister());
        }
        return netResult;
    }

    /**
     * Cancels a registration order. Most write calls run the auth-error hook only on a forbidden
     * status; this one runs it on any unsuccessful or null result.
     */
    public NetResult<String> sendUnregisterActivity(String orderId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityUnregRequest request = new ActivityUnregRequest(orderId, accessToken);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if((netResult == null) || (!netResult.isSuccess())){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Deletes a broadcast on the server only; no cached list is touched.
     */
    public NetResult<String> deleteBroadcast(long broadcastId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        DeleteBroadcastRequest request = new DeleteBroadcastRequest(broadcastId, accessToken);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        return netResult;
    }

    /**
     * Builds the activity area filter list. A title entry with id -2 and sequence 0 is always
     * present. On success an all-country entry with id 0 and sequence 10 follows, then the server
     * areas from sequence 11.
     */
    public NetResult<List<ActivityAreaStatistics>> getActivityAreaStatistics() {
        ActivityAreaListCollector collector = new ActivityAreaListCollector();
        ActivityAreasListRequest request = new ActivityAreasListRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<List<ActivityAreaStatistics>> netResult = convert2NetResult(response);
        List<ActivityAreaStatistics> list = new ArrayList<ActivityAreaStatistics>();

        // Added before the success check, so a failed call still returns a one-element list
        // containing the title entry.
        ActivityAreaStatistics titleArea = new ActivityAreaStatistics();
        titleArea.setName(HiKingApp.getContext().getResources().getString(R.string.activity_filter_location));
        titleArea.setId(-2L);
        titleArea.setSequence(0);
        titleArea.setActivityCount(0L);
        list.add(titleArea);

        if (response.isSuccess()) {
            List<ActivityAreaListCollectorInfo> areas = collector.getAreas();

            ActivityAreaStatistics allArea = new ActivityAreaStatistics();
            allArea.setName(HiKingApp.getContext().getResources().getString(R.string.all_country));
            allArea.setId(0L);
            allArea.setSequence(10);
            allArea.setActivityCount(0L);
            list.add(allArea);

            // Server areas continue after the all-country entry, e.g. three areas get 11, 12 and
            // 13.
            int index = 11;
            for (ActivityAreaListCollectorInfo info : areas) {
                ActivityAreaStatistics activityAreaStatistics = new ActivityAreaStatistics();
                info.copyTo(activityAreaStatistics);
                activityAreaStatistics.setSequence(index++);
                list.add(activityAreaStatistics);
            }
            // GPS-derived area rows survive the refresh. Everything else is replaced by this list,
            // including the title and all-country entries.
            ActivityAreaDaoImpl.getInstance().deleteAllExceptGpsArea();
            ActivityAreaDaoImpl.getInstance().save(list);
        }
        netResult.setObject(list);
        return netResult;
    }

    /**
     * Replaces the cached activity type statistics on success. A failed call returns an empty list
     * rather than the cache.
     */
    public NetResult<List<ActivityTypeStatistics>> getActivityTypeStatistics() {
        ActivityTypeListCollector collector = new ActivityTypeListCollector();
        ActivityTypeListRequest request = new ActivityTypeListRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<List<ActivityTypeStatistics>> netResult = convert2NetResult(response);
        List<ActivityTypeStatistics> list = new ArrayList<ActivityTypeStatistics>();
        if (response.isSuccess()) {
            List<ActivityTypeListCollectorInfo> types = collector.getTypes();

            for (ActivityTypeListCollectorInfo info : types) {
                ActivityTypeStatistics activityTypeStatistics = new ActivityTypeStatistics();
                info.copyTo(activityTypeStatistics);
                list.add(activityTypeStatistics);
            }

            ActivityTypeStatisticDaoImpl.getInstance().deleteAll();
            ActivityTypeStatisticDaoImpl.getInstance().save(list);
        }
        netResult.setObject(list);
        return netResult;
    }

    /**
     * Replaces the cached hot areas on success. A failed call returns an empty list.
     */
    public NetResult<List<ActivityHotArea>> getActivityHotArea() {
        ActivityHotAreaListCollector collector = new ActivityHotAreaListCollector();
        ActivityHotAreaListRequest request = new ActivityHotAreaListRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        NetResult<List<ActivityHotArea>> netResult = convert2NetResult(response);
        List<ActivityHotArea> list = new ArrayList<ActivityHotArea>();
        if (response.isSuccess()) {
            List<ActivityHotAreaListCollectorInfo> dests = collector.getDests();
            for (ActivityHotAreaListCollectorInfo info : dests) {
                ActivityHotArea hotArea = new ActivityHotArea();
                info.copyTo(hotArea);
                list.add(hotArea);
            }
            ActivityHotAreaDaoImpl.getInstance().deleteAll();
            ActivityHotAreaDaoImpl.getInstance().save(list);
        }
        netResult.setObject(list);
        return netResult;
    }

    /**
     * Replaces the cached activity tags on success. A failed call returns an empty list.
     */
    public NetResult<List<ActivityTag>> getActivityTags() {
        TagListCollector collector = new TagListCollector();
        ActivityTagRequest request = new ActivityTagRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        NetResult<List<ActivityTag>> netResult = convert2NetResult(response);
        List<ActivityTag> list = new ArrayList<ActivityTag>();
        if (response.isSuccess()) {
            List<TagCollectorInfo> tags = collector.getTags();
            for (TagCollectorInfo info : tags) {
                ActivityTag activityTag = new ActivityTag();
                info.copyToActivityTag(activityTag);
                list.add(activityTag);
            }
            ActivityTagDaoImpl.getInstance().deleteAll();
            ActivityTagDaoImpl.getInstance().save(list);
        }
        netResult.setObject(list);
        return netResult;
    }

    /**
     * Loads advertisements for an object type and position. A positive destination is converted to
     * int with 0 as the fallback, and zero or negative destinations are sent as 0. The result is
     * not cached.
     */
    public NetResult<List<Advertisement>> getAdvertisements(String objectType, String position, long destination) {
    	int dest = 0;
    	if(destination > 0){
    		dest = StrUtils.toInt(destination, 0);
    	}

        AdvertisementListCollector collector = new AdvertisementListCollector();
        AdvertisementListRequest request = new AdvertisementListRequest(objectType, position,dest);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<Advertisement>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<AdvertisementListCollectorInfo> models = collector.getAdvertisements();
            List<Advertisement> list = new ArrayList<Advertisement>();
            for (AdvertisementListCollectorInfo info : models) {
                Advertisement advertisement = new Advertisement();
                info.copyTo(advertisement);
                list.add(advertisement);
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Registers a push token for a user with the same device type value used at login. Only the
     * success flag is returned.
     */
    public boolean sendPushToken(String deviceToken, String deviceService, long userId) {
        PushTokenRequest request = new PushTokenRequest(deviceToken, deviceService, "2", userId);
        BaseCollector collector = new BaseCollector();
        HttpResponse resp = new HttpResponse(collector);

        request.doRequest(resp, true);

        return resp.isSuccess();
    }

    /**
     * Deletes a comment with the caller-supplied token and returns false only when the request
     * fails. A positive photoId also lowers the cached photo and commended-photo comment counts.
     * Whatever the photoId, the comment id is then removed from the activity-comment cache.
     */
    public boolean deleteComment(String accessToken, long commentId, long photoId) {
        DeleteCommentRequest request = new DeleteCommentRequest(commentId, accessToken);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        boolean result = true;
        if (response.isSuccess()) {
            if (photoId > 0) {
                Photo localPhoto = PhotoDaoImpl.getInstance().queryById(photoId);

                if (localPhoto != null) {
                    // A null count becomes 0, and any other count goes down by one, e.g. 3 becomes
                    // 2.
                    if (localPhoto.getCommentsNum() == null) {
                        localPhoto.setCommentsNum(0);
                    } else {
                        localPhoto.setCommentsNum(localPhoto.getCommentsNum() - 1);
                    }

                    PhotoDaoImpl.getInstance().createOrUpdateByServerId(localPhoto);
                }

                CommendPhoto commendPhoto = CommentPhotoDaoImpl.getInstance().getCommentPhoto(photoId);

                if (commendPhoto != null) {

                    if (commendPhoto.getCommentsNum() == null) {
                        commendPhoto.setCommentsNum(0);
                    } else {
                        commendPhoto.setCommentsNum(commendPhoto.getCommentsNum() - 1);
                    }

                    CommentPhotoDaoImpl.getInstance().createOrUpdate(commendPhoto);

                }

            }
            ActivityCommentDaoImpl.getInstance().removeCommentByCommentId(commentId);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Replaces all cached trail topic types with the server list on success.
     */
    public NetResult<List<TrailTopicType>> getTrailTopicType() {
        TrailTopicTypeCollector collector = new TrailTopicTypeCollector();
        TrailTopicTypeRequest request = new TrailTopicTypeRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<List<TrailTopicType>> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            List<TrailTopicType> typeList = new ArrayList<TrailTopicType>();
            collector.copyTo(typeList);

            TrailTopicTypeDaoImpl.getInstance().removeAll(TrailTopicType.class);
            TrailTopicTypeDaoImpl.getInstance().updateTrailTopicTypeList(typeList);

            netResult.setObject(typeList);
        }

        return netResult;
    }

    /**
     * Loads a page of trails for a topic. Page 1 clears the topic's trail mapping. Each trail id
     * is mapped to the topic at an absolute position, the trails are refreshed in the search
     * cache, and the result is read back through the mapping.
     */
    public NetResult<List<TrailVO>> getTrailTopicDetail(long topicId, int page, int pageSize) {
        TrailTopicDetailCollector collector = new TrailTopicDetailCollector();
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailTopicDetailRequest request = new TrailTopicDetailRequest(topicId, page, pageSize, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<List<TrailVO>> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            List<TrailVO> trailList = collector.copyTo(null);

            if (page == 1) {
                TrailTopicMappingDaoImpl.getInstance().removeByTopicId(topicId);
            }

            for (int i = 1; i <= trailList.size(); i++) {
                TrailVO trail = trailList.get(i - 1);
                // Position is (page-1)*pageSize+i with i starting at 1, e.g. page 3 with size 10
                // gives the first trail position 21.
                TrailTopicMappingDaoImpl.getInstance().save(trail.getId(), topicId, (page - 1) * pageSize + i);
            }

            List<TrailListCollectorInfo> trails = collector.getTrails();
            List<TrailVO> trailVOList = new ArrayList<TrailVO>();

            // Trails are laid onto their cached rows and written with updateList. The result then
            // comes from the topic's mapped ids, so all pages loaded since page 1 are returned.
            for (TrailListCollectorInfo info : trails) {
                TrailVO localTail = SearchTrailDaoImpl.getInstance().getTrail(info.getId());
                TrailVO trail = info.copyTo(localTail);
                trailVOList.add(trail);
            }

            SearchTrailDaoImpl.getInstance().updateList(trailVOList);

            List<Long> trailIds = TrailTopicMappingDaoImpl.getInstance().queryTrailIdsByTopicId(topicId);
            trailList = SearchTrailDaoImpl.getInstance().getTrailByIds(trailIds);

            netResult.setObject(trailList);
        }

        return netResult;
    }

    /**
     * Fetches one trail. The returned TrailVO is a fresh copy, while saveTrail writes the same
     * data into the search cache, where sequence 0 applies only if the trail was not cached yet.
     */
    public NetResult<TrailVO> getTrailDetail(long trailId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailListCollectorInfo collector = new TrailListCollectorInfo();
        TrailRequest request = new TrailRequest(trailId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<TrailVO> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            TrailVO trailVO = new TrailVO();
            collector.copyTo(trailVO);
            saveTrail(collector, 0);
            netResult.setObject(trailVO);
        }
        return netResult;
    }

    /**
     * Replaces all cached trail crowds with the server list on success.
     */
    public NetResult<List<BaseTrailCrowd>> getTrailCrowds() {
        TrailCrowdCollector collector = new TrailCrowdCollector();
        TrailCrowdsRequest request = new TrailCrowdsRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        NetResult<List<BaseTrailCrowd>> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            List<BaseTrailCrowd> crowdList = new ArrayList<BaseTrailCrowd>();
            collector.copyTo(crowdList);

            TrailCrowdDaoImpl.getInstance().removeAll(BaseTrailCrowd.class);
            TrailCrowdDaoImpl.getInstance().save(crowdList);

            netResult.setObject(crowdList);
        }

        return netResult;
    }

    /**
     * Replaces all cached trail tags with the server list on success.
     */
    public NetResult<List<TrailNewTag>> getTrailTags() {
        TagListCollector collector = new TagListCollector();
        TrailNewTagRequest request = new TrailNewTagRequest();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        NetResult<List<TrailNewTag>> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            List<TrailNewTag> tagList = new ArrayList<TrailNewTag>();
            collector.copyToTrailTag(tagList);

            TrailNewTagDaoImpl.getInstance().removeAll(TrailNewTag.class);
            TrailNewTagDaoImpl.getInstance().save(tagList);

            netResult.setObject(tagList);
        }

        return netResult;
    }

    /**
     * Deletes a batch of notices on the server only. The auth-error hook runs on a forbidden
     * status, and the local message cache is left as is.
     */
    public NetResult<String> deleteNotice(List<Long> noticeIds) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        DeleteNoticeRequest request = new DeleteNoticeRequest(noticeIds, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Loads the visited trails of a user with the same pattern as getWished. The result is always
     * the user's cached list, even after a failed request.
     */
    public NetResult<List<Visited>> getVisiteds(long userId, int mPage, int mPageSize) {
        TrailListCollector collector = new TrailListCollector();
        VisitedListRequest request = new VisitedListRequest(userId, mPage, mPageSize);

        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<List<Visited>> netResult = convert2NetResult(response);
        List<Visited> list = new ArrayList<Visited>();
        if (netResult.isSuccess()) {
            if (mPage == 1) {
                TrailVisitedDaoImpl.getInstance().deleteByUserId(userId);
            }

            List<TrailListCollectorInfo> collectorInfos = collector.getTrails();
            for (TrailListCollectorInfo trailListCollectorInfo : collectorInfos) {
                Visited visited = new Visited();
                trailListCollectorInfo.copyToVisited(visited, userId);
                list.add(visited);
            }

            TrailVisitedDaoImpl.getInstance().sync(list);
        }
        list = TrailVisitedDaoImpl.getInstance().getTrails(userId);
        netResult.setObject(list);
        return netResult;
    }

    /**
     * Fetches trails related to a trail and returns them without caching.
     */
    public NetResult<List<TrailVO>> getRelateTrails(long trailId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailListCollector collector = new TrailListCollector();
        RelatedTrailListRequest request = new RelatedTrailListRequest(accessToken, trailId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<TrailVO>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<TrailListCollectorInfo> trails = collector.getTrails();
            List<TrailVO> list = new ArrayList<TrailVO>();
            for (int i = 0; i < trails.size(); i++) {
                TrailListCollectorInfo info = trails.get(i);
                TrailVO trailVO = null;
                trailVO = info.copyTo(trailVO);

                list.add(trailVO);
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Fetches any user's profile with the current user's token and upserts it by server id through
     * a generic DbHelper. Viewing another user's profile therefore caches it as well.
     */
    public NetResult<Profile> getProfileInfo(long userId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        UserCollector collector = new UserCollector();
        ProfileInfoRequest request = new ProfileInfoRequest(userId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<Profile> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            Profile profile = new Profile();
            profile = collector.copy2Profile(profile);
            new DbHelper<Profile>().createOrUpdateByServerId(profile);
            netResult.setObject(profile);
        }
        return netResult;
    }

    /**
     * Fetches one advertisement, caches it by server id, and returns the stored object.
     */
    public NetResult<Advertisement> getAdvertisementInfo(long advertisementId) {
        AdvertisementListCollectorInfo collector = new AdvertisementListCollectorInfo();
        AdvertisementRequest request = new AdvertisementRequest(advertisementId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<Advertisement> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            Advertisement advertisement = new Advertisement();
            advertisement = collector.copyTo(advertisement);
            AdvertisementDaoImpl.getInstance().createOrUpdateByServerId(advertisement);
            netResult.setObject(advertisement);
        }
        return netResult;
    }

    /**
     * Fetches counts of new items since the given sync times. A traveler sends an empty token;
     * other roles send the current user's token. The new counts are added to the stored totals,
     * saved, and returned.
     */
    public NetResult<NewTips> getNewTipsInfo(long lastSyncTime, long noticeSyncTime) {
        NewTipsCollector collector = new NewTipsCollector();
        String accessToken = "";
        if(HiKingApp.getRole() != HiKingApp.Role.TRAVLER){
            accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        }
        NewTipsRequest request = new NewTipsRequest(lastSyncTime, noticeSyncTime, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<NewTips> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            NewTips newTips = collector.getNewTips(null);

            NewTips lastNewTip = NewTipsDaoImpl.getInstance().getDefaultNewTips();
            if (lastNewTip != null) {
                // Counts accumulate with the stored tips, e.g. a stored trail count of 3 plus 2
                // new gives 5 saved and returned.
                newTips.setTrailCount(newTips.getTrailCount() + lastNewTip.getTrailCount());
                newTips.setTrailSpecialCount(newTips.getTrailSpecialCount() + lastNewTip.getTrailSpecialCount());
                newTips.setNoticeCount(newTips.getNoticeCount() + lastNewTip.getNoticeCount());
            }
            NewTipsDaoImpl.getInstance().saveNewTips(newTips);
            netResult.setObject(newTips);
        }
        return netResult;
    }

    /**
     * Loads the app configuration and refreshes the cached splash advertisement. It also starts
     * loading the splash picture so it is ready before it is shown.
     */
    public NetResult<AdvertisementSplash> getConfiguration() {
        ConfigCollector collector = new ConfigCollector();
        ConfigRequest request = new ConfigRequest();
        HttpResponse respose = new HttpResponse(collector);
        request.doRequest(respose, true);
        NetResult<AdvertisementSplash> netResult = convert2NetResult(respose);

        if (netResult.isSuccess()) {
            AdvertisementSplash advertisementSplash = new AdvertisementSplash();
            // The stored splash is cleared on every successful call. A reply without a splash ad
            // therefore leaves none cached and returns an empty AdvertisementSplash.
            AdvertisementSplashDaoImpl.getInstance().deleteAll();
            AdvertisementListCollectorInfo collectorInfo = collector.getSplash_ad();
            if (collectorInfo != null) {
                advertisementSplash = collectorInfo.copyTo(advertisementSplash);
                AdvertisementSplashDaoImpl.getInstance().create(advertisementSplash);
            }
            try {
                // Loads the splash picture through the image loader with a null listener, so
                // nothing is called back when it finishes.
                ImageLoader.getInstance().loadImage(advertisementSplash.getPictureUrl(), null);
            } catch (Exception e) {
               // preloading the splash image is best effort
            }
            netResult.setObject(advertisementSplash);
        }

        return netResult;
    }

    /**
     * Loads a page of the live plaza feed. Only type-1 items are kept; their travelog and posts
     * are synced into their own tables, and the kept items are synced into the plaza list.
     */
    public NetResult<List<PlazaLiveItem>> getPlazaLive(int pageIndex, int pageSize) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        PostLiveListCollector collector = new PostLiveListCollector();
        PostLiveRequest request = new PostLiveRequest(accessToken, pageIndex, pageSize);

        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<PlazaLiveItem>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<PostLiveListCollectorInfo> collectorPosts = collector.getBroadcasts();
            List<PlazaLiveItem> plazaLists = new ArrayList<PlazaLiveItem>();
            if (collectorPosts != null) {
                for (PostLiveListCollectorInfo info : collectorPosts) {
                    PlazaLiveItem plazaItem = info.copyTo(null);
                    // Items of any other type are dropped from both the cache and the result.
                    if (plazaItem.getType() == 1) {
                        PlazaTravelogVo logVo = plazaItem.getLogVo();
                        if (logVo != null) {
                            PlazaTravelogVoDaoImpl.getInstance().sync(logVo);
                            List<PlazaPostVo> listPosts = logVo.getPostVos();
                            if (listPosts != null && listPosts.size() != 0) {
                                PlazaPostVoDaoImpl.getInstance().syncPostLiveVo(listPosts);
                            }
                        }
                        plazaLists.add(plazaItem);
                    }
                }
                // The page-1 wipe runs after the loop and before the list sync, and only when the
                // reply carried a list.
                if (pageIndex == 1) {
                    PlazaLiveItemDaoImpl.getInstance().deleteAll();
                }
                PlazaLiveItemDaoImpl.getInstance().syncPlazaLiveItemList(plazaLists);
            }

            netResult.setObject(plazaLists);
        }
        return netResult;
    }

    /**
     * Loads a page of users that profileId follows and returns them without caching.
     */
    public NetResult<List<Follow>> getFollows(int pageIndex, int pageSize, long profileId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        FollowListCollector collector = new FollowListCollector();
        FollowListRequest request = new FollowListRequest(profileId, accessToken, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<Follow>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            List<com.briralix.op.hiker.http.collector.model.UserInfo> list = collector.getFollows();
            List<Follow> resultList = new ArrayList<Follow>();
            for (com.briralix.op.hiker.http.collector.model.UserInfo info : list) {
                Follow follow = info.copy2Follow();
                resultList.add(follow);
            }
            netResult.setObject(resultList);
        }
        return netResult;
    }

    /**
     * Loads a page of profileId's fans and returns them without caching; the fan collector exposes
     * them through getFollows.
     */
    public NetResult<List<Fan>> getFans(int pageIndex, int pageSize, long profileId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        FanListCollector collector = new FanListCollector();
        FanListRequest request = new FanListRequest(profileId, accessToken, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<Fan>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            List<com.briralix.op.hiker.http.collector.model.UserInfo> list = collector.getFollows();
            List<Fan> resultList = new ArrayList<Fan>();
            for (com.briralix.op.hiker.http.collector.model.UserInfo info : list) {
                Fan fan = info.copy2Fan();
                resultList.add(fan);
            }
            netResult.setObject(resultList);
        }
        return netResult;
    }

    /**
     * Follows a user on the server; the auth-error hook runs on a forbidden status.
     */
    public NetResult<String> follow(long profileId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        FollowRequest request = new FollowRequest(profileId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }

        return netResult;
    }

    /**
     * Unfollows a user on the server; the auth-error hook runs on a forbidden status.
     */
    public NetResult<String> cancelFollow(long profileId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        CancelFollowRequest request = new CancelFollowRequest(profileId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<String> netResult = convert2NetResult(response);
        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Creates a travelog on the server from a name and a client uuid. The new log is returned but
     * not cached.
     */
    public NetResult<UserTravelogVo> createTravelog(String name, String uuid) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailLogCollector collector = new TrailLogCollector();
        CreateTravelogRequest request = new CreateTravelogRequest(name, uuid, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<UserTravelogVo> netResult = convert2NetResult(response);

        if(netResult.isSuccess()){
            UserTravelogVo log = new UserTravelogVo();
            collector.copy2UserTravelLogVO(log);
            netResult.setObject(log);
        }else if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Fetches a travelog summary without an access token. The auth-error hook runs on a forbidden
     * status.
     */
    public NetResult<TravelogBriefVo> getTravelogBrief(long travelogId) {
        TrailLogCollector collector = new TrailLogCollector();
        GetTravelogBriefRequest request = new GetTravelogBriefRequest(travelogId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<TravelogBriefVo> netResult = convert2NetResult(response);

        if(netResult.isSuccess()){
            TravelogBriefVo log = collector.copy2LogBrief(null);
            netResult.setObject(log);
        }else if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }

        return netResult;
    }

    /**
     * Renames a travelog and changes its cover, returning the updated log without caching it.
     */
    public NetResult<UserTravelogVo> updateTravelog(String name, String cover, long travelogId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailLogCollector collector = new TrailLogCollector();
        UpdateTravelogRequest request = new UpdateTravelogRequest(travelogId, accessToken, name, cover);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<UserTravelogVo> netResult = convert2NetResult(response);

        if(netResult.isSuccess()){
            UserTravelogVo log = new UserTravelogVo();
            collector.copy2UserTravelLogVO(log);
            netResult.setObject(log);
        }else if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Deletes a travelog on the server; the local log cache is not changed here.
     */
    public NetResult<String> deleteTravelog(long travelogId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        DeleteTravelogRequest request = new DeleteTravelogRequest(accessToken, travelogId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }

        return netResult;
    }

    /**
     * Loads a user's travelogs. For the logged-in user's own list, the server list is merged with
     * locally unsynced logs. The merged list is both returned and written back through
     * syncAllTravelogs.
     */
    public NetResult<List<UserTravelogVo>> getUserTravelogVoList(long userId) {
        UserTravelogListRequest request = new UserTravelogListRequest(userId);
        TrailLogListCollector collector = new TrailLogListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);

        NetResult<List<UserTravelogVo>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            List<UserTravelogVo> list = new ArrayList<UserTravelogVo>();
            List<UserTravelogVo> localUnsyncList = null;

            // Unsynced local logs matter only when the list belongs to the logged-in user; for
            // other users the server list is used unchanged.
            if(HiKingApp.getProfileID().longValue() == userId){
                localUnsyncList = UserTravelogVoDaoImpl.getInstance().getLogByUnsync();
            }

            List<TrailLogListCollectorInfo> trailLogList = collector.getTrails();
            if (trailLogList != null) {
                for (TrailLogListCollectorInfo i : trailLogList) {
                    boolean needAdd = true;
                    UserTravelogVo userTravelogVo = new UserTravelogVo();
                    i.copy2UserTravelogVo(userTravelogVo,userId);
                    if(localUnsyncList != null){
                        for (UserTravelogVo localLog : localUnsyncList) {
                            // A local unsynced log with the same id wins. It is kept and takes
                            // only the server's fav, comment and browse counts.
                            if(localLog.getId().equals(userTravelogVo.getId())){
                                localLog.setFavCount(userTravelogVo.getFavCount());
                                localLog.setCommentCount(userTravelogVo.getCommentCount());
                                localLog.setBrowseCount(userTravelogVo.getBrowseCount());
                                list.add(localLog);
                                needAdd = false;
                                break;
                            }else if(localLog.getId()< 0 && !StrUtils.isEmpty(localLog.getUuid())&&localLog.getUuid().equals(userTravelogVo.getUuid())){
                                needAdd = false;
                                break;
                            }
                        }
                    }
                    if(needAdd){
                        list.add(userTravelogVo);
                    }
                }

                // All negative-id local logs go after the server list. Example: server ids 5 and 6
                // (6 with uuid u1) and local unsynced logs 5 and -1 (uuid u1) give local 5 with
                // server counts, then local -1.
                if(localUnsyncList != null){
                    for (UserTravelogVo localLog : localUnsyncList) {
                        if(localLog.getId()< 0){
                            list.add(localLog);
                        }
                    }
                }

            }
            netResult.setObject(list);
            // The merged list is saved for this user after it is set as the result.
            UserTravelogVoDaoImpl.getInstance().syncAllTravelogs(list,userId);
        }
        return netResult;
    }

    /**
     * Fetches a travelog and reconciles it with the cache. One branch merges server posts into
     * locally edited ones; the other writes the server copy over the cache. In both the returned
     * log carries the merged posts and the server counters.
     */
    public NetResult<UserTravelogVo> getTravelogDetailV2(long travelLogId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailLogCollector collector = new TrailLogCollector();
        TrailLogRequest request = new TrailLogRequest(accessToken, travelLogId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, false);
        NetResult<UserTravelogVo> netResult = convert2NetResult(response);

        if (netResult.isSuccess()) {
            UserTravelogVo log = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(travelLogId);

            if(log == null){
                log = new UserTravelogVo();
            }
            // The merge branch is taken only when the cached log's sync status is non-zero, the
            // user is not a traveler and the user owns the log. In that case local posts are
            // reconciled with the server's instead of being overwritten.
            if(log.getSyncStatus() != 0 && HiKingApp.getRole() != HiKingApp.Role.TRAVLER && log.getUserId() ==  HiKingApp.getProfileID().longValue()){
                List<PostLiveVo> listPost = PostLiveVoDaoImpl.getInstance().getPostByLogId(travelLogId);
                List<PostLiveVo> syncPost = new ArrayList<PostLiveVo>();

                UserTravelogVo resultLog = new UserTravelogVo();
                collector.copy2UserTravelLogVO(resultLog);
                // Post merging runs only when the server returned posts. Otherwise the cached
                // posts stay as they are and only the counters below change.
                if (resultLog.getPostLiveVos() != null && resultLog.getPostLiveVos().size() != 0) {
                    List<PostLiveVo> resultPosts = resultLog.getPostLiveVos();

                    if(listPost != null && listPost.size() != 0){
                        if(resultPosts != null && resultPosts.size() != 0){
                            List<PostLiveVo> deletePosts = new ArrayList<PostLiveVo>();
                            for (PostLiveVo localPost : listPost) {
                                boolean needToDelete = true;
                                for (PostLiveVo vo1 : resultPosts) {
                                    if(vo1.getId().equals(localPost.getId())){
                                        needToDelete = false;
                                        break;
                                    }
                                }

                                if(needToDelete){
                                    // Local posts missing on the server are deleted only when
                                    // their id is positive, so negative-id local posts are kept.
                                    if(localPost.getId()> 0){
                                        deletePosts.add(localPost);
                                    }
                                }
                            }
                            PostLiveVoDaoImpl.getInstance().deletePostListByServerId(deletePosts);
                        }else{
                            PostLiveVoDaoImpl.getInstance().deletePostListByServerId(listPost);
                        }
                        // Re-read after the deletions so the matching below works on the surviving
                        // rows.
                        listPost = PostLiveVoDaoImpl.getInstance().getPostByLogId(travelLogId);
                    }

                    // Walks server posts from the end so that remove(i) does not shift entries
                    // still to be visited. Each matched server post is removed, leaving only posts
                    // with no local counterpart.
                    for(int i = resultPosts.size() - 1 ; i >= 0 ; i--){
                        PostLiveVo post = resultPosts.get(i);
                        for (PostLiveVo localPost : listPost) {
                            if(post.getId().equals(localPost.getId())){
                                // The size check stops a second remove at i when another local
                                // post matches after the server post was already removed from the
                                // last position.
                                if(i < resultPosts.size()){
                                    // Only local posts with sync status 0 take the server's text,
                                    // place, date and counters. Other local posts keep their own
                                    // values.
                                    if(localPost.getSyncStatus()  ==  0){
                                        localPost.setAddress(post.getAddress());
                                        localPost.setCommentCount(post.getCommentCount());
                                        localPost.setCreatedDate(post.getCreatedDate());
                                        localPost.setDescription(post.getDescription());
                                        localPost.setFavCount(post.getFavCount());
                                        localPost.setLat(post.getLat());
                                        localPost.setLng(post.getLng());
                                        localPost.setLocation(post.getLocation());
                                        syncPost.add(localPost);
                                    }
                                    resultPosts.remove(i);
                                }
                            }else if(localPost.getId()< 0){
                                // A negative-id local post with the same uuid is the local
                                // counterpart. It adopts the server id, its first photo is
                                // re-pointed to that id, and it is queued for saving.
                                if(i < resultPosts.size() && !StrUtils.isEmpty(localPost.getUuid())&&localPost.getUuid().equals(post.getUuid())){
                                    localPost.setId(post.getId());
                                    if(localPost.getPhotos() != null && localPost.getPhotos().size() > 0){
                                        localPost.getPhotos().get(0).setPostId(post.getId());
                                    }
                                    syncPost.add(localPost);
                                    resultPosts.remove(i);
                                }
                            }
                        }
                    }

                    // Server posts still left are new to the device. They are appended to the
                    // returned list and queued for saving.
                    if(resultPosts.size() !=0){
                        listPost.addAll(resultPosts);
                        syncPost.addAll(resultPosts);
                    }
                    PostLiveVoDaoImpl.getInstance().syncLocalPostLiveVo(syncPost);
                }
                log.setCommentCount(resultLog.getCommentCount());
                log.setBrowseCount(resultLog.getBrowseCount());
                log.setFav(resultLog.isFav());
                log.setFavCount(resultLog.getFavCount());
                log.setPostLiveVos(listPost);
                // The photo count, total days and start date from updateLogDuration are applied
                // only when it returns a log.
                UserTravelogVo updatedLog = UserTravelogVoDaoImpl.getInstance().updateLogDuration(travelLogId);
                if(updatedLog != null){
                    log.setPhotoNumber(updatedLog.getPhotoNumber());
                    log.setTotalDays(updatedLog.getTotalDays());
                    log.setStartDate(updatedLog.getStartDate());
                }

            }else{
                // Direct branch: the server copy is written onto the cached log, or onto a new one
                // when none was cached.
                collector.copy2UserTravelLogVO(log);
                // For the owner, a post whose first photo path is a non-empty local path (not
                // starting with http) that still exists gets sync status 1, and so does the log. A
                // stored log with that status takes the merge branch on the next call.
                if(HiKingApp.getRole() != HiKingApp.Role.TRAVLER && log.getPostLiveVos() != null && log.getCreatedBy()!= null && log.getCreatedBy().getId() != null && log.getCreatedBy().getId().equals(HiKingApp.getProfileID())){
                    for (PostLiveVo post : log.getPostLiveVos()) {
                        if(post.getPhotos() != null && post.getPhotos().size() != 0){
                            String imageUrl = post.getPhotos().get(0).getPicture();
                            if(!StrUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")){
                                if(FileUtil.isFileExists(imageUrl)){
                                    post.setSyncStatus(1);
                                    log.setSyncStatus(1);
                                }
                            }
                        }
                    }
                }
                // Cached posts absent from the reply are deleted, or all of them when the reply
                // has none; negative ids are not spared here.
                List<PostLiveVo> localPosts = PostLiveVoDaoImpl.getInstance().getPostByLogId(travelLogId);
                if(localPosts != null && localPosts.size() !=0){
                    if(log.getPostLiveVos() != null && log.getPostLiveVos().size() != 0){
                        List<PostLiveVo> resultPosts = log.getPostLiveVos();
                        List<PostLiveVo> deletePosts = new ArrayList<PostLiveVo>();
                        for (PostLiveVo localPost : localPosts) {
                            boolean needToDelete = true;
                            for (PostLiveVo vo1 : resultPosts) {
                                if(vo1.getId().equals(localPost.getId())){
                                    needToDelete = false;
                                    break;
                                }
                            }

                            if(needToDelete){
                                deletePosts.add(localPost);
                            }
                        }
                        PostLiveVoDaoImpl.getInstance().deletePostListByServerId(deletePosts);
                    }else{
                        PostLiveVoDaoImpl.getInstance().deletePostListByServerId(localPosts);
                    }
                }

                // Saves the log, then its posts, so the cache matches the server copy returned
                // below.
                UserTravelogVoDaoImpl.getInstance().sync(log);

                if(log.getPostLiveVos() != null){
                    PostLiveVoDaoImpl.getInstance().syncPostLiveVo(log.getPostLiveVos());
                }
            }

            netResult.setObject(log);
        }
        return netResult;
    }

    /**
     * Sends the given log string as a new post and returns the travelog from the reply without
     * caching it.
     */
    public NetResult<UserTravelogVo> addPost(String log) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        TrailLogCollector collector = new TrailLogCollector();
        PostAddRequest request = new PostAddRequest(log, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<UserTravelogVo> netResult = convert2NetResult(response);

        if (response.isSuccess()) {
            UserTravelogVo logVo = collector.copy2UserTravelLogVO(null);
            netResult.setObject(logVo);
        }
        return netResult;
    }

    /**
     * Loads a page of a user's favorite posts and returns them without caching.
     */
    public NetResult<List<PostLiveVo>> getFavoritePostLive(long userId, int pageIndex, int pageSize) {
        FavoritePostCollector collector = new FavoritePostCollector();
        FavoritePostListRequest request = new FavoritePostListRequest(userId, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        NetResult<List<PostLiveVo>> netResult = convert2NetResult(response);

        if (response.isSuccess()) {
            List<PostLiveCollectorInfo> collectorPosts = collector.getPosts();
            List<PostLiveVo> posts = new ArrayList<PostLiveVo>();
            if (collectorPosts != null) {
                for (PostLiveCollectorInfo info : collectorPosts) {
                    posts.add(info.copyTo(null));
                }
            }
            netResult.setObject(posts);
        }
        return netResult;
    }

    /**
     * Creates a post from JSON and a client uuid. On success the object is never null; an empty
     * PostLiveVo is returned when the reply has no post.
     */
    public NetResult<PostLiveVo> createPost(String postJson, String uuid) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        PostCollector collector = new PostCollector();
        PostCreateRequest request = new PostCreateRequest(postJson, accessToken, uuid);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<PostLiveVo> netResult = convert2NetResult(response);

        if (response.isSuccess()) {
            PostLiveCollectorInfo collectorPosts = collector.getPost();
            PostLiveVo postVo = new PostLiveVo();
            if (collectorPosts != null) {
                collectorPosts.copyTo(postVo);
            }
            netResult.setObject(postVo);
        }
        return netResult;
    }

    /**
     * Updates a post from JSON with the same empty-object rule as createPost.
     */
    public NetResult<PostLiveVo> updatePost(long postId,String postJson, String uuid) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        PostCollector collector = new PostCollector();
        PostUpdateRequest request = new PostUpdateRequest(postId,postJson, accessToken,uuid);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<PostLiveVo> netResult = convert2NetResult(response);

        if (response.isSuccess()) {
            PostLiveCollectorInfo collectorPosts = collector.getPost();
            PostLiveVo postVo = new PostLiveVo();
            if (collectorPosts != null) {
                collectorPosts.copyTo(postVo);
            }
            netResult.setObject(postVo);
        }
        return netResult;
    }

    /**
     * Deletes a post on the server only; the auth-error hook runs on a forbidden status.
     */
    public NetResult<String> deletePost(long postId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        DeletePostRequest request = new DeletePostRequest(accessToken, postId);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);

        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Fetches one post without a token or caching, returning an empty PostLiveVo when the reply
     * has none.
     */
    public NetResult<PostLiveVo> getPostDetail(long postId) {
        PostCollector collector = new PostCollector();
        PostDetailRequest request = new PostDetailRequest(postId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<PostLiveVo> netResult = convert2NetResult(response);

        if (response.isSuccess()) {
            PostLiveCollectorInfo collectorPosts = collector.getPost();
            PostLiveVo postVo = new PostLiveVo();
            if (collectorPosts != null) {
                collectorPosts.copyTo(postVo);
            }
            netResult.setObject(postVo);
        }
        return netResult;
    }

    /**
     * Sends profile changes to the server. The stored local profile is not updated here.
     */
    public NetResult<String> updateProfile(String avatar,String nickname,String gender,long provinceCode, long cityCode,long districtCode,String location) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        UpdateProfileRequest request = new UpdateProfileRequest(accessToken,avatar,nickname,gender,provinceCode,cityCode,districtCode,location);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Hook called after forbidden replies and after any failed unregister. Its body here is empty,
     * so it has an effect only when a subclass overrides it.
     */
    protected void notifyAuthErrorSendCallBack() {

    }

    /**
     * Reports a travelog, or a post within it, on the server; the auth-error hook runs on a
     * forbidden status.
     */
    public NetResult<String> reportTravelLog(long travelogId,long postId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        TravelLogReportRequest request = new TravelLogReportRequest(travelogId, accessToken,postId);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if(netResult.isForbidden()){
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Loads a page of the user's activity orders with the caller-supplied token. The orders are
     * mapped one to one and returned without being cached.
     */
    public NetResult<List<OrderJoined>> getJoinedOrdered(String accessToken, long userId, int page, int pageSize) {
        OrderListCollector collector = new OrderListCollector();
        JoinedActivityListRequest request = new JoinedActivityListRequest(accessToken, userId, page, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<OrderJoined>> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            if (page == 1) {
                ActivityCollectedDaoImpl.getInstance().deleteByUserId(userId);
            }
            List<OrderListCollectorInfo> orders = collector.getOrders();
            List<OrderJoined> list = new ArrayList<OrderJoined>();
            for (int i = 0; i < orders.size(); i++) {
                OrderListCollectorInfo info = orders.get(i);
                OrderJoined order = new OrderJoined();
                info.copyTo(order);
                list.add(order);
            }
            netResult.setObject(list);

        }
        return netResult;
    }

    /**
     * Sends a scanned channel name and a travelog id so the travelog can be opened on the named
     * channel. Only the status is returned.
     */
    public NetResult<String> sendQrScanToPC(long travelogId, String channelName) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        PCEditTravelogRequest request = new PCEditTravelogRequest(travelogId, channelName, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }

        return netResult;
    }

    /**
     * Fetches the registration details of an order and returns them without caching.
     */
    public NetResult<ActivityRegInfoVo> getActivityRegInfo(long orderId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        GetRegActivityRequest request = new GetRegActivityRequest(orderId, accessToken);
        ActivityRegInfoCollector collector = new ActivityRegInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        NetResult<ActivityRegInfoVo> netResult = convert2NetResult(response);
        if ((netResult != null) && (netResult.isSuccess())) {
            ActivityRegInfoVo activityRegInfo = collector.copyTo(null);
            netResult.setObject(activityRegInfo);
        }
        return netResult;
    }

    /**
     * Loads the current user's saved contact people. The object is set only when the reply has a
     * contact list, and nothing is cached.
     */
    public NetResult<List<ContactPeople>> getContactPeople() {
        ContactPeopleCollector collector = new ContactPeopleCollector();
        GetContactPeopleRequest request = new GetContactPeopleRequest(HiKingApp.getProfileID(),
                HiKingApp.getAccessToken(HiKingApp.getProfileID()));
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<ContactPeople>> netResult = convert2NetResult(response);

        if (netResult.isSuccess() && collector.getContacts() != null) {
            List<ContactPeopleCollectorInfo> contacts = collector.getContacts();
            List<ContactPeople> list = new ArrayList<ContactPeople>();

            for (int i = 0; i < contacts.size(); i++) {
                ContactPeopleCollectorInfo info = contacts.get(i);
                ContactPeople contactPeople = new ContactPeople();
                info.copyTo(contactPeople);
                list.add(contactPeople);
            }
            netResult.setObject(list);
        }
        return netResult;
    }

    /**
     * Deletes a contact person, sending the current profile id instead of a token. The auth-error
     * hook runs on a forbidden status.
     */
    public NetResult<String> deleteContactPeople(long contactId) {
        DeleteContactPeopleRequest request = new DeleteContactPeopleRequest(contactId, HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }

        return netResult;
    }

    /**
     * Registers a list of contact people for an activity on the current user's behalf.
     */
    public NetResult<String> sendRegisterActivityContact(String activityId, List<ContactPeople> contacts) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityMulitiRegRequest request = new ActivityMulitiRegRequest(activityId, accessToken, HiKingApp.getProfileID(), contacts);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Saves a contact person on the server and returns the stored contact from the reply. The
     * auth-error hook runs on a forbidden status.
     */
    public NetResult<ContactPeople> addActivityContact(long userId, String name, String cardId, String phone, String gender, long contactId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        ActivityAddContactRequest request = new ActivityAddContactRequest(userId, accessToken, name, cardId, phone, gender, contactId);
        ContactPeopleEditCollector collector = new ContactPeopleEditCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<ContactPeople> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            ContactPeople contact = collector.getResult().copyTo(null);
            netResult.setObject(contact);
        } else if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }


    /**
     * Loads a page of BBS posts for a trail and category. The result is always the full cached
     * list for that trail and category after the update.
     */
    public NetResult<List<BBSVO>> getBBSList(long trailId, long bbsCatId, int pageIndex, int pageSize) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BBSListCollector collector = new BBSListCollector();
        BBSListRequest request = new BBSListRequest(accessToken, trailId, bbsCatId, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<BBSVO>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<BBSListCollectorInfo> collectorPosts = collector.getPosts();
            List<BBSVO> bbsvos = new ArrayList<BBSVO>();
            if (collectorPosts != null) {
                for (BBSListCollectorInfo postInfo : collectorPosts) {
                    bbsvos.add(postInfo.copyTo((BBSVO) null));
                }
            }
            boolean isFirstPage = false;
            if(pageIndex == 1){
                isFirstPage = true;
            }
            // A non-empty page is saved along with whether it is page 1. An empty page 1 clears
            // the cached posts for the trail and category; an empty later page changes nothing.
            if(bbsvos.size() > 0 ){
                BBSDaoImpl.getInstance().saveBBSList(bbsvos, isFirstPage);
            }else if(isFirstPage){
                BBSDaoImpl.getInstance().deleteBBSByTrailId(trailId, bbsCatId);
            }

            netResult.setObject(BBSDaoImpl.getInstance().getBBSByTrailId(trailId, bbsCatId));
        }
        return netResult;
    }

    /**
     * Loads a page of comments for a BBS post with the same rules as getBBSList. It returns the
     * full cached comment list for the post.
     */
    public NetResult<List<BBSDetailComment>> getBBSComment(long bbsId, int page, int pageSize) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BBSCommentRequest request = new BBSCommentRequest(bbsId, page, pageSize, accessToken);
        CommentListCollector collector = new CommentListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<BBSDetailComment>> result = convert2NetResult(response);

        if (response.isSuccess()) {
            List<CommentInfo> models = collector.getComments();
            List<BBSDetailComment> list = new ArrayList<BBSDetailComment>();
            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (CommentInfo info : models) {
                    BBSDetailComment comment = info.copyTo(new BBSDetailComment());
                    comment.setBbsId(bbsId);
                    list.add(comment);
                }
            }
            boolean isFirstPage = false;
            if (page == 1) {
                isFirstPage = true;
            }
            if (list.size() > 0) {
                BBSDetailCommentDaoImpl.getInstance().syncComment(list, isFirstPage);
            } else if (isFirstPage) {
                BBSDetailCommentDaoImpl.getInstance().removeCommentsByBBSId(bbsId);
            }
            result.setObject(BBSDetailCommentDaoImpl.getInstance().queryCommentsByBBSId(bbsId));
        }
        return result;
    }

    /**
     * Loads the BBS categories for a trail and returns them without caching.
     */
    public NetResult<List<BBSCat>> getBBSCat(long trailId) {

        TrailDetailExperienceListRequest request = new TrailDetailExperienceListRequest(trailId);
        TrailDetailExperienceListCollector collector = new TrailDetailExperienceListCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<List<BBSCat>> result = convert2NetResult(response);
        if (response.isSuccess()) {
            List<BBSCatInfo> models = collector.getBbs();
            List<BBSCat> list = new ArrayList<BBSCat>();
            if (!CollectionUtil.isCollectionEmpty(models)) {
                for (BBSCatInfo info : models) {
                    BBSCat bbsCat = info.copyTo(new BBSCat());
                    list.add(bbsCat);
                }

            }
            result.setObject(list);
        }
        return result;
    }

    /**
     * Reports a BBS post on the server; the auth-error hook runs on a forbidden status.
     */
    public NetResult<String> reportTrailBBS(long bbsId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        TrailBBSReportRequest request = new TrailBBSReportRequest(bbsId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Deletes a BBS post. On success it is removed from all four BBS caches; the favorite cache
     * only for the current user.
     */
    public NetResult<String> deleteTrailBBS(long bbsId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        TrailBBSDeleteRequest request = new TrailBBSDeleteRequest(bbsId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        if(netResult.isSuccess()){
            BBSDaoImpl.getInstance().removeByBBSId(bbsId);
            BBSDetailDaoImpl.getInstance().removeByBBSId(bbsId);
            UserBBSDaoImpl.getInstance().removeByBBSId(bbsId);
            UserFavoriteBBSDaoImpl.getInstance().removeByBBSId(bbsId, HiKingApp.getProfileID());
        }
        return netResult;
    }

    /**
     * Posts a comment on a BBS post. When the reply echoes the comment, the post's comment counter
     * is updated in each of the four BBS caches. The comment is returned with the local creator.
     */
    public NetResult<BBSDetailComment> sendBBSComment(long bbsId, String comment, long parentId) {
        long userId = HiKingApp.getProfileID();
        String accessToken = HiKingApp.getAccessToken(userId);
        SendBBSCommentRequest bbsCommentRequest = new SendBBSCommentRequest(bbsId, comment, parentId, accessToken);
        CommentCollector collector = new CommentCollector();
        HttpResponse response = new HttpResponse(collector);
        bbsCommentRequest.doRequest(response, true);

        NetResult<BBSDetailComment> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            if (collector.getComment() != null) {
                BBSDetailComment commentInfo = collector.getComment().copyTo((BBSDetailComment) null);
                commentInfo.setBbsId(bbsId);
                ProfileVO createdBy = genLoginUserProfileVo(userId);
                commentInfo.setCreatedBy(createdBy);
                netResult.setObject(commentInfo);
                // The created date is a Date here, and dividing getTime by 1000 gives seconds for
                // the DAOs, e.g. 12000 ms gives 12.
                long orderDate = commentInfo.getCreatedDate().getTime()/1000;
                // Each comment table gets a row only when its matching addCommentCount returns
                // true. A comment row is therefore written only beside caches whose counter
                // changed.
                if(BBSDetailDaoImpl.getInstance().addCommentCount(bbsId, 1, orderDate)){
                    BBSDetailCommentDaoImpl.getInstance().createOrUpdateByServerId(commentInfo);
                }
                if(BBSDaoImpl.getInstance().addCommentCount(bbsId, 1, orderDate)){
                    BBSComment bbsComment =  collector.getComment().copyTo((BBSComment) null);
                    bbsComment.setBbsId(bbsId);
                    bbsComment.setCreatedBy(createdBy);
                    BBSCommentDaoImpl.getInstance().createOrUpdateByServerId(bbsComment);
                }

                if(UserBBSDaoImpl.getInstance().addCommentCount(bbsId, 1, orderDate)){
                    UserBBSComment userBBSComment = collector.getComment().copyTo((UserBBSComment) null);
                    userBBSComment.setBbsId(bbsId);
                    userBBSComment.setCreatedBy(createdBy);
                    UserBBSCommentDaoImpl.getInstance().createOrUpdateByServerId(userBBSComment);
                }

                if(UserFavoriteBBSDaoImpl.getInstance().addCommentCount(bbsId, 1, orderDate)){
                    UserFavoriteBBSComment  userFavoriteBBSComment = collector.getComment().copyTo((UserFavoriteBBSComment) null);
                    userFavoriteBBSComment.setBbsId(bbsId);
                    userFavoriteBBSComment.setCreatedBy(createdBy);
                    UserFavoriteBBSCommentDaoImpl.getInstance().createOrUpdateByServerId(userFavoriteBBSComment);
                }
            }
        }
        return netResult;
    }

    /**
     * Deletes a BBS comment. On success each of the four caches loses one from the post's count,
     * with order date 0, and drops the comment from its comment table.
     */
    public NetResult<String> deleteBBSComment(long bbsId, long bbsCommentId) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BaseCollector collector = new BaseCollector();
        TrailBBSCommentDeleteRequest request = new TrailBBSCommentDeleteRequest(bbsCommentId, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<String> netResult = convert2NetResult(response);
        if (netResult.isSuccess()) {
            BBSDetailDaoImpl.getInstance().addCommentCount(bbsId, -1, 0);
            BBSDetailCommentDaoImpl.getInstance().removeCommentByCommentId(bbsCommentId);

            BBSDaoImpl.getInstance().addCommentCount(bbsId, -1, 0);
            BBSCommentDaoImpl.getInstance().removeCommentByCommentId(bbsCommentId);

            UserBBSDaoImpl.getInstance().addCommentCount(bbsId, -1, 0);
            UserBBSCommentDaoImpl.getInstance().removeCommentByCommentId(bbsCommentId);

            UserFavoriteBBSDaoImpl.getInstance().addCommentCount(bbsId, -1, 0);
            UserFavoriteBBSCommentDaoImpl.getInstance().removeCommentByCommentId(bbsCommentId);

        }else if (netResult.isForbidden()) {
            notifyAuthErrorSendCallBack();
        }
        return netResult;
    }

    /**
     * Fetches one BBS post, returns it and saves it into the detail cache. The reply's post is
     * used without a null check, so a successful reply must carry one.
     */
    public NetResult<BBSDetail> getBBSDetail(long bbsId) {
        long userId = HiKingApp.getProfileID();
        String accessToken = HiKingApp.getAccessToken(userId);
        BBSDetailRequest request = new BBSDetailRequest(accessToken, bbsId);
        BBSDetailCollector collectorInfo = new BBSDetailCollector();
        HttpResponse response = new HttpResponse(collectorInfo);
        request.doRequest(response, true);
        NetResult<BBSDetail> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            BBSListCollectorInfo collector = collectorInfo.getPost();
            BBSDetail bbsDetail = collector.copyTo((BBSDetail)null);
            netResult.setObject(bbsDetail);
            BBSDetailDaoImpl.getInstance().saveBBS(bbsDetail);
        }
        return netResult;
    }

    /**
     * Loads a page of a user's own BBS posts with the same page-1 and empty-page rules as
     * getBBSList. It returns the user's full cached list.
     */
    public NetResult<List<UserBBS>> getUserBBSList(long userId, int pageIndex, int pageSize) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BBSListCollector collector = new BBSListCollector();
        UserBBSListRequest request = new UserBBSListRequest(accessToken, userId, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<UserBBS>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<BBSListCollectorInfo> collectorPosts = collector.getPosts();
            List<UserBBS> bbsvos = new ArrayList<UserBBS>();
            if (collectorPosts != null) {
                for (BBSListCollectorInfo postInfo : collectorPosts) {
                    bbsvos.add(postInfo.copyTo((UserBBS) null));
                }
            }
            boolean isFirstPage = false;
            if(pageIndex == 1){
                isFirstPage = true;
            }
            if(bbsvos.size() > 0 ){
                UserBBSDaoImpl.getInstance().saveBBSList(bbsvos, isFirstPage);
            }else if(isFirstPage){
                UserBBSDaoImpl.getInstance().deleteBBSByUserId(userId);
            }

            netResult.setObject(UserBBSDaoImpl.getInstance().getBBSByUserId(userId));
        }
        return netResult;
    }

    /**
     * Loads a page of a user's favorite BBS posts. Each one is tagged with userId, so the per-user
     * clear and query below find them.
     */
    public NetResult<List<UserFavoriteBBS>> getUserFavoriteBBSList(long userId, int pageIndex, int pageSize) {
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BBSListCollector collector = new BBSListCollector();
        UserFavoriteBBSListRequest request = new UserFavoriteBBSListRequest(accessToken, userId, pageIndex, pageSize);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        NetResult<List<UserFavoriteBBS>> netResult = convert2NetResult(response);
        if (response.isSuccess()) {
            List<BBSListCollectorInfo> collectorPosts = collector.getPosts();
            List<UserFavoriteBBS> bbsvos = new ArrayList<UserFavoriteBBS>();
            if (collectorPosts != null) {
                for (BBSListCollectorInfo postInfo : collectorPosts) {
                    UserFavoriteBBS userFavoriteBBS = new UserFavoriteBBS();
                    postInfo.copyTo(userFavoriteBBS);
                    userFavoriteBBS.setUserId(userId);
                    bbsvos.add(userFavoriteBBS);
                }
            }
            boolean isFirstPage = false;
            if(pageIndex == 1){
                isFirstPage = true;
            }
            if(bbsvos.size() > 0 ){
                UserFavoriteBBSDaoImpl.getInstance().saveBBSList(bbsvos, isFirstPage);
            }else if(isFirstPage){
                UserFavoriteBBSDaoImpl.getInstance().deleteBBSByUserId(userId);
            }

            netResult.setObject(UserFavoriteBBSDaoImpl.getInstance().getBBSByUserId(userId));
        }
        return netResult;
    }

    /**
     * Creates a BBS post. Category, trail, title, content and pictures go into a
     * CreateBBSCollector, which is serialized to JSON and sent. On success the created post is
     * cached in three tables.
     */
    public NetResult<BBSVO> createBBS(BaseBBS bbs , List<TravelogImageSelectPhoto> images) {

        CreateBBSCollector createBBSCollector = new CreateBBSCollector();
        createBBSCollector.setBbs_catid(bbs.getCatId());
        createBBSCollector.setTrail_id(bbs.getTrailId());
        createBBSCollector.setTitle(bbs.getTitle());
        createBBSCollector.setContent(bbs.getContent());

        List<PictureInfo> photos = new ArrayList<PictureInfo>();
        if (!CollectionUtil.isCollectionEmpty(images)) {



            for (TravelogImageSelectPhoto image : images) {
                PictureInfo photo = new PictureInfo();
                // Only images with a non-empty getQiniuPath value get a picture and size. Other
                // images are still added as empty PictureInfo entries, so the list has one entry
                // per image.
                if (!StrUtils.isEmpty(image.getQiniuPath())) {
                    photo.setPicture(image.getQiniuPath());
                    try {
                        // With inJustDecodeBounds set, decodeStream reads only the local file's
                        // header into outWidth and outHeight and allocates no pixels.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        InputStream is = new FileInputStream(image.getImagePath());
                        try {
                            BitmapFactory.decodeStream(is, null, options);
                        } finally {
                            // The finally block closes the stream even when decoding throws.
                            is.close();
                        }
                        photo.setWidth(options.outWidth);
                        photo.setHeight(options.outHeight);
                    } catch (Exception e) {
                        ;
                    }
                }
                photos.add(photo);
            }
        }
        createBBSCollector.setPictures(photos);

        Gson gson = new Gson();
        // Gson serializes the collector's fields into the request body.
        String postJson = gson.toJson(createBBSCollector);

        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        BBSCollector collector = new BBSCollector();
        BBSCreateRequest request = new BBSCreateRequest(postJson, accessToken);
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        NetResult<BBSVO> netResult = convert2NetResult(response);

        if (response.isSuccess()) {
            BBSListCollectorInfo info = collector.getPost();
            BBSVO bbsVo = new BBSVO();
            UserBBS userBBS = new UserBBS();
            BBSDetail bbsDetail = new BBSDetail();
            // On success the created post is copied into the BBS list, the user's BBS list and the
            // detail table, so all three caches hold it. A reply without a post leaves all three
            // unchanged and no object set.
            if (info != null) {
                info.copyTo(bbsVo);
                info.copyTo(userBBS);
                info.copyTo(bbsDetail);

                BBSDaoImpl.getInstance().saveBBS(bbsVo);
                UserBBSDaoImpl.getInstance().saveBBS(userBBS);
                BBSDetailDaoImpl.getInstance().saveBBS(bbsDetail);

                netResult.setObject(bbsVo);
            }
        }
        return netResult;
    }
}
