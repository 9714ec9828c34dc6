/*
 * Presents a list of visitor-form items in one of five row layouts, inflated or reused per item
 * and then bound to that item's current value. The constructor can drop QuestionSelectionList
 * entries. getView caches a holder on each inflated row under its layout id and rebinds it on
 * every call. Each bind installs listeners that write user input back into the item and then call
 * dispatchStatusChange, which recomputes isAllRight over every item for the status listener.
 * Edit-text rows also report focus through dispatchFocusChange and the focused field. The enabled
 * flag is read only while binding, so changing it affects rows bound afterwards.
 */
package com.lornetec.live800lib.sdk.visitorcollection;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.LinkMovementClickMethod;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.BaseCollectionItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionDeclareItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionEditTextItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionGenderItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.ICollectionItemType;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionSelectionList;
import com.lornetec.live800lib.sdk.visitorcollection.widget.MaterialEditText;
import com.lornetec.live800lib.util.DensityUtils;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    public StatusChangeListener statusListener;
    public FocusChangeListener focusListener;
    public Context context;
    /**
     * Set once in the constructor; besides removing QuestionSelectionList items it picks the
     * smaller margin and text size for text rows when they are inflated.
     */
    public boolean filtered;
    /**
     * Either the caller's own list (unfiltered) or a new list the adapter owns (filtered); every
     * entry must be a BaseCollectionItem, because getView and isAllRight cast to it.
     */
    public List<ICollectionItemType> items;
    /**
     * Read during binding to enable controls and to show required markers only while editable;
     * setEnabled alone does not rebind rows already on screen.
     */
    public boolean enabled = true;
    /**
     * Mirrors the last focus event from any edit-text row, so it tells whether an edit field
     * currently holds focus, not which one.
     */
    public boolean focused = false;

    /**
     * Row holders are plain lookups of child views found once at inflation; getView attaches each
     * to its row with setTag under the matching layout id.
     */
    public class TextViewHolder {
        public TextView textView;

        private TextViewHolder() {}
    }

    public class GenderViewHolder {
        public View divider;
        public TextView title;
        public RadioGroup radioGroup;
        public RadioButton maleButton;
        public RadioButton femaleButton;

        private GenderViewHolder() {}
    }

    public class EditTextViewHolder {
        public MaterialEditText editText;

        private EditTextViewHolder() {}
    }

    public class DeclareViewHolder {
        public CheckBox checkBox;
        public TextView descText;
        public TextView hintText;

        private DeclareViewHolder() {}
    }

    public class SpinnerViewHolder {
        public RelativeLayout container;
        public View topDivider;
        public View bottomDivider;
        public TextView title;
        public Spinner spinner;

        private SpinnerViewHolder() {}
    }

    /**
     * Called after each user change with the result of isAllRight, so the value covers the whole
     * form, not just the row that changed.
     */
    public interface StatusChangeListener {
        void onStatusChange(boolean isAllRight);
    }

    /**
     * Receives the adapter position captured when the row was bound, together with the field and
     * its new focus state.
     */
    public interface FocusChangeListener {
        void onFocusChange(int position, EditText editText, boolean focused);
    }

    public CollectionAdapter(Context context, boolean filtered, List<ICollectionItemType> items) {
        this.context = context;
        this.filtered = filtered;
        if (filtered) {
            // Sized to the input so that no growth is needed even when nothing is removed; the
            // order of the kept items is unchanged.
            List<ICollectionItemType> list = new ArrayList<>(items.size());
            for (ICollectionItemType item : items) {
                if (!(item instanceof QuestionSelectionList)) {
                    list.add(item);
                }
            }
            this.items = list;
        } else {
            this.items = items;
        }
    }

    public void setFocusListener(FocusChangeListener listener) {
        this.focusListener = listener;
    }

    public void setStatusListener(StatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stops at the first item whose isRight is false; an empty list yields true because the loop
     * never runs.
     */
    public boolean isAllRight() {
        for (ICollectionItemType collectionItem : items) {
            BaseCollectionItem item = (BaseCollectionItem) collectionItem;
            if (!item.isRight()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes validity over all items on every call, so its cost grows with the number of
     * items.
     */
    public final void dispatchStatusChange() {
        if (statusListener != null) {
            statusListener.onStatusChange(isAllRight());
        }
    }

    /**
     * With no listener set, focus events are dropped; the focused field is still updated by the
     * caller.
     */
    public final void dispatchFocusChange(int position, EditText editText, boolean focused) {
        if (focusListener != null) {
            focusListener.onFocusChange(position, editText, focused);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover every value returned by getItemViewType below, which maps item types into the
     * range 0 to 4.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Shifts the item type down by one for the framework, e.g. a gender item of type 3 reports
     * view type 2; any type outside 1 to 5 throws.
     */
    @Override
    public int getItemViewType(int position) {
        ICollectionItemType item = items.get(position);
        switch (item.getItemType()) {
            case 3:
                return 2;
            case 2:
                return 1;
            case 1:
                return 0;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                throw new RuntimeException("itemType=" + item.getItemType());
        }
    }

    // Holders are stored under their layout id, so a missing tag means the view was built for another type.
    public final boolean needsNewView(View convertView, int viewType) {
        if (convertView == null) {
            return true;
        } else {
            switch (viewType) {
                case 3:
                    return convertView.getTag(R.layout.collection_item_gender) == null;
                case 2:
                    return convertView.getTag(R.layout.collection_item_edit_text) == null;
                case 1:
                    return convertView.getTag(R.layout.collection_item_text) == null;
                case 4:
                    return convertView.getTag(R.layout.collection_item_declare) == null;
                case 5:
                    return convertView.getTag(R.layout.collection_item_selection) == null;
                default:
                    throw new RuntimeException("itemType=" + viewType);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BaseCollectionItem item = (BaseCollectionItem) items.get(position);
        // The item type itself, not the shifted view type, is passed in here, and needsNewView
        // interprets it with the same 1 to 5 cases as the switch below.
        if (needsNewView(convertView, item.getItemType())) {
            switch (item.getItemType()) {
                case 3:
                    convertView = View.inflate(context, R.layout.collection_item_gender, null);
                    GenderViewHolder genderViewHolder = new GenderViewHolder();
                    genderViewHolder.divider = convertView.findViewById(R.id.dividerView);
                    genderViewHolder.title = (TextView) convertView.findViewById(R.id.genderTitleView);
                    genderViewHolder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroupView);
                    genderViewHolder.maleButton = (RadioButton) convertView.findViewById(R.id.maleButtonView);
                    genderViewHolder.femaleButton = (RadioButton) convertView.findViewById(R.id.femaleButtonView);
                    convertView.setTag(R.layout.collection_item_gender, genderViewHolder);
                    break;
                case 2:
                    convertView = View.inflate(context, R.layout.collection_item_edit_text, null);
                    EditTextViewHolder editTextViewHolder = new EditTextViewHolder();
                    editTextViewHolder.editText = (MaterialEditText) convertView.findViewById(R.id.editTextView);
                    convertView.setTag(R.layout.collection_item_edit_text, editTextViewHolder);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.collection_item_text, null);
                    TextViewHolder textViewHolder = new TextViewHolder();
                    textViewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                    // The text row's margins and size are set only here, at inflation, so a reused
                    // text row keeps the values it was first built with.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textViewHolder.textView.getLayoutParams();
                    // Density-independent margin in dp: 24 for the full form, 6 when filtered,
                    // converted to pixels below.
                    float margin = 24;
                    if (filtered) {
                        margin = 6;
                        textViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else {
                        textViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }
                    lp.setMarginStart(DensityUtils.dp2px(margin));
                    lp.setMarginEnd(DensityUtils.dp2px(margin));
                    textViewHolder.textView.setLayoutParams(lp);
                    convertView.setTag(R.layout.collection_item_text, textViewHolder);
                    break;
                case 4:
                    convertView = View.inflate(context, R.layout.collection_item_declare, null);
                    DeclareViewHolder declareViewHolder = new DeclareViewHolder();
                    declareViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxView);
                    declareViewHolder.descText = (TextView) convertView.findViewById(R.id.descTextView);
                    declareViewHolder.hintText = (TextView) convertView.findViewById(R.id.hintTextView);
                    convertView.setTag(R.layout.collection_item_declare, declareViewHolder);
                    break;
                case 5:
                    convertView = View.inflate(context, R.layout.collection_item_selection, null);
                    SpinnerViewHolder spinnerViewHolder = new SpinnerViewHolder();
                    spinnerViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.containerView);
                    spinnerViewHolder.topDivider = convertView.findViewById(R.id.topDividerView);
                    spinnerViewHolder.bottomDivider = convertView.findViewById(R.id.bottomDividerView);
                    spinnerViewHolder.title = (TextView) convertView.findViewById(R.id.spinnerTitleView);
                    spinnerViewHolder.spinner = (Spinner) convertView.findViewById(R.id.spinnerView);
                    convertView.setTag(R.layout.collection_item_selection, spinnerViewHolder);
                    break;
                default:
                    throw new RuntimeException("itemType=" + item.getItemType());
            }
        }

        // Binding runs on both fresh and reused rows, so each case resets every visible property
        // and replaces the previous listener, which may still refer to another item.
        switch (item.getItemType()) {
            case 3:
                final GenderViewHolder genderViewHolder = (GenderViewHolder) convertView.getTag(R.layout.collection_item_gender);
                final CollectionGenderItem genderItem = (CollectionGenderItem) item;
                // The divider acts as a required marker; INVISIBLE rather than GONE keeps the row
                // height stable.
                genderViewHolder.divider.setVisibility(genderItem.isReq() && enabled ? View.VISIBLE : View.INVISIBLE);
                genderViewHolder.title.setText(item.getDesc());
                genderViewHolder.title.setEnabled(enabled);
                genderViewHolder.maleButton.setEnabled(enabled);
                genderViewHolder.femaleButton.setEnabled(enabled);
                // Each button is checked only when the record equals the literal that the listener
                // below writes for it; any other value, including null, leaves both unchecked.
                genderViewHolder.maleButton.setChecked("男".equals(genderItem.getRecordValue()));
                genderViewHolder.femaleButton.setChecked("女".equals(genderItem.getRecordValue()));
                genderViewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.maleButtonView) {
                            genderItem.setRecordValue("男");
                        } else if (checkedId == R.id.femaleButtonView) {
                            genderItem.setRecordValue("女");
                        }
                        // Runs for every checked change, even one whose id matches neither button,
                        // in which case the record is left unchanged.
                        dispatchStatusChange();
                    }
                });
                break;
            case 2:
                final CollectionEditTextItem editTextItem = (CollectionEditTextItem) item;
                final EditTextViewHolder editTextViewHolder = (EditTextViewHolder) convertView.getTag(R.layout.collection_item_edit_text);
                // Focus, not text change, drives validation in this row: the record is only
                // updated when the field loses focus.
                editTextViewHolder.editText.setEnabled(enabled);
                // Text is pushed only when the record (empty when unset) differs from the field,
                // so binding the same value again does not reset the field's text.
                String recordValue = TextUtils.isEmpty(editTextItem.getRecordValue()) ? "" : editTextItem.getRecordValue();
                if (!recordValue.equals(editTextViewHolder.editText.getText().toString())) {
                    editTextViewHolder.editText.setText(recordValue);
                }
                // The required marker is shown only for required items while the form is editable.
                editTextViewHolder.editText.setShowRedPoint(editTextItem.isReq() && enabled);
                // The label is drawn from the status stored on the item, so a reused row shows the
                // error state of the item it now holds.
                updateEditTextLabel(editTextItem, editTextViewHolder);
                editTextViewHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        String text = editTextViewHolder.editText.getText().toString();
                        // On focus loss the typed text is saved, then the status is derived: an
                        // empty field or a valid value gives 100 (normal), anything else 101
                        // (error). For example, a required field left empty still shows the normal
                        // label.
                        if (!hasFocus) {
                            editTextItem.setRecordValue(text);
                            int status = editTextItem.getStatus();
                            int newStatus;
                            if (TextUtils.isEmpty(text) || editTextItem.isRight()) {
                                newStatus = 100;
                            } else {
                                newStatus = 101;
                            }
                            // Relabel only when the status actually changes, but report overall
                            // validity on every focus loss because the saved value may have
                            // changed.
                            if (status != newStatus) {
                                editTextItem.setStatus(newStatus);
                                updateEditTextLabel(editTextItem, editTextViewHolder);
                            }
                            dispatchStatusChange();
                        }
                        // Updated on both gaining and losing focus, before the external listener
                        // is told.
                        focused = hasFocus;
                        dispatchFocusChange(position, (EditText) v, hasFocus);
                    }
                });
                break;
            case 1:
                TextViewHolder textViewHolder = (TextViewHolder) convertView.getTag(R.layout.collection_item_text);
                textViewHolder.textView.setText(item.getDesc());
                textViewHolder.textView.setEnabled(enabled);
                break;
            case 4:
                final CollectionDeclareItem declareItem = (CollectionDeclareItem) item;
                final DeclareViewHolder declareViewHolder = (DeclareViewHolder) convertView.getTag(R.layout.collection_item_declare);
                // The hint shows only while the declaration is unchecked; INVISIBLE keeps its
                // space reserved.
                declareViewHolder.hintText.setVisibility(declareItem.isSelected() ? View.INVISIBLE : View.VISIBLE);
                declareViewHolder.checkBox.setChecked(declareItem.isSelected());
                // When disabled the hint is removed entirely, overriding the visibility chosen
                // just above.
                if (!enabled) {
                    declareViewHolder.hintText.setVisibility(View.GONE);
                }
                declareViewHolder.checkBox.setEnabled(enabled);
                // Stores the new state, toggles the hint to match and reports validity, so every
                // path that changes the box goes through here.
                declareViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        declareItem.setSelected(isChecked);
                        declareViewHolder.hintText.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                        dispatchStatusChange();
                    }
                });
                declareViewHolder.descText.setText(declareItem.getDeclare());
                // Clicks on the description, whether on plain text or through the movement method,
                // flip the checkbox, which in turn fires the checked listener above.
                LinkMovementClickMethod.ViewClickListener listener = new LinkMovementClickMethod.ViewClickListener() {
                    @Override
                    public void clicked(View view) {
                        declareViewHolder.checkBox.setChecked(!declareItem.isSelected());
                    }
                };
                declareViewHolder.descText.setOnClickListener(listener);
                // The same listener is given to the movement method, which the text needs so that
                // clickable spans inside the declaration text can respond.
                declareViewHolder.descText.setMovementMethod(new LinkMovementClickMethod(listener));
                declareViewHolder.descText.setEnabled(enabled);
                break;
            case 5:
                final SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) convertView.getTag(R.layout.collection_item_selection);
                spinnerViewHolder.topDivider.setVisibility(item.isReq() && enabled ? View.VISIBLE : View.INVISIBLE);
                spinnerViewHolder.title.setText(item.getDesc());
                final QuestionSelectionList selectionList = (QuestionSelectionList) item;
                List<QuestionItem> questions = selectionList.getList();
                // A new adapter is built on every bind from the item's current question list, so
                // the spinner always reflects that list.
                final QuestionAdapter questionAdapter = new QuestionAdapter(context, questions);
                spinnerViewHolder.spinner.setAdapter(questionAdapter);
                // A negative index means the stored skill id matched no question, and the spinner
                // keeps its current selection.
                int selectedPosition = questionAdapter.indexOfSkillId(selectionList.getSelectedSkillId());
                if (selectedPosition >= 0) {
                    spinnerViewHolder.spinner.setSelection(selectedPosition);
                }
                // The last text view may be absent, so it is recoloured only when present;
                // position 0 counts as unselected, e.g. index 0 gets the unselected colour and
                // index 2 the selected one.
                TextView lastTextView = questionAdapter.getLastTextView();
                if (lastTextView != null) {
                    lastTextView.setTextColor(
                            lastTextView.getResources().getColor(selectedPosition > 0 ? R.color.collection_selected_text : R.color.collection_unselected_text));
                }
                // The container is shown only once a question past position 0 is selected, using
                // the spinner's actual selection rather than the computed index.
                spinnerViewHolder.container.setVisibility(spinnerViewHolder.spinner.getSelectedItemPosition() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
                // The bottom divider marks a required, editable selection still sitting at
                // position 0 or having none.
                spinnerViewHolder.bottomDivider.setVisibility(
                        item.isReq() && enabled && spinnerViewHolder.spinner.getSelectedItemPosition() <= 0 ? View.VISIBLE
                                : View.INVISIBLE);
                // Setting the listener after setSelection does not stop the spinner from
                // delivering a selection event later, so this handler can run right after binding
                // as well as on user choice.
                spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        spinnerViewHolder.container.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                        spinnerViewHolder.bottomDivider.setVisibility(
                                item.isReq() && enabled && spinnerViewHolder.spinner.getSelectedItemPosition() <= 0
                                        ? View.VISIBLE : View.INVISIBLE);
                        TextView lastTextView = questionAdapter.getLastTextView();
                        if (lastTextView != null) {
                            lastTextView.setTextColor(
                                    lastTextView.getResources().getColor(position > 0 ? R.color.collection_selected_text : R.color.collection_unselected_text));
                        }

                        // Whatever the position, including 0, its question's skill id is stored on
                        // the item before validity is reported.
                        QuestionItem questionItem = (QuestionItem) questionAdapter.getItem(position);
                        selectionList.setSelectedSkillId(questionItem.getSkillId());
                        dispatchStatusChange();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            default:
                throw new RuntimeException("itemType=" + item.getItemType());
        }

        return convertView;
    }

    /**
     * Rendering depends only on the item's status, so the focus handler and the bind path both
     * call this to keep the label and underline in step.
     */
    public final void updateEditTextLabel(CollectionEditTextItem editTextItem, EditTextViewHolder editTextViewHolder) {
        int status = editTextItem.getStatus();
        // Status 100 gives the plain description in normal colours; status 101 prefixes it with an
        // error string and uses the error colour for both label and underline; any other status
        // throws.
        switch (status) {
            case 100:
                editTextViewHolder.editText.setLabelText(editTextItem.getDesc());
                editTextViewHolder.editText.setLabelTextColor(context.getResources().getColor(R.color.collection_label_normal));
                editTextViewHolder.editText.setUnderlineColor(context.getResources().getColor(R.color.collection_underline_normal));
                break;
            case 101:
                // The error text is built fresh each time from the prefix resource and the
                // description, so repeated calls do not stack prefixes.
                editTextViewHolder.editText.setLabelText(context.getString(R.string.collection_error_prefix) + editTextItem.getDesc());
                editTextViewHolder.editText.setLabelTextColor(context.getResources().getColor(R.color.collection_error));
                editTextViewHolder.editText.setUnderlineColor(context.getResources().getColor(R.color.collection_error));
                break;
            default:
                throw new IllegalArgumentException("status=" + status);
        }
    }
}
