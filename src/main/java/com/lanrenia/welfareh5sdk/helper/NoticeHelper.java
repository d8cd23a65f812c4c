/*
 * Turns server notice data into on-screen announcements. openNotice picks a presentation by type
 * code: landing notices each launch SDKActivity hosting a WebFragment, rich-text notices go as a
 * whole list to RichTextNoticeDialog, and image notices open the nested ImageDialog. ImageDialog
 * inflates its layout in onCreate and fetches the picture asynchronously through WelfateApi. It
 * opens the notice's link when the image is tapped and records a per-day "don't remind" choice in
 * SPUtil under Constant.IS_BULLETIN_SHOW.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeHelper {

    /**
     * volatile makes the fully constructed instance visible to other threads during the
     * double-checked locking in getHelper.
     */
    private static volatile NoticeHelper noticeHelper;

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both passed the first check from building two objects.
     */
    public static NoticeHelper getHelper(){
        if (noticeHelper ==null){
            synchronized (NoticeHelper.class){
                if (noticeHelper == null){
                    noticeHelper = new NoticeHelper();
                }
            }
        }
        return noticeHelper;
    }
    /**
     * Type codes compared against NoticeBean.getType() with equals, so they must match the notice
     * data's strings exactly.
     */
    public final static String LANDING_ANNOUNCEMENT = "1";
    public final static String RICH_TEXT_ANNOUNCEMENT = "2";
    public final static String IMAGE_URL_ANNOUNCEMENT = "3";

    /**
     * The extras ask SDKActivity to host a WebFragment full screen and dismissable, loading url
     * under title.
     */
    private void openLandingPage(Context context, String title, String url){
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        context.startActivity(intent);
    }
    /**
     * type must be non-null, since switching on a null String throws NullPointerException; an
     * unrecognised type does nothing. In the landing and image cases every list entry must have a
     * non-null type.
     */
    public void openNotice(Context context,String type,List<NoticeBean> list){
        switch (type){
            case LANDING_ANNOUNCEMENT:
                for (NoticeBean noticeBean : list) {
                    // Every matching notice starts its own page, so two landing notices in the
                    // list launch two activities.
                    if (noticeBean.getType().equals(LANDING_ANNOUNCEMENT)) {
                        openLandingPage(context, noticeBean.getTitle(), noticeBean.getUrl());
                    }
                }
                break;
            case RICH_TEXT_ANNOUNCEMENT:
                // Unlike the other cases, the list is passed unfiltered, so notices of other types
                // reach the dialog too.
                RichTextNoticeDialog dialog = new RichTextNoticeDialog(context, list);
                dialog.show();
                break;
            case IMAGE_URL_ANNOUNCEMENT:
                for (NoticeBean noticeBean : list) {
                    if (noticeBean.getType().equals(IMAGE_URL_ANNOUNCEMENT)) {
                        ImageDialog image = new ImageDialog(context, noticeBean.getImageLinks(), noticeBean.getUrl());
                        image.show();
                        // Leaves only the for loop, so just the first image notice in the list is
                        // shown; the break after the loop exits the switch.
                        break;
                    }
                }
                break;
        }
    }

    public static class ImageDialog extends Dialog implements View.OnClickListener{

        private ImageView ivNotice;
        private ImageView ivClose;
        private String imageUrl,jumpUrl;
        private Context context;
        private CheckBox dontReminds;

        public ImageDialog(@NonNull Context context,String imageUrl,String jumpUrl) {
            super(context, RUtil.style("SDK7477_Dialog"));
            this.imageUrl = imageUrl;
            this.jumpUrl = jumpUrl;
            this.context = context;
        }

        /**
         * Returns without a request when imageUrl is null; a failed load is only logged, leaving
         * the image view empty.
         */
        private void getImage(Context context){
            if (imageUrl == null){
                return;
            }
            WelfateApi.getApi().getImageBitmap(imageUrl, new WelfareController.ResultCallback<Bitmap>() {
                @Override
                public void onFailed(int code, String message) {
                    LogUtils.e("公告图片加载失败");
                }
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The bitmap is applied through Utils.runOnUiThread because views may only be
                    // touched on the main thread; ivNotice is already bound because onCreate runs
                    // initView before getImage.
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivNotice.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }

        private void initView(){
            ivNotice = findViewById(RUtil.id("iv_notice"));
            ivClose = findViewById(RUtil.id("iv_close"));
            dontReminds = findViewById(RUtil.id("sdk7477_dont_reminds_today"));

            ivClose.setOnClickListener(this);
            ivNotice.setOnClickListener(this);
            dontReminds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking stores today's date formatted as day/month/four-digit year under
                    // Constant.IS_BULLETIN_SHOW; unchecking removes the key instead of writing a
                    // blank value.
                    if (isChecked){
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        String currentTime = format.format(new Date());
                        SPUtil.save(getContext(),Constant.IS_BULLETIN_SHOW,currentTime);
                    }else {
                        SPUtil.remove(getContext(),Constant.IS_BULLETIN_SHOW);
                    }
                }
            });

        }

        private void jumpUrl(){
            // A null or empty link makes tapping the image a no-op.
            if (TextUtils.isEmpty(jumpUrl)){
                return;
            }
            Uri uri = Uri.parse(jumpUrl);
            // Hands the URI to whichever app handles ACTION_VIEW for it; if none does,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ivNotice.getId()){
                jumpUrl();
            }else if (id == ivClose.getId()){
                dismiss();
            }

        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(RUtil.layout("sdk7477_dialog_notice_image"));
            // Not cancelable, so back presses and outside touches leave it open; only the close
            // icon dismisses it.
            setCancelable(false);
            // initView must follow setContentView, because findViewById finds nothing before the
            // layout is inflated. It must also precede getImage so the bitmap callback has a view
            // to fill.
            initView();
            getImage(context);
        }
    }
}
