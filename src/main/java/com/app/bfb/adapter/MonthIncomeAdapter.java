/*
 * Lists monthly income records in a ListView, one expandable row per MonthIncomeInfo.data showing
 * its date, a total and a hidden breakdown area. getView inflates or reuses a row. It fills the
 * total and up to four labelled amounts chosen by the record's tag, and expands only the row whose
 * position equals currentItem. Tapping a row's header toggles currentItem and redraws the list, so
 * at most one row is expanded at a time. setData must be called before addAll or clear, because
 * both act on the stored list directly.
 */
package com.app.bfb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.entites.MonthIncomeInfo;
import com.app.bfb.util.CalculateUtil;

import java.util.List;

public class MonthIncomeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored by reference from setData; addAll and clear change this same list.
	 */
	private List<MonthIncomeInfo.data> MonthIncome;
	/**
	 * 初始状态
	 */
	private int currentItem = -1;

	public MonthIncomeAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards for the rows to update.
	 */
	public void setData(List<MonthIncomeInfo.data> MonthIncome) {
		this.MonthIncome = MonthIncome;
	}


	/**
	 * Appends into the list given to setData and fails if setData was never called; no redraw is
	 * triggered here.
	 */
	public void addAll(List<MonthIncomeInfo.data> MonthIncome) {
		this.MonthIncome.addAll(MonthIncome);
	}

	public void clear() {
		MonthIncome.clear();
	}

	@Override
	public int getCount() {
		return MonthIncome == null ? 0 : MonthIncome.size();
	}

	@Override
	public Object getItem(int position) {
		return MonthIncome == null ? 0 : MonthIncome.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Tags other than 0, 1 and 2 leave this at "0", so the title shows a zero total.
		String text = "0";
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.month_income_style, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.unfold_img = (ImageButton) convertView.findViewById(R.id.unfold_img);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.one = (TextView) convertView.findViewById(R.id.one);
			viewHolder.two = (TextView) convertView.findViewById(R.id.two);
			viewHolder.four = (TextView) convertView.findViewById(R.id.four);
			viewHolder.three = (TextView) convertView.findViewById(R.id.three);

			viewHolder.one_text = (TextView) convertView.findViewById(R.id.one_text);
			viewHolder.two_text = (TextView) convertView.findViewById(R.id.two_text);
			viewHolder.three_text = (TextView) convertView.findViewById(R.id.three_text);
			viewHolder.four_text = (TextView) convertView.findViewById(R.id.four_text);
			// The layout's original four captions are captured once per inflated row so they can
			// be restored after tag 2 relabels them.
			viewHolder.captions = new CharSequence[]{viewHolder.one_text.getText(), viewHolder.two_text.getText(),
					viewHolder.three_text.getText(), viewHolder.four_text.getText()};

			viewHolder.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);
			viewHolder.one_layout = (LinearLayout) convertView.findViewById(R.id.one_layout);
			viewHolder.two_layout = (LinearLayout) convertView.findViewById(R.id.two_layout);
			viewHolder.three_layout = (LinearLayout) convertView.findViewById(R.id.three_layout);
			viewHolder.four_layout = (LinearLayout) convertView.findViewById(R.id.four_layout);
			viewHolder.layout_showArea = (RelativeLayout) convertView.findViewById(R.id.layout_showArea);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Restored on every bind because this row may last have shown a tag 2 record with
		// different captions.
		viewHolder.one_text.setText(viewHolder.captions[0]);
		viewHolder.two_text.setText(viewHolder.captions[1]);
		viewHolder.three_text.setText(viewHolder.captions[2]);
		viewHolder.four_text.setText(viewHolder.captions[3]);
		switch (MonthIncome.get(position).tag){
			case "0":
				// Tag 0 totals four amounts but shows only the first and fourth rows; for example
				// jifenbao 1.5, share 2, tg 0 and money 3 give "6.50".
				text = String.format("%.2f", MonthIncome.get(position).jifenbao + MonthIncome.get(position).share + MonthIncome.get(position).tg + MonthIncome.get(position).money);
				viewHolder.one.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).jifenbao))));
				viewHolder.four.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).money))));

				viewHolder.one_layout.setVisibility(View.VISIBLE);
				viewHolder.two_layout.setVisibility(View.GONE);
				viewHolder.three_layout.setVisibility(View.GONE);
				viewHolder.four_layout.setVisibility(View.VISIBLE);

				break;
			case "1":
				// Tag 1 leaves out jifenbao from the total and shows rows two to four.
				text = String.format("%.2f", MonthIncome.get(position).share + MonthIncome.get(position).tg + MonthIncome.get(position).money);
				viewHolder.two.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).share))));
				viewHolder.three.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).tg))));
				viewHolder.four.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).money))));

				viewHolder.one_layout.setVisibility(View.GONE);
				viewHolder.two_layout.setVisibility(View.VISIBLE);
				viewHolder.three_layout.setVisibility(View.VISIBLE);
				viewHolder.four_layout.setVisibility(View.VISIBLE);

				break;
			case "2":
				// Tag 2 relabels all four rows; the layout captions are put back before the switch
				// when a recycled view later shows tag 0 or 1.
				text = String.format("%.2f", MonthIncome.get(position).taobao + MonthIncome.get(position).mall
						+ MonthIncome.get(position).pdd + MonthIncome.get(position).other);

				viewHolder.one_text.setText(context.getText(R.string.tb));
				viewHolder.two_text.setText(context.getText(R.string.store));
				viewHolder.three_text.setText(context.getText(R.string.ping_tuan));
				viewHolder.four_text.setText(context.getText(R.string.other));

				viewHolder.one.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).taobao))));
				viewHolder.two.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).mall))));
				viewHolder.three.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).pdd))));
				viewHolder.four.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(MonthIncome.get(position).other))));

				viewHolder.one_layout.setVisibility(View.VISIBLE);
				viewHolder.two_layout.setVisibility(View.VISIBLE);
				viewHolder.three_layout.setVisibility(View.VISIBLE);
				viewHolder.four_layout.setVisibility(View.VISIBLE);

				break;
		}
		viewHolder.title.setText(String.format(context.getString(R.string.element_symbol), CalculateUtil.round2AndSubZeroAndDot(text)));


		// The position is stored on the header so the click handler can read which row was tapped
		// from the view itself.
		viewHolder.layout_showArea.setTag(position);
		viewHolder.time.setText(MonthIncome.get(position).date);

		// Expansion is decided on every bind, so a recycled row never keeps the open state of the
		// record it showed before.
		if (currentItem == position) {// 判断当前位置是否是点击的条目
			viewHolder.hideArea.setVisibility(View.VISIBLE);
			viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
		} else {
			viewHolder.hideArea.setVisibility(View.GONE);
			viewHolder.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
		}

		viewHolder.layout_showArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the expanded row collapses it; tapping another row moves the expansion,
				// for example currentItem 2 becomes -1 when row 2 is tapped and 5 when row 5 is
				// tapped.
				int tag = (Integer) v.getTag();
				if (tag == currentItem) {// 判断是否是同一个item，如果是同一个的话就折叠
					currentItem = -1;
				} else {
					currentItem = tag;
				}
				// Redraws every visible row so the previously expanded one collapses.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}


	/**
	 * 缓存
	 */
	private class ViewHolder {
		private TextView time, title, one, two, three, four,one_text, two_text, three_text, four_text;
		private LinearLayout hideArea, one_layout, two_layout, three_layout, four_layout;
		private RelativeLayout layout_showArea;
		private ImageButton unfold_img;
		/**
		 * The layout's own captions for the four labels, kept so they can be restored when the row
		 * is reused.
		 */
		private CharSequence[] captions;
	}

}
