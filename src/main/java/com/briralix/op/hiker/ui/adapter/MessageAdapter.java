/*
 * Binds a list of in-app messages to list rows that show the sender's avatar, a title line, an
 * optional comment line, a first picture and a relative time. getView reuses rows through a
 * ViewHolder kept in the view's tag, resets the optional parts, then picks one of two title paths.
 * When the message carries action data with a title, the title is a template: its numbered
 * placeholders are replaced by field names, and each field becomes a clickable span that opens a
 * screen chosen by the field's type. Otherwise setOldTitle shows the plain title with a coloured
 * relative time appended. Every screen is started from the application context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.http.collector.model.MsgTitleField;
import com.briralix.op.hiker.http.collector.model.NoticeListActionInfo;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.widget.NoLineClickSpan;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.TimeAgo;

import java.util.List;

/**
 * The adapter for message rows: the count and items come straight from the list given to the
 * constructor, and each row's content and click targets are built fresh in getView.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Held as the caller passed it, not copied; getCount, getItem and getView read it on every
     * call, so the caller's changes appear once the list view asks for rows again.
     */
    private List<InternalMessage> mList;

    public int count = 0;

    private int screenWidth;

    private float density;

    /**
     * Kept and exposed through isOperation/setOperation; getView does not read it.
     */
    private boolean isOperation;

    private Context mContext;

    /**
     * The context is kept for the string resource used by the type 9 click; width and density are
     * read once from the display metrics here.
     */
    public MessageAdapter(List<InternalMessage> list, Context context, boolean isOperation) {
        mList = list;
        this.isOperation = isOperation;
        mContext = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        density = mContext.getResources().getDisplayMetrics().density;
    }

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean isOperation) {
        this.isOperation = isOperation;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            // Inflated with the application context and no parent; the views are looked up once
            // here and cached in the holder, so reused rows skip findViewById.
            convertView = View.inflate(HiKingApp.getContext(), R.layout.message_item, null);
            viewholder = new ViewHolder();
            viewholder.avatarImageView = (ProfileRoundImageView) convertView
                    .findViewById(R.id.msg_profile_img);
            // The circle setting is applied once at inflation and stays with the view when it is
            // reused.
            viewholder.avatarImageView.setCircle();
            viewholder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
            viewholder.timeTextView = (TextView) convertView.findViewById(R.id.message_time);
            viewholder.textView = (TextView) convertView.findViewById(R.id.message_item_tv);
            viewholder.tipImageView = (ImageView) convertView.findViewById(R.id.msg_tips_img);
            viewholder.picsLayout = (RelativeLayout) convertView
                    .findViewById(R.id.msg_pics_layout);
            viewholder.firstImageView = (ImageView) convertView
                    .findViewById(R.id.msg_image1);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final InternalMessage internalMessage = mList.get(position);
        // Stays "" when the creator or its nickname is missing; the built title then starts with a
        // single space and the nickname spans cover the empty range 0..0.
        String nickName = "";
        // Avatar and profile id are set from the creator only when both the creator and its
        // nickname exist.
        if (internalMessage.getCreatedBy() != null
                && internalMessage.getCreatedBy().getNickname() != null) {
            ImageLoaderUtil.displayAvatarImage(internalMessage.getCreatedBy().getAvatar(),
                    viewholder.avatarImageView);
            viewholder.avatarImageView.setProfileId(internalMessage.getCreatedBy().getId()
                    .longValue(), "消息列表");
            nickName = internalMessage.getCreatedBy().getNickname();
        } else {
            ImageLoaderUtil.displayAvatarImage(null,
                    viewholder.avatarImageView);
            // The avatar is reset to no image and profile id -1 so a reused row does not keep the
            // previous sender.
            viewholder.avatarImageView.setProfileId(-1L);
        }
        if (internalMessage != null) {
            // These start hidden or empty on each bind. The picture area, the comment line and the
            // time are filled again only from the action data.
            viewholder.tipImageView.setVisibility(View.GONE);
            viewholder.picsLayout.setVisibility(View.GONE);
            viewholder.textView.setVisibility(View.GONE);
            viewholder.timeTextView.setText("");
            // A missing content is set to "" on the message object itself, so anything that reads
            // the message later sees an empty string, not null.
            if (internalMessage.getContent() == null) {
                internalMessage.setContent("");
            }
            if (internalMessage.getAction() != null) {
                // The action's info holds the data that drives the rich title, the comment line
                // and the picture.
                final NoticeListActionInfo info = internalMessage.getAction()
                        .getInfo();
                // Only this path fills timeTextView and the comment text. The fallbacks put the
                // time into the title instead.
                if (info != null && info.getData() != null) {

                    // The comment line is shown only when the data has a comment; its text is the
                    // comment's content.
                    if (info.getData().getComment() != null) {
                        viewholder.textView.setVisibility(View.VISIBLE);
                        viewholder.textView.setText(info.getData().getComment().getContent());
                    } else {
                        viewholder.textView.setVisibility(View.GONE);
                    }

                    // Only the first picture is loaded, as a small image, into firstImageView;
                    // picsLayout stays hidden when the list is null or empty.
                    if (info.getData().getPictures() != null
                            && !info.getData().getPictures().isEmpty()) {
                        viewholder.picsLayout.setVisibility(View.VISIBLE);
                        if (info.getData().getPictures().size() > 0) {
                            ImageLoaderUtil.displayImageSmall(info.getData().getPictures()
                                    .get(0).getPicture(), viewholder.firstImageView);
                            viewholder.firstImageView.setVisibility(View.VISIBLE);
                        } else {
                            viewholder.picsLayout.setVisibility(View.GONE);
                        }
                    }

                    // TimeAgo turns the creation date into relative text; only this path puts the
                    // time in timeTextView.
                    String date = new TimeAgo(HiKingApp.getContext())
                            .timeAgo(internalMessage.getCreatedDate());
                    viewholder.timeTextView.setText(date);

                    // With no title object the row falls back to setOldTitle, even though the
                    // comment, picture and time above are already filled.
                    if (info.getData().getTitle() != null) {
                        if (info.getData().getTitle().getFields() != null) {
                            // The template text, for example "{{$1}} replied on {{$2}}", where
                            // field i fills the placeholder numbered i+1.
                            String infoContent = info.getData().getTitle().getContent();
                            // Three arrays indexed by field position: where the placeholder starts
                            // in the template, how long the inserted text is, and which field to
                            // use when the span is clicked.
                            final int[] location = new int[info.getData().getTitle().getFields()
                                    .size()];
                            final int[] locLength = new int[info.getData().getTitle().getFields()
                                    .size()];
                            final MsgTitleField[] fclickType = new MsgTitleField[info.getData()
                                    .getTitle().getFields().size()];
                            // Each pass looks up the placeholder in the text that earlier passes
                            // already changed, so the offsets include the earlier substitutions.
                            // Example: "{{$1}} joined {{$2}}" with a type 6 field "Bo" and a type
                            // 4 field "Ridge" gives location 0 and text "@Bo joined {{$2}}", then
                            // location 11 and text "@Bo joined #Ridge".
                            for (int i = 0; i < info.getData().getTitle().getFields().size(); i++) {
                                // indexOf finds only the first occurrence and gives -1 when the
                                // placeholder is missing; such fields get no spans below, and
                                // replace leaves the text as it is.
                                location[i] = infoContent.indexOf(String.format("{{$%s}}", i + 1));

                                int ftype = Integer.valueOf(info.getData().getTitle().getFields()
                                        .get(i).getFtype()).intValue();
                                fclickType[i] = info.getData().getTitle().getFields().get(i);
                                String name = "";
                                // field type 6 is a user, all other known types are topics
                                switch (ftype) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 7:
                                    case 8:
                                    case 9:
                                        name = "#";
                                        break;
                                    case 6:
                                        name = "@";
                                        break;
                                    // Any other type keeps an empty prefix, so only the bare name
                                    // is inserted, and a click on it does nothing.
                                    default:
                                        break;
                                }
                                name += info.getData().getTitle().getFields().get(i).getName();
                                // The length includes the prefix, so "#Ridge" counts 6.
                                locLength[i] = name.length();
                                // replace changes every occurrence of this placeholder, but only
                                // the first one gets a span.
                                infoContent = infoContent.replace(
                                        String.format("{{$%s}}", i + 1), name);
                            }
                            // The nickname and one space come before the template text, so each
                            // template offset is shifted by the nickname's length when spans are
                            // set on content.
                            String content = nickName + " " + infoContent;
                            SpannableString spannableString = new SpannableString(content);
                            // The nickname is coloured over the range 0 to its length.
                            spannableString.setSpan(
                                    new ForegroundColorSpan(HiKingApp.getContext().getResources()
                                            .getColor(R.color.tab_title_selected)), 0,
                                    nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The nickname click reads the creator at click time and opens the
                            // profile only if a creator exists.
                            spannableString.setSpan(new NoLineClickSpan(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (internalMessage.getCreatedBy() != null) {
                                        Intent intent = new Intent(HiKingApp.getContext(),
                                                ProfileActivity.class);
                                        intent.putExtra("profile_name",
                                                internalMessage.getCreatedBy().getNickname());
                                        intent.putExtra("profile_id",
                                                internalMessage.getCreatedBy().getId());
                                        // The flag is needed because the activity is started from
                                        // the application context, not from an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        HiKingApp.getContext().startActivity(intent);
                                    }
                                }

                            }), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Spans run from nickName.length()+location[i] to that value plus
                            // locLength[i]+1, so they cover the character before the name and the
                            // name itself. Example: nickname "Ann", template "liked {{$1}}" and
                            // user "Bo" give location 6, length 3 and content "Ann liked @Bo", so
                            // the span runs from 9 to 13 and covers " @Bo".
                            for (int i = 0; i < location.length; i++) {
                                if (location[i] < 0) {
                                    continue;
                                }
                                // An effectively final copy of the index for the anonymous
                                // listener to capture.
                                final int j = i;
                                spannableString.setSpan(
                                        new ForegroundColorSpan(HiKingApp.getContext().getResources().getColor(
                                                R.color.tab_title_selected)),
                                        nickName.length() + location[i], nickName.length()
                                                + location[i] + locLength[i] + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The field's type is parsed again when the span is clicked. The
                                // listener captures fclickType and info from this binding, so it
                                // uses the data of the message that was bound to the row.
                                spannableString.setSpan(new NoLineClickSpan(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Each case builds an intent for its screen, with the
                                        // field's id and name under the key names that screen
                                        // expects.
                                        switch (Integer.valueOf(fclickType[j].getFtype())
                                                .intValue()) {
                                            case 1:
                                                Intent intent = new Intent(HiKingApp.getContext(),
                                                        ActivitySearchDetailActivity.class);
                                                intent.putExtra(
                                                        "activityId",
                                                        fclickType[j].getId());
                                                intent.putExtra(
                                                        "activityName",
                                                        fclickType[j]
                                                                .getName());
                                                // Type 1 also passes 10 under the from-type key.
                                                intent.putExtra(
                                                        "com.briralix.hiker.activity.detail.from.type",
                                                        10);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                HiKingApp.getContext().startActivity(intent);
                                                break;

                                            case 2:
                                                intent = new Intent(
                                                        HiKingApp.getContext(),
                                                        TravelogWallActivity.class);
                                                intent.putExtra(
                                                        "album_id",
                                                        fclickType[j].getId());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HiKingApp.getContext().startActivity(intent);
                                                break;


                                            // Types 3 and 7 both open AdvertismentActivity; type 7
                                            // also passes the field's URL and the message's first
                                            // picture.
                                            case 3:
                                                intent = new Intent(
                                                        HiKingApp.getContext(),
                                                        AdvertismentActivity.class);
                                                intent.putExtra(
                                                        "AdvertismentID",
                                                        fclickType[j].getId());
                                                intent.putExtra(
                                                        "AdvertismentTitle",
                                                        fclickType[j]
                                                                .getName());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HiKingApp.getContext().startActivity(intent);
                                                break;
                                            case 4:
                                                intent = new Intent(
                                                        HiKingApp.getContext(),
                                                        TrailDetailActivity.class);
                                                intent.putExtra(
                                                        "TrailDetailActivity_id",
                                                        fclickType[j].getId());
                                                intent.putExtra(
                                                        "TrailDetailActivity_name",
                                                        fclickType[j]
                                                                .getName());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HiKingApp.getContext().startActivity(intent);
                                                break;

                                            case 5:
                                                intent = new Intent(
                                                        HiKingApp.getContext(),
                                                        TrailRecommendActivity.class);
                                                intent.putExtra(
                                                        "com.briralix.op.hiker.trail.recommend.name",
                                                        fclickType[j].getName());
                                                intent.putExtra("com.briralix.op.hiker.trail.recommend.id",
                                                        fclickType[j].getId());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HiKingApp.getContext().startActivity(intent);
                                                break;

                                            case 6:
                                                intent = new Intent(
                                                        HiKingApp.getContext(),
                                                        ProfileActivity.class);
                                                intent.putExtra("profile_id",
                                                        fclickType[j].getId());
                                                intent.putExtra("profile_name",
                                                        fclickType[j].getName());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HiKingApp.getContext().startActivity(intent);
                                                break;

                                            case 7:
                                                intent = new Intent(
                                                        HiKingApp.getContext(),
                                                        AdvertismentActivity.class);
                                                intent.putExtra(
                                                        "AdvertismentTitle",
                                                        fclickType[j].getName());
                                                intent.putExtra(
                                                        "AdvertismentUrl",
                                                        fclickType[j].getUrl());
                                                intent.putExtra(
                                                        "AdvertismentID",
                                                        fclickType[j].getId());
                                                // The picture extra is added only when the data has
                                                // at least one picture.
                                                if (info.getData().getPictures() != null
                                                        && !info.getData().getPictures()
                                                                .isEmpty()) {
                                                    intent.putExtra(
                                                            "AdvertismentPicture",
                                                            info.getData().getPictures().get(0)
                                                                    .getPicture());
                                                }
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                HiKingApp.getContext().startActivity(intent);
                                                break;

                                            // Types 8 and 9 take the category name, category id
                                            // and trail id from the first title field, index 0,
                                            // whatever j is. A screen opens only when the name is
                                            // non-empty and both ids are positive; otherwise the
                                            // click does nothing.
                                            case 8:
                                                String title = info.getData().getTitle()
                                                        .getFields().get(0).getBbs_catid_name();
                                                long bbs_catid = info.getData().getTitle()
                                                        .getFields().get(0).getBbs_catid();
                                                long trail_id = info.getData().getTitle()
                                                        .getFields().get(0).getTrail_id();
                                                if (!StrUtils.isEmpty(title) && bbs_catid > 0
                                                        && trail_id > 0) {
                                                    intent = new Intent(
                                                            HiKingApp.getContext(),
                                                            TrailBBSListActivity.class);
                                                    intent.putExtra(
                                                            "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title",
                                                            title);
                                                    intent.putExtra(
                                                            "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId",
                                                            trail_id);
                                                    intent.putExtra(
                                                            "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId",
                                                            bbs_catid);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    HiKingApp.getContext().startActivity(intent);
                                                }
                                                break;

                                            case 9:
                                                String title_exp = info.getData()
                                                        .getTitle().getFields().get(0)
                                                        .getBbs_catid_name();
                                                long bbs_catid_exp = info.getData().getTitle()
                                                        .getFields().get(0).getBbs_catid();
                                                long trail_id_exp = info.getData().getTitle()
                                                        .getFields().get(0).getTrail_id();
                                                if (!StrUtils.isEmpty(title_exp)
                                                        && bbs_catid_exp > 0
                                                        && trail_id_exp > 0) {
                                                    intent = new Intent(
                                                            HiKingApp.getContext(),
                                                            TrailBBSListActivity.class);
                                                    // Type 9 passes the name wrapped in the
                                                    // profile_bbs_list_title format string instead of
                                                    // the bare name.
                                                    intent.putExtra(
                                                            "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title",
                                                            mContext.getResources().getString(
                                                                    R.string.profile_bbs_list_title,
                                                                    title_exp));
                                                    intent.putExtra(
                                                            "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId",
                                                            trail_id_exp);
                                                    intent.putExtra(
                                                            "com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId",
                                                            bbs_catid_exp);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    HiKingApp.getContext().startActivity(intent);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }

                                }), nickName.length() + location[i], nickName.length() + location[i]
                                        + locLength[i] + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Lets the click spans in the title receive taps.
                            viewholder.messageTitle.setMovementMethod(LinkMovementMethod
                                    .getInstance());
                            viewholder.messageTitle.setText(spannableString);
                        } else {
                            // Without fields, the raw template is shown as it is: placeholders
                            // unreplaced, no nickname prefix and no spans.
                            viewholder.messageTitle.setText(info.getData().getTitle()
                                    .getContent());
                        }
                    } else {
                        setOldTitle(viewholder, internalMessage);
                    }
                } else {
                    setOldTitle(viewholder, internalMessage);
                }
            } else {
                // A message without an action uses the plain title with the time appended;
                // timeTextView stays empty.
                setOldTitle(viewholder, internalMessage);
            }
        }
        return convertView;
    }

    /**
     * Appends three spaces and the relative time to the title and colours the time together with
     * the space before it. Example: title "Hi" and time "2m" give "Hi   2m", length 7, so the span
     * runs from 7-2-1=4 to 7 and covers " 2m".
     */
    private void setOldTitle(ViewHolder viewholder, InternalMessage message) {
        String content = message.getTitle();
        String date = new TimeAgo(HiKingApp.getContext()).timeAgo(message.getCreatedDate());
        content += "   " + date;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new ForegroundColorSpan(HiKingApp.getContext().getResources().getColor(
                        R.color.message_title_select_num)),
                content.length() - date.length() - 1, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewholder.messageTitle.setText(spannableString);
    }

    /**
     * Holds the views found at inflation; stored in the row's tag and fetched again when the row
     * is reused.
     */
    private class ViewHolder {
        ProfileRoundImageView avatarImageView;

        public TextView messageTitle;

        public TextView timeTextView;

        public TextView textView;

        public RelativeLayout picsLayout;

        ImageView tipImageView;

        ImageView firstImageView;
    }
}
