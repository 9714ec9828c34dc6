/*
 * Builds a rating dialog that cannot be cancelled, with five rating icons, a description line, a
 * comment box and a submit button. create inflates the layout, assigns the view fields and
 * connects each icon to changeUiByStatus. That method keeps the selected index in oldPosition,
 * highlights the new icon, dims the previous one and updates the description. Submit reports the
 * index, its description and the typed text to onSubmitListener, and tapping relativeLayout
 * dismisses the dialog. create must be called before anything that touches the views.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800sdk.ResourceIds;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EvaluateDialog {
    public ImageView ratingIcon0, ratingIcon1, ratingIcon2, ratingIcon3, ratingIcon4;
    public EditText editText;
    public Button button;
    public RelativeLayout relativeLayout;
    private TextView hintText;
    private Dialog dialog;
    /**
     * Selected rating index from 0 to 4. It starts at 0 and initView resets it to 0, so icon 0
     * appears selected.
     */
    private int oldPosition = 0;
    private String Content = "";
    //评分描述
    private String[] hint = {"非常满意", "满意", "一般", "不满意", "非常不满意"};
    public onSubmitListener onSubmitListener;
    //未点中状态
    private int[] STATIC_SERVICES = {ResourceIds.drawable.ic_praiseselected, ResourceIds.drawable.ic_praiseselected1,
            ResourceIds.drawable.ic_praiseselected2, ResourceIds.drawable.ic_praiseselected3,
            ResourceIds.drawable.ic_praiseselected4};
    //点中状态
    private int[] SERVICES = {ResourceIds.drawable.ic_praise0, ResourceIds.drawable.ic_praise1,
            ResourceIds.drawable.ic_praise2, ResourceIds.drawable.ic_praise3,
            ResourceIds.drawable.ic_praise4};

    /**
     * 根据点中的图标说明
     */
    private void changeUiByStatus(int position) {
        // Clicking the icon that is already selected reloads nothing. This early return also
        // ensures the two switches below never target the same icon.
        if (position == oldPosition) {
            return;
        }
        // ratingIcon0..ratingIcon4, SERVICES, STATIC_SERVICES and hint share the indexes 0..4.
        switch (position) {
            case 0:
                setImage(ratingIcon0, SERVICES[0], true);
                break;
            case 1:
                setImage(ratingIcon1, SERVICES[1], true);
                break;
            case 2:
                setImage(ratingIcon2, SERVICES[2], true);
                break;
            case 3:
                setImage(ratingIcon3, SERVICES[3], true);
                break;
            case 4:
                setImage(ratingIcon4, SERVICES[4], true);
                break;
            default:
                setImage(ratingIcon0, SERVICES[0], true);
                break;
        }
        // Throws for an index outside 0..4 before any dimming happens, but create only passes
        // 0..4.
        hintText.setText(hint[position]);
        switch (oldPosition) {
            case 0:
                setImage(ratingIcon0, STATIC_SERVICES[0], false);
                break;
            case 1:
                setImage(ratingIcon1, STATIC_SERVICES[1], false);
                break;
            case 2:
                setImage(ratingIcon2, STATIC_SERVICES[2], false);
                break;
            case 3:
                setImage(ratingIcon3, STATIC_SERVICES[3], false);
                break;
            case 4:
                setImage(ratingIcon4, STATIC_SERVICES[4], false);
                break;
            default:
                setImage(ratingIcon0, STATIC_SERVICES[0], false);
                break;
        }
        // Later clicks and the submit handler read the selection from here.
        oldPosition = position;

    }

    private void initView() {
        // changeUiByStatus only updates the new and old icons, so all five have to be put into a
        // consistent state once at the start.
        oldPosition = 0;
        hintText.setText(hint[0]);
        setImage(ratingIcon0, SERVICES[0], true);
        setImage(ratingIcon1, STATIC_SERVICES[1], false);
        setImage(ratingIcon2, STATIC_SERVICES[2], false);
        setImage(ratingIcon3, STATIC_SERVICES[3], false);
        setImage(ratingIcon4, STATIC_SERVICES[4], false);
    }

    private void setImage(ImageView v, int id, boolean isActive) {
        DrawableTypeRequest<Integer> drawableTypeRequest= Glide.with(v.getContext()).load(id);
        if (isActive) {
            // ImageView alpha ranges from 0 to 255, and 102 is 40% opacity for icons that are not
            // selected.
            v.setAlpha(255);
            drawableTypeRequest.asGif();
        } else {
            v.setAlpha(102);
        }
        // Caches the source data on disk and turns off Glide's transition before loading into v.
        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate();
        drawableTypeRequest.into(v);
    }

    public Dialog create(Context context) {
        // Inflating with a null root ignores the root's own layout params, so the dialog supplies
        // MATCH_PARENT params on the next call.
        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.dialog_evaluate, null);
        this.dialog = new Dialog(context, ResourceIds.style.MyDialog1);
        // The back key and outside touches do not close the dialog; only the relativeLayout tap or
        // the caller dismisses it.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        ((Activity) context).getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        this.ratingIcon0 = view.findViewById(ResourceIds.id.ratingIcon0);
        this.ratingIcon0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUiByStatus(0);
            }
        });
        this.ratingIcon1 = view.findViewById(ResourceIds.id.ratingIcon1);
        this.ratingIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUiByStatus(1);
            }
        });
        this.ratingIcon2 = view.findViewById(ResourceIds.id.ratingIcon2);
        this.ratingIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUiByStatus(2);
            }
        });
        this.ratingIcon3 = view.findViewById(ResourceIds.id.ratingIcon3);
        this.ratingIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUiByStatus(3);
            }
        });
        this.ratingIcon4 = view.findViewById(ResourceIds.id.ratingIcon4);
        this.ratingIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUiByStatus(4);
            }
        });

        this.editText = view.findViewById(ResourceIds.id.editText);
        this.hintText = view.findViewById(ResourceIds.id.hintText);

        // The submit button.
        this.button = view.findViewById(ResourceIds.id.view28);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitListener != null) {
                    // The dialog is not dismissed here, so a listener that wants it closed can use
                    // getDialog.
                    onSubmitListener.onSubmit(oldPosition, hint[oldPosition], editText.getText().toString());
                }
            }
        });

        this.relativeLayout = view.findViewById(ResourceIds.id.relativeLayout);
        this.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Must stay last, because it uses hintText and the icon fields assigned above.
        initView();
        return this.dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public onSubmitListener getOnSubmitListener() {
        return this.onSubmitListener;
    }

    /**
     * The click handler reads this field at click time, so it can be set before or after create.
     */
    public void setOnSubmitListener(onSubmitListener mOnSubmitListener) {
        this.onSubmitListener = mOnSubmitListener;
    }

    public interface onSubmitListener {
        /**
         * oldPosition is the selected index from 0 to 4, and hintText is that index's description.
         */
        void onSubmit(int oldPosition, String hintText, String tagsString);
    }

}
