/*
 * Flattens a list of visitor-collection items into rows for a ListView. Title items stay as they
 * are, and each QuestionSelectionList is expanded into its QuestionItem rows. getView draws each
 * row with one of two layouts chosen by getItemType (6 for questions, 1 for titles), reusing
 * holders stored as view tags keyed by layout id. setSelectedPosition records the chosen row,
 * redraws the old and new rows through refreshItem, and passes the chosen skill id to the kept
 * selection list, which isAnswerRight then queries.
 */
package com.lornetec.live800lib.sdk.visitorcollection;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionTitleItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.ICollectionItemType;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionSelectionList;
import com.lornetec.live800sdk.res.DrawableAliases;
import com.lornetec.live800sdk.res.LayoutIds;
import com.lornetec.live800sdk.res.StringResourceIds;
import com.lornetec.live800sdk.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
    public Context context;
    public List<ICollectionItemType> items;

    /**
     * The last QuestionSelectionList seen by the constructor. It stays null when the input holds
     * none, and isAnswerRight needs it set.
     */
    public QuestionSelectionList selectionList;
    /**
     * Index into items of the chosen row, with -1 meaning no choice. getView compares it with each
     * position to mark that row.
     */
    public int selectedPosition = -1;

    public void setSelectedPosition(ListView listView, int selectedPosition) {
        // Out-of-range indices throw, while title rows are ignored, so the selection only ever
        // lands on a QuestionItem.
        if (selectedPosition < 0 || selectedPosition >= items.size()) {
            throw new IllegalArgumentException("position not in [0," + items.size() + ")");
        }

        if (!(items.get(selectedPosition) instanceof QuestionItem)) {
            return;
        }

        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // The previous row is redrawn only when its index is above zero and within the list, so
        // the initial -1 skips this step.
        if (lastSelectedPosition > 0 && lastSelectedPosition < items.size()) {
            refreshItem(listView, lastSelectedPosition);
        }
        refreshItem(listView, this.selectedPosition);

        // A null or empty skill id leaves the id already stored in the selection list unchanged.
        String selectedSkillId = getSelectedSkillId();
        if (!TextUtils.isEmpty(selectedSkillId)) {
            selectionList.setSelectedSkillId(selectedSkillId);
        }
    }

    /**
     * Notifies observers of a data change, then rebinds the row at once if it is on screen, by
     * passing its existing child to getView as convertView. itemId is compared with adapter
     * positions, which match because getItemId returns the position. For example, with rows 4 to 9
     * visible, row 6 is child 6 - 4 = 2.
     */
    public final void refreshItem(ListView listView, long itemId) {
        notifyDataSetChanged();

        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();

            for (int position = first; position <= last; position++) {
                if (position == itemId) {
                    View view = listView.getChildAt(position - first);
                    getView(position, view, listView);
                    return;
                }

            }
        }
    }

    public boolean isAnswerRight() {
        return selectionList.isRight();
    }

    @Nullable
    public String getSelectedSkillId() {
        // Returns null when nothing is selected or the selected row is a title.
        if (selectedPosition < 0) {
            return null;
        }
        ICollectionItemType item = items.get(selectedPosition);
        if (!(item instanceof QuestionItem)) {
            return null;
        }
        QuestionItem questionItem = (QuestionItem) item;
        return questionItem.getSkillId();
    }

    /**
     * Builds the row list in input order. A selection list whose question list is null or empty
     * adds no rows, and items of any other type are dropped. If several selection lists appear,
     * all their questions are added but only the last list is kept in selectionList. For example,
     * [title, list of 3 questions] gives 4 rows, with the questions at positions 1 to 3.
     */
    public QuestionListAdapter(Context context, List<ICollectionItemType> items) {
        this.context = context;
        List<ICollectionItemType> newItems = new ArrayList<>();
        for (ICollectionItemType itemType : items) {
            if (itemType instanceof QuestionSelectionList) {
                selectionList = (QuestionSelectionList) itemType;
                List<QuestionItem> questionItems = selectionList.getList();
                if (questionItems != null && questionItems.size() > 0) {
                    newItems.addAll(questionItems);
                }
            } else if (itemType instanceof CollectionTitleItem) {
                newItems.add(itemType);
            }
        }

        this.items = newItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, and refreshItem relies on this when it matches rows.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        ICollectionItemType item = items.get(position);
        // Maps the item type codes to view types 0 and 1, which must stay below getViewTypeCount.
        // Any other code throws.
        switch (item.getItemType()) {
            // question item
            case 6:
                return 1;

            // title item
            case 1:
                return 0;

            default:
                throw new RuntimeException("itemType=" + item.getItemType());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TitleViewHolder titleViewHolder = null;
        ItemViewHolder itemViewHolder = null;
        ICollectionItemType item = items.get(position);

        // A newly inflated view gets a holder stored as a tag keyed by its layout id. A recycled
        // view has its holder read back with the key for the current row's type, which relies on
        // ListView recycling only views of the same view type.
        if (convertView == null){
            switch (item.getItemType()) {
                case 6:
                    convertView = View.inflate(context, LayoutIds.questionItemLayout, null);

                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.layout = (RelativeLayout) convertView.findViewById(ViewIds.questionItemLayout);
                    itemViewHolder.groupNameView = (TextView) convertView.findViewById(ViewIds.groupNameTextView);
                    itemViewHolder.checkIcon = (ImageView) convertView.findViewById(ViewIds.checkIconView);

                    convertView.setTag(LayoutIds.questionItemLayout, itemViewHolder);
                    break;

                case 1:
                    convertView = View.inflate(context, LayoutIds.titleItemLayout, null);
                    titleViewHolder = new TitleViewHolder();
                    titleViewHolder.titleView = (TextView) convertView.findViewById(ViewIds.titleTextView);
                    convertView.setTag(LayoutIds.titleItemLayout, titleViewHolder);
                    break;

                default:
                    throw new RuntimeException("itemType=" + item.getItemType());
            }
        }else {
            switch (item.getItemType()){
                case 6:
                    itemViewHolder = (ItemViewHolder) convertView.getTag(LayoutIds.questionItemLayout);
                    break;
                case 1:
                    titleViewHolder = (TitleViewHolder) convertView.getTag(LayoutIds.titleItemLayout);
                    break;
                default:
                    throw new RuntimeException("itemType=" + item.getItemType());
            }
        }

        switch (item.getItemType()) {
            case 6:
                QuestionItem questionItem = (QuestionItem) item;
                // 规则，如果status=1, 如果status=0, 置灰
                String status = questionItem.getStatus();
                // Status "0" appends the disabled-suffix string in grey (#888888) after the group
                // name, while "1" and any other value show the plain name.
                if ("1".equals(status)) {
                    itemViewHolder.groupNameView.setText(questionItem.getGroupName());
                } else if ("0".equals(status)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(questionItem.getGroupName());
                    String str = context.getResources().getString(StringResourceIds.disabledGroupSuffix);
                    SpannableStringBuilder grayModel = new SpannableStringBuilder(str);
                    grayModel.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(grayModel);
                    itemViewHolder.groupNameView.setText(spannableStringBuilder);
                } else {
                    itemViewHolder.groupNameView.setText(questionItem.getGroupName());
                }
                // Only the selected row shows the check icon and the selected background. Every
                // other row is reset on each bind, because a recycled view may still carry the
                // selected look.
                int selectedView = selectedPosition == position ? View.VISIBLE : View.GONE;
                itemViewHolder.checkIcon.setVisibility(selectedView);
                int unselectedRes = DrawableAliases.itemBackground;
                int selectedRes = DrawableAliases.selectedItemBackground;
                itemViewHolder.layout.setBackgroundResource(selectedPosition == position ? selectedRes : unselectedRes);
                break;

            case 1:
                CollectionTitleItem titleItem = (CollectionTitleItem) item;
                titleViewHolder.titleView.setText(titleItem.getDesc());
                break;

            default:
                throw new RuntimeException("itemType=" + item.getItemType());
        }

        return convertView;
    }

    /**
     * Caches a title row's text view so it is looked up once per inflated view. The private
     * constructor limits creation to this adapter.
     */
    public class TitleViewHolder {
        public TextView titleView;

        private TitleViewHolder() {}
    }

    /**
     * Caches a question row's layout, name text and check icon for reuse across binds. The private
     * constructor limits creation to this adapter.
     */
    public class ItemViewHolder {
        public RelativeLayout layout;
        public TextView groupNameView;
        public ImageView checkIcon;

        private ItemViewHolder() {}
    }
}
