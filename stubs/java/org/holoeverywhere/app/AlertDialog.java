// Stand-in for HoloEverywhere's AlertDialog (org.holoeverywhere.app.AlertDialog): a plain dialog
// built on Android's Dialog with a title, a message, a single-choice list, a custom view and up to
// three buttons, made by its Builder.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class AlertDialog extends Dialog {

    /** Button behaviour bits: a button whose bit is set leaves the dialog open when clicked. */
    public static final int BUTTON_BEHAVIOR_KEEP_POSITIVE = 1;
    public static final int BUTTON_BEHAVIOR_KEEP_NEGATIVE = 2;
    public static final int BUTTON_BEHAVIOR_KEEP_NEUTRAL = 4;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private ListAdapter mAdapter;
    private int mCheckedItem = -1;
    private DialogInterface.OnClickListener mItemListener;
    private final CharSequence[] mButtonText = new CharSequence[3];
    private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
    private int mButtonBehavior;

    /**
     * Android's AlertDialog gives each small theme code its own theme and turns 0 into the
     * context's alert dialog theme. This stub maps every code from 1 up to the resource range onto
     * one light alert theme, and passes 0 straight to Dialog, which then uses the context's plain
     * dialog theme.
     */
    protected AlertDialog(Context context, int theme) {
        // Small numbers are the platform's theme codes, not resources: the default alert theme.
        super(context, theme > 0 && theme < 0x01000000
                ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : theme);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        super.setTitle(title);
    }

    /**
     * Android's AlertDialog.setMessage also updates a dialog that is already showing. Here
     * mMessage is read only when onCreate builds the layout, so a later call changes nothing on
     * screen.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        int index = buttonIndex(whichButton);
        mButtonText[index] = text;
        mButtonListener[index] = listener;
    }

    public void setButtonBehavior(int behavior) {
        mButtonBehavior = behavior;
    }

    void setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mAdapter = adapter;
        mCheckedItem = checkedItem;
        mItemListener = listener;
    }

    private static int buttonIndex(int whichButton) {
        switch (whichButton) {
            case BUTTON_NEGATIVE:
                return 0;
            case BUTTON_NEUTRAL:
                return 1;
            default:
                return 2;
        }
    }

    private static int keepBit(int whichButton) {
        switch (whichButton) {
            case BUTTON_NEGATIVE:
                return BUTTON_BEHAVIOR_KEEP_NEGATIVE;
            case BUTTON_NEUTRAL:
                return BUTTON_BEHAVIOR_KEEP_NEUTRAL;
            default:
                return BUTTON_BEHAVIOR_KEEP_POSITIVE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mTitle == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        if (mMessage != null) {
            TextView message = new TextView(context);
            message.setText(mMessage);
            message.setPadding(pad, pad, pad, pad);
            root.addView(message);
        }
        if (mAdapter != null) {
            ListView list = new ListView(context);
            list.setAdapter(mAdapter);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (mCheckedItem >= 0) {
                list.setItemChecked(mCheckedItem, true);
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mItemListener != null) {
                        mItemListener.onClick(AlertDialog.this, position);
                    }
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (mView != null) {
            // Android's AlertDialog adds a custom view without detaching it first, so adding a
            // view that already has a parent throws. This stub takes the view out of its old
            // parent before adding it, so one view can be reused across dialogs here.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            root.addView(mView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int[] order = {
                BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE
        };
        for (final int which : order) {
            final int index = buttonIndex(which);
            if (mButtonText[index] == null) {
                continue;
            }
            Button button = new Button(context);
            button.setText(mButtonText[index]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonListener[index] != null) {
                        mButtonListener[index].onClick(AlertDialog.this, which);
                    }
                    if ((mButtonBehavior & keepBit(which)) == 0) {
                        dismiss();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        setContentView(root);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private ListAdapter mAdapter;
        private int mCheckedItem = -1;
        private DialogInterface.OnClickListener mItemListener;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private int mButtonBehavior;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mCheckedItem = checkedItem;
            mItemListener = listener;
            return this;
        }

        /** See the BUTTON_BEHAVIOR_KEEP_* bits of AlertDialog. */
        public Builder setButtonBehavior(int behavior) {
            mButtonBehavior = behavior;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            dialog.setMessage(mMessage);
            dialog.setView(mView);
            if (mAdapter != null) {
                dialog.setSingleChoiceItems(mAdapter, mCheckedItem, mItemListener);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setButtonBehavior(mButtonBehavior);
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
