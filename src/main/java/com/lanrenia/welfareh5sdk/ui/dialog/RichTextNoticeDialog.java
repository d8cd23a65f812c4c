/*
 * Shows a list of notice titles beside a rich-text body, where the adapter flags one NoticeBean as
 * selected and the dialog renders that bean's title and content. onCreate inflates the layout,
 * clears the window background and makes the dialog non-cancelable. It then runs initView, which
 * wires up the list, the close icon and the "don't remind today" checkbox, and shows the first
 * notice. A row click goes both to the adapter, which moves the highlight, and to setContent,
 * which swaps the body, so the two must stay in step. Checking the box saves today's date to
 * shared preferences, and unchecking it removes a preference key.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanrenia.richtext.RichText;
import com.lanrenia.richtext.callback.OnUrlClickListener;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 支持RichText富文本公告弹窗
 */

public class RichTextNoticeDialog extends Dialog implements View.OnClickListener {

    /**
     * Notice list shared with the adapter; setContent indexes into it directly, so it must hold an
     * entry for every index the list shows.
     */
    private List<NoticeBean> data;
    private ImageView ivClose;
    private CheckBox dontReminds;
    private ListView listView;
    private RichTextNoticeAdapter adapter;
    private TextView tvContent,tvTitle;

    public RichTextNoticeDialog(@NonNull Context context, List<NoticeBean> data) {
        super(context, RUtil.style("SDK7477_Dialog"));
        this.data=data;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Must run after setContentView, since every lookup resolves ids by resource name through
     * RUtil against the inflated layout.
     */
    private void initView() {
        listView = findViewById(RUtil.id("lv_notice_title"));
        tvContent = findViewById(RUtil.id("tv_content"));
        tvTitle = findViewById(RUtil.id("tv_title"));
        ivClose = findViewById(RUtil.id("iv_close"));
        dontReminds = findViewById(RUtil.id("sdk7477_dont_reminds_today"));
        ivClose.setOnClickListener(this);
        adapter=new RichTextNoticeAdapter(getContext(),"sdk7477_item_notice1",data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift ListView positions, so their count is subtracted to get the
                // data index; with one header, position 3 maps to index 2.
                final int index= position - listView.getHeaderViewsCount();
                adapter.setSelectedIndex(index);
                setContent(index);
            }
        });

        dontReminds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Date only, with no time part, so the saved string identifies the current day
                    // in the default locale and time zone.
                    SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
                    String str=sdf.format(new Date());
                    SPUtil.save(getContext(),Constant.IS_BULLETIN_SHOW,str);
                }else {
                    SPUtil.remove(getContext(),
                            "IS_BULLETIN_SHOW");
                }
            }
        });

        // Flags the first notice as selected before the list first draws; initIndex also points
        // both adapter indices at 0.
        if (data!=null&&!data.isEmpty()){
            adapter.initIndex(0);
        }
        setContent(0);
    }

    /**
     * Renders notice i: the plain title goes into tvTitle, and the content string is parsed by
     * RichText into tvContent, with link clicks routed to the listener below.
     */
    private void setContent(int i) {
        tvTitle.setText(data.get(i).getTitle());
        RichText.from(data.get(i).getContent())
                .urlClick(new OnUrlClickListener() {
                    @Override
                    public boolean urlClicked(String url) {

                        return true;
                    }
                })
                .into(tvContent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivClose.getId()) {
            dismiss();
        }
    }

    /**
     * Keeps the selected flag on each NoticeBean itself, and convert reads that flag to show the
     * divider and the theme colour, so the highlight follows the data even when rows are recycled.
     */
    public static class RichTextNoticeAdapter extends BaseListAdapter<NoticeBean> {
        /**
         * selectedIndex is the highlighted row; lastIndex is the row to clear on the next change.
         */
        private int selectedIndex=0;
        private int lastIndex=0;


        public RichTextNoticeAdapter(Context context, String layoutName) {
            super(context, layoutName);
        }
        public RichTextNoticeAdapter(Context context, String layoutName, List<NoticeBean> data) {
            super(context, layoutName, data);
        }
        private void setSelectStatus(int index,boolean select){
            // A negative or out-of-range index, or a null list, makes this a no-op.
            if (index<0||getData()==null||getData().size()<=index)return;
            getData().get(index).setSelected(select);
        }
        @Override
        protected void convert(BaseListHolder holder, NoticeBean item) {
            if (item.isSelected()){
                holder.getView("v_divider").setVisibility(View.VISIBLE);
                ((TextView)holder.getView("tv_content")).setTextColor(context.getResources().getColor(RUtil.color("sdk7477_base_theme_color")));
            }else {
                holder.getView("v_divider").setVisibility(View.GONE);
                ((TextView)holder.getView("tv_content")).setTextColor(context.getResources().getColor(RUtil.color("sdk7477_notice_title_color")));

            }
            holder.setText("tv_content",item.getTitle());
        }
        /**
         * Sets both indices and flags the row without clearing any other row or redrawing, so it
         * suits the first selection before the list is drawn.
         */
        public void initIndex(int index){
            lastIndex=index;
            selectedIndex=index;
            setSelectStatus(index,true);
        }
        /**
         * Moving from row 0 to row 2 sets lastIndex to 0, flags row 2, clears row 0 and redraws;
         * re-selecting the current row returns early with no redraw.
         */
        public void setSelectedIndex(int index){
            if (selectedIndex==index){
                return;
            }else {
                lastIndex=selectedIndex;
            }
            selectedIndex=index;
            setSelectStatus(index,true);
            setSelectStatus(lastIndex,false);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_notice"));
        // Makes both the window and the decor view transparent, so only the layout's own
        // background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundColor(0);
        // Back presses and outside taps do not dismiss the dialog; the close icon does.
        setCancelable(false);
        initView();
    }
}
