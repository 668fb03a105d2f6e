/*
 * Text view that appends a tag after its text whenever the text changes and a tag is configured,
 * drawing the tag as an image. The tag layout is inflated, sized to one line of this view's text,
 * captured to a bitmap and placed as an ImageSpan over the tag characters. A TextWatcher triggers
 * this, and a flag stops the resulting setText from tagging a second time.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.StrUtils;

public class CommonTagTextView extends TextView {
	/**
	 * Helper view built with the same attributes, used only to measure the height of one text
	 * line.
	 */
	private TextView mCurrentTextView;
	private String mTagName;
	private int mTagLayoutRID;
	private int mTagTextViewRID;
	private int mViewLineHeight = 0;
	private boolean mIsSetText = true;

	public CommonTagTextView(Context context) {
		super(context);
		mCurrentTextView = new TextView(context);
		init(context, null);
	}

	public CommonTagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentTextView = new TextView(context, attrs);
		init(context, attrs);
	}

	public CommonTagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurrentTextView = new TextView(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setTagName(String tag) {
		mTagName = tag;
	}

	public void setTagLayoutRID(int rid) {
		mTagLayoutRID = rid;
	}

	public void setTagTextVewRID(int rid) {
		mTagTextViewRID = rid;
	}
	
	/**
	 * Tagging is skipped unless the name is non-empty and both resource ids are positive; 0 is the
	 * default when an id attribute is absent.
	 */
	private boolean isTagEmpty() {
		return StrUtils.isEmpty(mTagName) || mTagLayoutRID <= 0
		        || mTagTextViewRID <= 0;
	}

	private void init(Context context, AttributeSet attrs) {

		// Measuring a fixed sample string with the same attributes and no size limit gives the
		// height of one line, which later becomes the tag image's height.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
		        MeasureSpec.UNSPECIFIED);
		mCurrentTextView.setText("徒步");
		mCurrentTextView.measure(widthMeasureSpec, widthMeasureSpec);
		mViewLineHeight = mCurrentTextView.getMeasuredHeight();

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
			        R.styleable.CommonTagTextView);
			// Indexes 0, 1 and 2 follow the order of the attributes in the CommonTagTextView
			// styleable.
			mTagName = typedArray.getString(0);
			mTagLayoutRID = typedArray.getResourceId(1, 0);
			mTagTextViewRID = typedArray.getResourceId(2, 0);
			typedArray.recycle();
		}

		// The watcher is added after super() has applied any XML text, so that initial text is not
		// tagged.
		this.addTextChangedListener(mTextWather);
	}

	private TextWatcher mTextWather = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// setTags() changes the text again, so skip that nested call
			if (mIsSetText && !isTagEmpty()) {
				mIsSetText = false;
				setTags();
			}
			// Reset after both the nested and the outer call, so the next outside change is tagged
			// again.
			mIsSetText = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public void setTags() {
		setText(genTags());
	}

	private Spannable genTags() {
		String contentStr = this.getText().toString();
		SpannableStringBuilder sb = new SpannableStringBuilder(contentStr + " "
		        + mTagName);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(mTagLayoutRID, null);
		TextView textview = (TextView) view.findViewById(mTagTextViewRID);
		
		textview.setText(mTagName);
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
		        MeasureSpec.UNSPECIFIED);
		textview.measure(widthMeasureSpec, widthMeasureSpec);
		textview.layout(0, 0, textview.getMeasuredWidth(),
		        textview.getMeasuredHeight());
		view.measure(widthMeasureSpec, widthMeasureSpec);
		// Laid out with the label's width and the single-line height, so the captured image
		// matches one line of text.
		view.layout(0, 0, textview.getMeasuredWidth(), mViewLineHeight);
		
		BitmapDrawable bmpDrawable = ImageUtil.screenShotToDrawable(view);
		// The span covers only the tag: for text "Trail" and tag "New", the builder holds "Trail
		// New" and the span runs from 6 to 9.
		sb.setSpan(new ImageSpan(bmpDrawable), contentStr.length() + 1,
		        sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
}
