/*
 * Navigation bar with a left icon and text, a centred title and a right icon and text, all
 * inflated from one layout when the view is built. Callers can change parts one at a time through
 * the setters. They can also pass a NavBarStyle to setStyle, which applies only the fields that
 * are set and leaves the rest as they are. Click handling is wired per part, or to every part at
 * once, through setViewClickListener.
 */
package com.cyderen.webcontainer.ui.widget;

import app.zenlarex.utils.WVUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.cyderen.sdk.charge.R;
import com.cyderen.webcontainer.bean.NavBarStyle;
import com.cyderen.webcontainer.util.BmLog;
import com.cyderen.webcontainer.util.Tools;

public class BmNavigationBar extends RelativeLayout {

    public ImageView leftIcon;
    public TextView leftText;
    public TextView title;
    public ImageView rightIcon;
    public TextView rightText;
    public String leftIconName;
    public String rightIconName;

    public boolean styled = false;

    public String tag = "BmNavigationBar";

    /**
     * Selects which child setViewClickListener targets; ALL_VIEW gives the same listener to all
     * five.
     */
    public enum ViewType {
        LEFT_ICON,
        LEFT_TEXT,
        TITLE_TEXT,
        RIGHT_ICON,
        RIGHT_TEXT,
        ALL_VIEW
    }


    public BmNavigationBar(Context context) {
        super(context);
        initView();

    }

    public BmNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BmNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public BmNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor runs this, and the five child fields stay null until it finds them, so
     * every setter depends on it having run.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_web_container_layout_nav_bar, this, true);
        leftIcon = findViewById(R.id.iv_left);
        leftText = findViewById(R.id.tv_left);
        title = findViewById(R.id.tv_title);
        rightIcon = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);

        BmLog.d(tag, "initView...");

    }


    public void setLeftIcon(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
    }

    /**
     * Hands the string to WVUtils.base64ToDrawable with this view's resources and shows whatever
     * drawable comes back.
     */
    public void setLeftIcon(String resName)
    {
        Drawable drawable=WVUtils.base64ToDrawable(getResources(), resName);
        this.setLeftIcon(drawable);
    }

    public void setLeftIconColor(int color) {
        // Tints the icon with one colour for every state by wrapping it in a single-colour
        // ColorStateList.
        this.leftIcon.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setLeftText(String text) {
        this.leftText.setText(text);
    }

    public void setRightIcon(Drawable drawable) {
        this.rightIcon.setImageDrawable(drawable);
    }

    public void setRightIcon(String resName)
    {
        Drawable drawable=WVUtils.base64ToDrawable(getResources(), resName);
        this.setRightIcon(drawable);
    }


    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void setTitleTextColor(int color) {
        this.title.setTextColor(color);
    }

    /**
     * TextView.setTextSize with one argument reads the value in scaled pixels (sp), so 16 gives
     * 16sp.
     */
    public void setTitleTextSize(int size) {
        this.title.setTextSize(size);
    }



    public void setNavBarBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Does nothing for a null style. Otherwise it always sets visibility from hide, and applies
     * every other field only when that field is non-null.
     */
    public void setStyle(NavBarStyle style) {
        if (style != null) {
            // 8 and 0 are View.GONE and View.VISIBLE, so a hidden bar takes no space in its
            // parent.
            this.setVisibility(style.hide ? 8 : 0);

            if (style.titleTextSize != null) {
                setTitleTextSize(style.titleTextSize);
            }
            if (style.titleTextColor != null) {
                setTitleTextColor(style.titleTextColor);
            }

            if (style.leftIconMarginLeft != null) {
                // The start margin is written into the icon's existing layout params in place.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.leftIcon.getLayoutParams();
                params.setMarginStart(style.leftIconMarginLeft);
            }
            if (style.leftIconResId != null) {
                setLeftIcon(AppCompatResources.getDrawable(getContext(), style.leftIconResId));
            }
            if (style.leftIconColor != null) {
                setLeftIconColor(style.leftIconColor);
            }
            // Width and height are applied only as a pair; setting just one of them in the style
            // changes nothing.
            if (style.leftIconHeight != null && style.leftIconWidth != null) {
                int width = style.leftIconWidth;
                int height = style.leftIconHeight;
                this.leftIcon.getLayoutParams().width = width;
                this.leftIcon.getLayoutParams().height = height;
            }

            if (style.navBarHeight != null) {
                // The height from Tools.getStatusBarHeight is added on top, so a navBarHeight of
                // 44 with a status bar height of 24 gives a bar 68 tall. getLayoutParams needs the
                // bar to already have params, as it does once inflated from XML or added to a
                // parent.
                this.getLayoutParams().height = style.navBarHeight+ Tools.getStatusBarHeight(getContext());
            }

            if (style.navBarBgColor != null) {
                setBackgroundColor(style.navBarBgColor);
            }
        }
    }


    public void setViewClickListener(ViewType type, View.OnClickListener clickListener) {
        switch (type) {
            case LEFT_ICON:
                this.leftIcon.setOnClickListener(clickListener);
                break;
            case LEFT_TEXT:
                this.leftText.setOnClickListener(clickListener);
                break;
            case TITLE_TEXT:
                this.title.setOnClickListener(clickListener);
                break;
            case RIGHT_ICON:
                this.rightIcon.setOnClickListener(clickListener);
                break;
            case RIGHT_TEXT:
                this.rightText.setOnClickListener(clickListener);
                break;
            case ALL_VIEW:
                this.leftIcon.setOnClickListener(clickListener);
                this.leftText.setOnClickListener(clickListener);
                this.title.setOnClickListener(clickListener);
                this.rightIcon.setOnClickListener(clickListener);
                this.rightText.setOnClickListener(clickListener);
                break;
            default:
                break;
        }
    }

}
