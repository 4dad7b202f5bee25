/*
 * Shows a top-anchored, full-width dialog with one radio button per title, laid out in rows of
 * four, and moves a ViewPager to the page that matches the picked button. The buttons are built in
 * show(), not in the constructors. subscript both counts the created buttons and gives each new
 * one its id, so the ids run from 0 to n-1 in title order and equal the page indexes. When the
 * dialog opens, the button for the pager's current page is checked, and picking another button
 * sets that page and dismisses the dialog.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.app.bfb.R;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.view.MyRadioGroup;

public class SwitchClassificationDialog extends Dialog{
    private String[] title;
    private Activity mActivity;
    private Context mContext;
    /**
     * These are the number of full rows of four and the size of the trailing partial row, both
     * derived from the title count.
     */
    private int line, rank;
    /**
     * This is the next title index and id to assign. It is nonzero after the first show(), which
     * stops later calls from building the buttons again.
     */
    private int subscript = 0;
    private ViewPager pager;

    /**
     * The given layout must contain views with the ids close_dialog and radioGroup, because show()
     * looks them up by id.
     */
    public SwitchClassificationDialog(Context context, int layout, String[] strings, ViewPager pager) {
        super(context, R.style.switch_classification_dialog);
        setContentView(layout);
        this.title = strings;
        this.mContext = context;
        this.pager = pager;
        // For 10 titles, line = 2 and rank = 2, which gives rows with ids 0-3 and 4-7 plus a
        // trailing row with ids 8-9.
        line = title.length / 4;
        rank = title.length % 4;
    }

    public SwitchClassificationDialog(Context context, String[] strings, ViewPager pager) {
        super(context, R.style.switch_classification_dialog);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.switch_classification);
        this.title = strings;
        this.mContext = context;
        this.pager = pager;
        line = title.length / 4;
        rank = title.length % 4;
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        windowManager.gravity = Gravity.TOP;
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the full width and only
        // as much height as its content needs.
        wmlp.width = -1;
        wmlp.height = -2;
        window.setAttributes(wmlp);
        window.setLayout(wmlp.width, wmlp.height);
        super.show();

        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        MyRadioGroup radioGroup = (MyRadioGroup) findViewById(R.id.radioGroup);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        linearParams.setMargins(ScreenUtils.dip2px(mContext, 10), ScreenUtils.dip2px(mContext, 10),
                ScreenUtils.dip2px(mContext, 10), 0);
        // Buttons are built only on the first show(). Later calls reuse the buttons already in the
        // group.
        if (subscript == 0) {
            for (int i = 0; i < line; i++) {
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < 4; j++) {
                    // newRadioButton reads subscript for the id and the title, so the increment
                    // must come after the call.
                    newRadioButton(linearParams, layout);
                    subscript++;
                }
                radioGroup.addView(layout, linearParams);
            }
            // The trailing row is added whenever there is at least one title. With rank 0, as for
            // 8 titles, it holds no buttons but is still added with its padding.
            if (line > 0 || rank > 0) {
                LinearLayout layout1 = new LinearLayout(mContext);
                linearParams.setMargins(ScreenUtils.dip2px(mContext, 10),
                        ScreenUtils.dip2px(mContext, 10), 0, 0);
                layout1.setPadding(0, 0, ScreenUtils.dip2px(mContext, 15),
                        ScreenUtils.dip2px(mContext, 10));
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                for (int k = 0; k < rank; k++) {
                    newRadioButton(linearParams, layout1);
                    subscript++;
                }
                radioGroup.addView(layout1, linearParams);
            }
        }

        // Button 0 has id 0, so adding the pager's current item gives the id of the matching
        // button. For example, page 5 checks the button with id 5.
        RadioButton radioButton = (RadioButton) findViewById(0);
        int id = radioButton.getId();
        int currentItem = pager.getCurrentItem();
        radioGroup.check(id + currentItem);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup radioGroup, int i) {
                RadioButton radioButton = (RadioButton) findViewById(i);
                int id = radioButton.getId();
                execute(id);
            }
        });
    }

    private void newRadioButton(LinearLayout.LayoutParams linearParams, LinearLayout layout) {
        RadioButton newradio = new RadioButton(mContext);
        // The transparent button drawable hides the radio circle, so the selector background and
        // the colour state list alone show which entry is checked.
        newradio.setButtonDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
        newradio.setId(subscript);
        newradio.setBackgroundResource(R.drawable.switch_classification_radiobutton);
        newradio.setText(title[subscript]);
        newradio.setGravity(Gravity.CENTER);
        newradio.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.color_radiobutton));
        newradio.setLayoutParams(linearParams);
        layout.addView(newradio);
    }

    /**
     * Because ids equal page indexes, the picked id can be passed straight to the pager.
     */
    private void execute(int id) {
        pager.setCurrentItem(id);
        dismiss();
    }
}
