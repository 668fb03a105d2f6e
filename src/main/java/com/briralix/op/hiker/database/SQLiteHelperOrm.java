/*
 * Creates and migrates the app's local SQLite database "Hiking.db" through ORMLite, with each
 * model class mapped to one table. On a fresh install the Android open helper calls onCreate,
 * which builds every table in one pass. When the file's stored version is lower than
 * DATABASE_VERSION, the helper calls onUpgrade instead. onUpgrade starts at the case for the
 * stored version and falls through every later case, so the upgradeFromVn steps run in ascending
 * order until the schema is current. Each step drops and recreates tables (which empties them),
 * creates tables that are new in that version, or adds columns through addColumn, which swallows
 * its own errors.
 */
package com.briralix.op.hiker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.ActivityCat;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.model.ActivityHotArea;
import com.briralix.op.hiker.model.ActivityRegister;
import com.briralix.op.hiker.model.ActivityTag;
import com.briralix.op.hiker.model.ActivityType;
import com.briralix.op.hiker.model.ActivityTypeStatistics;
import com.briralix.op.hiker.model.Advertisement;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.model.AreaStatistics;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSDetail;
import com.briralix.op.hiker.model.BBSDetailCat;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.model.BBSDetailPhoto;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.Club;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Fan;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.model.InternalMessageAction;
import com.briralix.op.hiker.model.InternalMessageActionData;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.model.OrderJoined;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.PlazaLiveItem;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PlazaTravelogVo;
import com.briralix.op.hiker.model.PostActivityPhoto;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.PostLastIndex;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.ReadCount;
import com.briralix.op.hiker.model.TrailHotArea;
import com.briralix.op.hiker.model.TrailNewTag;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.TrailTopicMapping;
import com.briralix.op.hiker.model.TrailTopicType;
import com.briralix.op.hiker.model.TrailTrait;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.model.Travelog;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.UserBBS;
import com.briralix.op.hiker.model.UserBBSCat;
import com.briralix.op.hiker.model.UserBBSComment;
import com.briralix.op.hiker.model.UserBBSPhoto;
import com.briralix.op.hiker.model.UserFavoriteBBS;
import com.briralix.op.hiker.model.UserFavoriteBBSCat;
import com.briralix.op.hiker.model.UserFavoriteBBSComment;
import com.briralix.op.hiker.model.UserFavoriteBBSPhoto;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.model.vo.TrailAreaProvinceVO;
import com.briralix.op.hiker.model.vo.TrailAreaVO;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Both constructors pass the same file name, a null cursor factory and the same version. Whichever
 * one builds the helper, the platform compares the file's stored version with DATABASE_VERSION and
 * chooses onCreate or onUpgrade from that comparison.
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

    /**
     * Log tag, used only by the failure message in onCreate.
     */
    private static final String TAG = "SQLiteHelperOrm";

    /**
     * File name under the app's databases directory. Changing it would make the helper open a new
     * file through onCreate and leave the old file and its rows behind.
     */
    private static final String DATABASE_NAME = "Hiking.db";

    /**
     * Schema version stored in the database file. Raising it makes the platform call onUpgrade
     * with the stored value as oldVersion, so each raise needs a matching case there, and any new
     * table must also be listed in onCreate. For example, moving to 28 means adding a case 27 that
     * calls a new step before default.
     */
    private static final int DATABASE_VERSION = 27;

    /**
     * Uses the caller's Context; the null third argument keeps the default cursor factory.
     */
    public SQLiteHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Same setup as the other constructor, but the Context comes from HiKingApp.getContext()
     * instead of from the caller.
     */
    public SQLiteHelperOrm() {
        super(HiKingApp.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
     * (non-Javadoc)
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase,
     *      com.j256.ormlite.support.ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs only when no database file exists yet, so it must list every mapped class; a class
        // created only in an upgrade step would be missing on fresh installs. All creates share
        // one try, so the first SQLException stops the rest. Classes after the failing one get no
        // table, and the error is only printed and logged, not rethrown.
        try {
            TableUtils.createTable(connectionSource, Profile.class);
            TableUtils.createTable(connectionSource, ProfileVO.class);
            TableUtils.createTable(connectionSource, AreaStatistics.class);
            TableUtils.createTable(connectionSource, TrailVO.class);
            TableUtils.createTable(connectionSource, Wished.class);
            TableUtils.createTable(connectionSource, TrailScore.class);
            TableUtils.createTable(connectionSource, TravelogVo.class);
            TableUtils.createTable(connectionSource, TravelogRecommendVo.class);
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, TravelogCollected.class);
            TableUtils.createTable(connectionSource, Photo.class);
            TableUtils.createTable(connectionSource, CommendPhoto.class);
            // The three internal message classes are created in the same order as in
            // upgradeFromV3: action data first, the action next and the message itself last.
            TableUtils.createTable(connectionSource, InternalMessageActionData.class);
            TableUtils.createTable(connectionSource, InternalMessageAction.class);
            TableUtils.createTable(connectionSource, InternalMessage.class);
            TableUtils.createTable(connectionSource, Travelog.class);
            TableUtils.createTable(connectionSource, Club.class);
            TableUtils.createTable(connectionSource, Activity.class);
            TableUtils.createTable(connectionSource, ActivityType.class);
            TableUtils.createTable(connectionSource, ReadCount.class);
            TableUtils.createTable(connectionSource, ActivityComment.class);
            TableUtils.createTable(connectionSource, ActivityCollected.class);
            TableUtils.createTable(connectionSource, ActivityAreaStatistics.class);
            TableUtils.createTable(connectionSource, ActivityTypeStatistics.class);
            TableUtils.createTable(connectionSource, TrailUserScore.class);
            TableUtils.createTable(connectionSource, TrailTopicType.class);
            TableUtils.createTable(connectionSource, TrailTopicMapping.class);
            TableUtils.createTable(connectionSource, TrailTrait.class);
            TableUtils.createTable(connectionSource, BaseTrailCrowd.class);
            TableUtils.createTable(connectionSource, TrailHotArea.class);
            TableUtils.createTable(connectionSource, Visited.class);
            TableUtils.createTable(connectionSource, TrailScoreCrowd.class);
            TableUtils.createTable(connectionSource, ActivityHotArea.class);
            TableUtils.createTable(connectionSource, Advertisement.class);
            TableUtils.createTable(connectionSource, ActivityCat.class);
            TableUtils.createTable(connectionSource, ActivityRegister.class);
            TableUtils.createTable(connectionSource, AdvertisementSplash.class);
            TableUtils.createTable(connectionSource, Follow.class);
            TableUtils.createTable(connectionSource, Fan.class);
            TableUtils.createTable(connectionSource, UserTravelogVo.class);
            TableUtils.createTable(connectionSource, PostComment.class);
            TableUtils.createTable(connectionSource, PostLiveVo.class);
            TableUtils.createTable(connectionSource, PostPhoto.class);
            TableUtils.createTable(connectionSource, NewTips.class);
            TableUtils.createTable(connectionSource, PlazaLiveItem.class);
            TableUtils.createTable(connectionSource, PlazaTravelogVo.class);
            TableUtils.createTable(connectionSource, PlazaPostVo.class);
            TableUtils.createTable(connectionSource, PostActivityPhoto.class);
            TableUtils.createTable(connectionSource, PostLastIndex.class);
            TableUtils.createTable(connectionSource, TrailNewTag.class);
            TableUtils.createTable(connectionSource, ActivityTag.class);
            TableUtils.createTable(connectionSource, TrailAreaVO.class);
            TableUtils.createTable(connectionSource, TrailAreaProvinceVO.class);
            TableUtils.createTable(connectionSource, OrderJoined.class);
            // These sixteen BBS tables are the same set that upgradeFromV26 adds for databases
            // upgraded from version 26.
            TableUtils.createTable(connectionSource, BBSVO.class);
            TableUtils.createTable(connectionSource, BBSCat.class);
            TableUtils.createTable(connectionSource, BBSPhoto.class);
            TableUtils.createTable(connectionSource, BBSComment.class);
            TableUtils.createTable(connectionSource, BBSDetail.class);
            TableUtils.createTable(connectionSource, BBSDetailCat.class);
            TableUtils.createTable(connectionSource, BBSDetailPhoto.class);
            TableUtils.createTable(connectionSource, BBSDetailComment.class);
            TableUtils.createTable(connectionSource, UserBBS.class);
            TableUtils.createTable(connectionSource, UserBBSCat.class);
            TableUtils.createTable(connectionSource, UserBBSPhoto.class);
            TableUtils.createTable(connectionSource, UserBBSComment.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBS.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBSCat.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBSPhoto.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBSComment.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Create Table SQLException");
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     * com.j256.ormlite.support.ConnectionSource, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        // Cases fall through so every later upgrade step runs as well.
        switch (oldVersion) {
        // The version 2 step is written inline. It drops and recreates both travelog tables, which
        // discards their rows. Its catch only prints, so control continues into case 3 even after
        // a failure.
        case 2:
            // The true flag tells dropTable to ignore errors such as a missing table, so the drop
            // alone cannot abort the step. createTable then builds the table from the current
            // class definition.
            try {
                TableUtils.dropTable(connectionSource, TravelogVo.class, true);
                TableUtils.createTable(connectionSource, TravelogVo.class);
                TableUtils.dropTable(connectionSource, Travelog.class, true);
                TableUtils.createTable(connectionSource, Travelog.class);

            } catch (SQLException e) {
                e.printStackTrace();
            }
        case 3:
            // From here on each step is a separate method. An exception that a step does not catch
            // leaves onUpgrade and skips every later case.
            upgradeFromV3(database, connectionSource, oldVersion, newVersion);
        case 4:
            // upgradeFromV4 has no try, so an ALTER TABLE failure there ends the whole upgrade.
            upgradeFromV4(database, connectionSource, oldVersion, newVersion);
        case 5:
            upgradeFromV5(database, connectionSource, oldVersion, newVersion);
        case 6:
            upgradeFromV6(database, connectionSource, oldVersion, newVersion);
        case 7:
            upgradeFromV7(database, connectionSource, oldVersion, newVersion);
        case 8:
            upgradeFromV8(database, connectionSource, oldVersion, newVersion);
        case 9:
            upgradeFromV9(database, connectionSource, oldVersion, newVersion);
        case 10:
            upgradeFromV10(database, connectionSource, oldVersion, newVersion);
        case 11:
            upgradeFromV11(database, connectionSource, oldVersion, newVersion);
        case 12:
            upgradeFromV12(database, connectionSource, oldVersion, newVersion);
        case 13:
            upgradeFromV13(database, connectionSource, oldVersion, newVersion);
        case 14:
            upgradeFromV14(database, connectionSource, oldVersion, newVersion);
        case 15:
            upgradeFromV15(database, connectionSource, oldVersion, newVersion);
        case 16:
            upgradeFromV16(database, connectionSource, oldVersion, newVersion);
        case 17:
            upgradeFromV17(database, connectionSource, oldVersion, newVersion);
        case 18:
            upgradeFromV18(database, connectionSource, oldVersion, newVersion);
        // There is no case 19. A version 18 database runs upgradeFromV18 and then continues
        // directly into upgradeFromV20, while a stored version of 19 matches no case and reaches
        // default.
        case 20:
            upgradeFromV20(database, connectionSource, oldVersion, newVersion);
        case 21:
            upgradeFromV21(database, connectionSource, oldVersion, newVersion);
        case 22:
            upgradeFromV22(database, connectionSource, oldVersion, newVersion);
        case 23:
            upgradeFromV23(database, connectionSource, oldVersion, newVersion);
        case 24:
            upgradeFromV24(database, connectionSource, oldVersion, newVersion);
        // Example: a database at version 25 enters here, runs upgradeFromV25, falls into case 26
        // for upgradeFromV26, then reaches default and stops. A version 2 database instead runs
        // every step above and below.
        case 25:
            upgradeFromV25(database, connectionSource, oldVersion, newVersion);
        case 26:
            upgradeFromV26(database, connectionSource, oldVersion, newVersion);
        // A stored version without a case, such as 1 or 19, lands here directly and nothing
        // changes.
        default:
            break;
        }
    }

    /**
     * Adds the BBS tables and three columns, all inside one try. If any createTable throws, for
     * instance because its table already exists, the remaining creates and all three addColumn
     * calls are skipped. Failures inside addColumn are swallowed there and never reach this catch.
     */
    private void upgradeFromV26(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, BBSVO.class);
            TableUtils.createTable(connectionSource, BBSCat.class);
            TableUtils.createTable(connectionSource, BBSPhoto.class);
            TableUtils.createTable(connectionSource, BBSComment.class);
            TableUtils.createTable(connectionSource, BBSDetail.class);
            TableUtils.createTable(connectionSource, BBSDetailCat.class);
            TableUtils.createTable(connectionSource, BBSDetailPhoto.class);
            TableUtils.createTable(connectionSource, BBSDetailComment.class);
            TableUtils.createTable(connectionSource, UserBBS.class);
            TableUtils.createTable(connectionSource, UserBBSCat.class);
            TableUtils.createTable(connectionSource, UserBBSPhoto.class);
            TableUtils.createTable(connectionSource, UserBBSComment.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBS.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBSCat.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBSPhoto.class);
            TableUtils.createTable(connectionSource, UserFavoriteBBSComment.class);
            // These table names are literal lower-case strings and must match the tables ORMLite
            // made for the classes. A mismatch only prints a stack trace from inside addColumn.
            addColumn(database, "internalmessageactiondata", "id", "INTEGER");
            addColumn(database, "profile", "bbsPostCount", "INTEGER");
            addColumn(database, "profile", "favBBSPostCount", "INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Contains only column additions, so no try is needed: addColumn catches every failure itself.
     * Existing activity rows read NULL for periodRegNum until they are rewritten.
     */
    private void upgradeFromV25(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        addColumn(database, "internalmessageactiondata", "orderId", "INTEGER");
        addColumn(database, "activity", "periodRegNum", "INTEGER");
    }

    /**
     * Recreating Activity and ActivityCollected discards their stored rows. OrderJoined is created
     * only here and in onCreate, so on an upgraded database this plain create meets no existing
     * table.
     */
    private void upgradeFromV24(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Activity.class, true);
            TableUtils.createTable(connectionSource, Activity.class);
            TableUtils.dropTable(connectionSource, ActivityCollected.class, true);
            TableUtils.createTable(connectionSource, ActivityCollected.class);
            TableUtils.createTable(connectionSource, OrderJoined.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both trail area tables share one try, so if the first createTable throws, the second table
     * is not created.
     */
    private void upgradeFromV23(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, TrailAreaVO.class);
            TableUtils.createTable(connectionSource, TrailAreaProvinceVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates two new tables, then adds an isNew column to trailtopictype, whose table was created
     * by upgradeFromV9 or onCreate.
     */
    private void upgradeFromV22(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, TrailNewTag.class);
            TableUtils.createTable(connectionSource, ActivityTag.class);
            addColumn(database, "trailtopictype", "isNew", "INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both tables appear for the first time in this step, so plain creates are used without a
     * drop.
     */
    private void upgradeFromV21(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, PostActivityPhoto.class);
            TableUtils.createTable(connectionSource, PostLastIndex.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilding TravelogCollected replaces the three count columns that upgradeFromV18 added with
     * whatever the class now defines, and the stored rows are lost.
     */
    private void upgradeFromV20(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, TravelogCollected.class, true);
            TableUtils.createTable(connectionSource, TravelogCollected.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The largest step: it rebuilds many tables, adds the post, follow, fan and plaza tables, then
     * adds counter columns. The column additions come last in the same try, so any failing
     * createTable before them skips them. Follow, Fan, the Post tables and the Plaza tables are
     * plain creates, and each would throw if its table were already present.
     */
    private void upgradeFromV18(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, NewTips.class, true);
            TableUtils.createTable(connectionSource, NewTips.class);
            TableUtils.dropTable(connectionSource, TravelogRecommendVo.class, true);
            TableUtils.createTable(connectionSource, TravelogRecommendVo.class);
            TableUtils.createTable(connectionSource, PostPhoto.class);
            TableUtils.createTable(connectionSource, PostLiveVo.class);
            TableUtils.createTable(connectionSource, PostComment.class);
            TableUtils.createTable(connectionSource, Follow.class);
            TableUtils.createTable(connectionSource, Fan.class);
            TableUtils.createTable(connectionSource, UserTravelogVo.class);
            TableUtils.dropTable(connectionSource, TrailVO.class, true);
            TableUtils.createTable(connectionSource, TrailVO.class);
            TableUtils.dropTable(connectionSource, Wished.class, true);
            TableUtils.createTable(connectionSource, Wished.class);
            TableUtils.dropTable(connectionSource, Visited.class, true);
            TableUtils.createTable(connectionSource, Visited.class);
            TableUtils.dropTable(connectionSource, InternalMessageActionData.class, true);
            TableUtils.createTable(connectionSource, InternalMessageActionData.class);
            TableUtils.dropTable(connectionSource, InternalMessageAction.class, true);
            TableUtils.createTable(connectionSource, InternalMessageAction.class);
            TableUtils.createTable(connectionSource, PlazaLiveItem.class);
            TableUtils.createTable(connectionSource, PlazaTravelogVo.class);
            TableUtils.createTable(connectionSource, PlazaPostVo.class);
            TableUtils.dropTable(connectionSource, ActivityCat.class, true);
            TableUtils.createTable(connectionSource, ActivityCat.class);

            addColumn(database, "travelogcollected", "browsecount", "INTEGER");
            addColumn(database, "travelogcollected", "favcount", "INTEGER");
            addColumn(database, "travelogcollected", "commentcount", "INTEGER");

            // No step ever drops profile or profilevo, so their new counters are added as columns
            // and the existing rows are kept.
            addColumn(database, "profile", "postCount", "INTEGER");

            addColumn(database, "profilevo", "followed", "INTEGER");
            addColumn(database, "profilevo", "followingCount", "INTEGER");
            addColumn(database, "profilevo", "fansCount", "INTEGER");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ActivityCat once more. The same drop-and-create runs in upgradeFromV13 and
     * upgradeFromV18, so a database coming from version 13 rebuilds this table three times in a
     * single upgrade.
     */
    private void upgradeFromV17(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, ActivityCat.class, true);
            TableUtils.createTable(connectionSource, ActivityCat.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops ActivityCollected before Activity and recreates them in the same order; both tables
     * lose their rows.
     */
    private void upgradeFromV16(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, ActivityCollected.class, true);
            TableUtils.createTable(connectionSource, ActivityCollected.class);
            TableUtils.dropTable(connectionSource, Activity.class, true);
            TableUtils.createTable(connectionSource, Activity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * ActivityRegister was first created by upgradeFromV11; this rebuild replaces that table with
     * the current class layout.
     */
    private void upgradeFromV15(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, ActivityRegister.class, true);
            TableUtils.createTable(connectionSource, ActivityRegister.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * NewTips is a plain create here and is dropped and rebuilt later in upgradeFromV18. If this
     * create throws, the TravelogRecommendVo rebuild in the same try is skipped.
     */
    private void upgradeFromV14(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, NewTips.class);
            TableUtils.dropTable(connectionSource, TravelogRecommendVo.class, true);
            TableUtils.createTable(connectionSource, TravelogRecommendVo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ActivityCat, which upgradeFromV11 created just before this step for older
     * databases; see upgradeFromV17 for the later rebuilds.
     */
    private void upgradeFromV13(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, ActivityCat.class, true);
            TableUtils.createTable(connectionSource, ActivityCat.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the splash advertisement table; no later step drops or alters it.
     */
    private void upgradeFromV12(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, AdvertisementSplash.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ActivityCat and ActivityRegister first appear here, so they are created without a drop.
     * Advertisement was created in upgradeFromV10, so it is dropped before being created again.
     */
    private void upgradeFromV11(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, ActivityCat.class);
            TableUtils.dropTable(connectionSource, Activity.class, true);
            TableUtils.createTable(connectionSource, Activity.class);
            TableUtils.dropTable(connectionSource, ActivityCollected.class, true);
            TableUtils.createTable(connectionSource, ActivityCollected.class);
            TableUtils.createTable(connectionSource, ActivityRegister.class);
            TableUtils.dropTable(connectionSource, Advertisement.class, true);
            TableUtils.createTable(connectionSource, Advertisement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * addColumn swallows its own errors, so the caught SQLException can only come from the two
     * createTable calls.
     */
    private void upgradeFromV10(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            addColumn(database, "internalmessageactiondata", "specialId", "INTEGER");
            TableUtils.createTable(connectionSource, ActivityHotArea.class);
            TableUtils.createTable(connectionSource, Advertisement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mixes new trail tables with rebuilds of TrailVO, Club and Wished. TrailVO and Wished gained
     * isNew, activityCount and scoreCount through ALTER TABLE in steps 3 and 4. Rebuilding them
     * here takes their columns from the class definitions instead and discards their rows.
     */
    private void upgradeFromV9(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, TrailTopicType.class);
            TableUtils.dropTable(connectionSource, TrailVO.class, true);
            TableUtils.createTable(connectionSource, TrailVO.class);
            TableUtils.createTable(connectionSource, TrailTrait.class);
            TableUtils.createTable(connectionSource, BaseTrailCrowd.class);
            TableUtils.createTable(connectionSource, TrailHotArea.class);
            TableUtils.createTable(connectionSource, Visited.class);
            TableUtils.dropTable(connectionSource, Club.class, true);
            TableUtils.createTable(connectionSource, Club.class);
            TableUtils.dropTable(connectionSource, Wished.class, true);
            TableUtils.createTable(connectionSource, Wished.class);
            TableUtils.createTable(connectionSource, TrailScoreCrowd.class);
            TableUtils.createTable(connectionSource, TrailTopicMapping.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Club is rebuilt here after upgradeFromV5 and again in upgradeFromV9, so a database at
     * version 5 recreates it three times in one upgrade.
     */
    private void upgradeFromV8(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Club.class, true);
            TableUtils.createTable(connectionSource, Club.class);
            TableUtils.dropTable(connectionSource, ActivityCollected.class, true);
            TableUtils.createTable(connectionSource, ActivityCollected.class);
            TableUtils.dropTable(connectionSource, Activity.class, true);
            TableUtils.createTable(connectionSource, Activity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds flag columns without a try. addColumn handles every failure, so a duplicate column or
     * missing table never stops the later steps.
     */
    private void upgradeFromV7(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        addColumn(database, "activity", "activityStatus", "INTEGER");
        addColumn(database, "activitycollected", "activityStatus", "INTEGER");
        addColumn(database, "trailuserscore", "isAnonymous", "INTEGER");
        addColumn(database, "trailscore", "isAnonymous", "INTEGER");
    }

    /**
     * url is the only TEXT column that any step adds through addColumn; all the others are
     * INTEGER. Existing message rows read NULL in both new columns.
     */
    private void upgradeFromV6(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        addColumn(database, "internalmessageactiondata", "advertisementId", "INTEGER");
        addColumn(database, "internalmessageactiondata", "url", "TEXT");
    }

    private void upgradeFromV5(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Club.class, true);
            TableUtils.createTable(connectionSource, Club.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls database.execSQL directly instead of addColumn, so these statements are unwrapped. A
     * failure throws android.database.SQLException, a runtime exception, out of onUpgrade, and no
     * later step runs.
     */
    private void upgradeFromV4(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        database.execSQL("ALTER TABLE `trailvo` ADD COLUMN isNew INTEGER;");
        database.execSQL("ALTER TABLE `wished` ADD COLUMN isNew INTEGER;");

    }

    /**
     * Creates most of the activity, comment and message tables and widens trailvo and wished. The
     * catch covers java.sql.SQLException, which TableUtils throws. The execSQL calls throw
     * android.database.SQLException instead, which this catch does not cover.
     */
    private void upgradeFromV3(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            TableUtils.createTable(connectionSource, Activity.class);
            database.execSQL("ALTER TABLE `trailvo` ADD COLUMN activityCount INTEGER;");
            database.execSQL("ALTER TABLE `trailvo` ADD COLUMN scoreCount INTEGER;");

            database.execSQL("ALTER TABLE `wished` ADD COLUMN activityCount INTEGER;");
            database.execSQL("ALTER TABLE `wished` ADD COLUMN scoreCount INTEGER;");

            TableUtils.dropTable(connectionSource, TrailScore.class, true);
            TableUtils.createTable(connectionSource, TrailScore.class);
            TableUtils.createTable(connectionSource, TrailUserScore.class);

            TableUtils.createTable(connectionSource, ReadCount.class);

            TableUtils.dropTable(connectionSource, Photo.class, true);
            TableUtils.createTable(connectionSource, Photo.class);

            TableUtils.dropTable(connectionSource, Comment.class, true);
            TableUtils.createTable(connectionSource, Comment.class);

            TableUtils.createTable(connectionSource, ActivityComment.class);
            TableUtils.createTable(connectionSource, ActivityCollected.class);

            // InternalMessage is dropped before its action tables are created and is recreated
            // after them, matching the order used in onCreate.
            TableUtils.dropTable(connectionSource, InternalMessage.class, true);
            TableUtils.createTable(connectionSource, InternalMessageActionData.class);
            TableUtils.createTable(connectionSource, InternalMessageAction.class);
            TableUtils.createTable(connectionSource, InternalMessage.class);
            TableUtils.createTable(connectionSource, ActivityAreaStatistics.class);
            TableUtils.createTable(connectionSource, ActivityTypeStatistics.class);

            TableUtils.createTable(connectionSource, Club.class);
            TableUtils.createTable(connectionSource, ActivityType.class);

            database.execSQL("ALTER TABLE `commendphoto` ADD COLUMN activityId INTEGER;");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and runs an ALTER TABLE ... ADD COLUMN statement. For example, addColumn(db,
     * "profile", "postCount", "INTEGER") runs ALTER TABLE `profile` ADD COLUMN postCount INTEGER;.
     * Every exception, including a duplicate column name or a missing table, is printed and
     * dropped, so callers go on with their next statement. Existing rows read NULL in the new
     * column because no DEFAULT is given.
     */
    private void addColumn(SQLiteDatabase database, String tableName, String columnName,
            String type) {
        try {
            // Only the table name is backtick-quoted. The column name and type are inserted as
            // written, so they must already be valid SQL identifiers and type names.
            database.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN " + columnName + " "
                    + type + ";");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
