/*
 * Supplies rows for a question-group picker. The list starts with a default entry, and each
 * group's name is shown in both the collapsed and drop-down views. Only a status of "0" gets a
 * grey "unavailable" suffix appended. indexOfSkillId maps a skill id to a row position, and
 * getView records the last TextView it bound so callers can read it through getLastTextView.
 */
package com.lornetec.live800lib.sdk.visitorcollection;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionItem;
import com.lornetec.live800sdk.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 题组下拉列表
 */

public class QuestionAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to load the default-group and unavailable strings.
     */
    public Context context;
    /**
     * After construction, position 0 is the default entry and the caller's group at index i sits
     * at position i + 1.
     */
    public List<QuestionItem> items;
    /**
     * Set only by getView, not by getDropDownView. It is null until the first getView call.
     */
    public TextView lastTextView;

    /**
     * groups must be non-null because its size is read. The size is only an initial capacity,
     * since the list also holds the default entry.
     */
    public QuestionAdapter(Context context, List<QuestionItem> groups) {
        this.context = context;

        //添加默认选项
        List<QuestionItem> tmpitems = new ArrayList<>(groups.size());
        QuestionItem item = new QuestionItem();
        item.setGroupName(context.getString(ResourceIds.StringResourceIds.questionDefaultGroup));
        // The skill id "-1" marks the default row, so indexOfSkillId("-1") returns 0.
        item.setSkillId("-1");
        tmpitems.add(0, item);


        tmpitems.addAll(groups);
        items = tmpitems;
    }

    /**
     * Matching ignores case and the first match wins. With rows ["-1", "A1"], "a1" gives 1, while
     * null, empty or unknown ids give -1.
     */
    public int indexOfSkillId(String skillId) {
        if (TextUtils.isEmpty(skillId)) {
            return -1;
        }
        for (int index = 0; index < items.size(); ++index) {
            if (skillId.equalsIgnoreCase(items.get(index).getSkillId())) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, ResourceIds.LayoutIds.itemQuestionDropDown, null);
            holder.textView = convertView.findViewById(ResourceIds.ViewIds.questionDropDownText);
            // The holder is stored under the layout id as the tag key, so drop-down and collapsed
            // views keep their holders apart.
            convertView.setTag(ResourceIds.LayoutIds.itemQuestionDropDown, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(ResourceIds.LayoutIds.itemQuestionDropDown);
        }

        QuestionItem item = items.get(position);
        String status = item.getStatus();
        // The first test is redundant: any status other than "0", including null, shows the plain
        // name. Only "0" takes the else branch.
        if ("1".equals(status) || !"0".equals(status)) {
            holder.textView.setText(item.getGroupName());
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item.getGroupName());
            String gray = context.getResources().getString(ResourceIds.StringResourceIds.questionUnavailable);
            SpannableStringBuilder grayBuilder = new SpannableStringBuilder(gray);
            // The grey colour spans just the appended suffix, so the group name keeps the
            // TextView's own colour.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
            grayBuilder.setSpan(foregroundColorSpan, 0, gray.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(grayBuilder);
            holder.textView.setText(spannableStringBuilder);

        }

        return convertView;
    }

    @Nullable
    public TextView getLastTextView() {
        return lastTextView;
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
        // Row ids are positions and say nothing about the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, ResourceIds.LayoutIds.itemQuestion, null);
            holder.textView = convertView.findViewById(ResourceIds.ViewIds.questionText);
            convertView.setTag(ResourceIds.LayoutIds.itemQuestion, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(ResourceIds.LayoutIds.itemQuestion);
        }

        QuestionItem item = items.get(position);
        String status = item.getStatus();
        if ("1".equals(status) || !"0".equals(status)) {
            holder.textView.setText(item.getGroupName());
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item.getGroupName());
            String gray = context.getResources().getString(ResourceIds.StringResourceIds.questionUnavailable);
            SpannableStringBuilder grayBuilder = new SpannableStringBuilder(gray);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
            grayBuilder.setSpan(foregroundColorSpan, 0, gray.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(grayBuilder);
            holder.textView.setText(spannableStringBuilder);

        }

        // Updated on every bind, so it points at the most recently bound collapsed view.
        lastTextView = holder.textView;

        return convertView;
    }

    /**
     * Caches the row's TextView. The private constructor limits creation to this adapter.
     */
    public class ViewHolder {
        public TextView textView;

        private ViewHolder() {}
    }
}
