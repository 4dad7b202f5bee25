/*
 * Attaches a ShareCommodityActivity to the views of its share screen: the picture list, two sets
 * of title, price and coupon texts, the poster and picture-text blocks, the QR code image and the
 * three share-type tabs. Clicks take three routes. The three tabs call switchShareType, the four
 * channel views call switchShareType and then share with the same view, and the copy view calls
 * onCopyClick with no arguments. The eight clickable views are held here so that unbind can remove
 * their listeners after it nulls the nineteen target fields. unbind throws if it runs twice.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class ShareCommodityActivity_ViewBinding implements Unbinder {
  private ShareCommodityActivity target;

  private View viewTvSharePicWord;

  private View viewTvShareQrcodePoster;

  private View viewTvShareLink;

  private View viewTvQq;

  private View viewTvQzone;

  private View viewTvWx;

  private View viewTvWxCircle;

  private View viewTvCopy;

  @UiThread
  public ShareCommodityActivity_ViewBinding(ShareCommodityActivity target) {
    // Looks up views in the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareCommodityActivity_ViewBinding(final ShareCommodityActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup in this block is required. A missing id or a view of the wrong class throws
    // with the field name from the description string, so the layout must contain all of these
    // ids.
    target.mRvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'mRvPic'", RecyclerView.class);
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'mTvTitle1'", TextView.class);
    target.mTvQuanhoujia1 = Utils.findRequiredViewAsType(source, R.id.tv_quanhoujia1, "field 'mTvQuanhoujia1'", TextView.class);
    target.mTvCoupon1 = Utils.findRequiredViewAsType(source, R.id.tv_coupon1, "field 'mTvCoupon1'", TextView.class);
    target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
    target.mTvShareIncome = Utils.findRequiredViewAsType(source, R.id.tv_share_income, "field 'mTvShareIncome'", TextView.class);
    target.mFlPoster = Utils.findRequiredViewAsType(source, R.id.fl_poster, "field 'mFlPoster'", FrameLayout.class);
    target.mLlPicWord = Utils.findRequiredViewAsType(source, R.id.ll_pic_word, "field 'mLlPicWord'", LinearLayout.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'mTvHint1'", TextView.class);
    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    target.mTvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'mTvTitle2'", TextView.class);
    target.mTvQuanhoujia2 = Utils.findRequiredViewAsType(source, R.id.tv_quanhoujia2, "field 'mTvQuanhoujia2'", TextView.class);
    target.mTvCoupon2 = Utils.findRequiredViewAsType(source, R.id.tv_coupon2, "field 'mTvCoupon2'", TextView.class);
    target.mLlPoster = Utils.findRequiredViewAsType(source, R.id.ll_poster, "field 'mLlPoster'", LinearLayout.class);
    // mLlCoupon is typed as View, so only its id has to match.
    target.mLlCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'mLlCoupon'", View.class);
    // Each tab is stored on the activity as a TextView and passes itself to switchShareType, so
    // that method receives the tapped tab and can tell the three apart by id.
    view = Utils.findRequiredView(source, R.id.tv_share_pic_word, "field 'mTvSharePicWord' and method 'switchShareType'");
    target.mTvSharePicWord = Utils.castView(view, R.id.tv_share_pic_word, "field 'mTvSharePicWord'", TextView.class);
    viewTvSharePicWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qrcode_poster, "field 'mTvShareQrcodePoster' and method 'switchShareType'");
    target.mTvShareQrcodePoster = Utils.castView(view, R.id.tv_share_qrcode_poster, "field 'mTvShareQrcodePoster'", TextView.class);
    viewTvShareQrcodePoster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_link, "field 'mTvShareLink' and method 'switchShareType'");
    target.mTvShareLink = Utils.castView(view, R.id.tv_share_link, "field 'mTvShareLink'", TextView.class);
    viewTvShareLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
      }
    });
    // The channel views have no activity field. A tap runs switchShareType first and then share
    // with the same view, so share always runs after switchShareType has handled that view.
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'switchShareType' and method 'share'");
    viewTvQq = view;
    // The debounce covers both calls: a dropped repeat tap skips switchShareType and share
    // together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qzone, "method 'switchShareType' and method 'share'");
    viewTvQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx, "method 'switchShareType' and method 'share'");
    viewTvWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_circle, "method 'switchShareType' and method 'share'");
    viewTvWxCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchShareType(p0);
        target.share(p0);
      }
    });
    // onCopyClick takes no arguments, so the tapped view is discarded.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onCopyClick'");
    viewTvCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCommodityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above rather than touch
    // listeners that were already removed.
    this.target = null;

    target.mRvPic = null;
    target.mTvTitle1 = null;
    target.mTvQuanhoujia1 = null;
    target.mTvCoupon1 = null;
    target.mTvLink = null;
    target.mTvShareIncome = null;
    target.mFlPoster = null;
    target.mLlPicWord = null;
    target.mIvPic = null;
    target.mTvHint1 = null;
    target.mIvQrcode = null;
    target.mTvTitle2 = null;
    target.mTvQuanhoujia2 = null;
    target.mTvCoupon2 = null;
    target.mLlPoster = null;
    target.mLlCoupon = null;
    target.mTvSharePicWord = null;
    target.mTvShareQrcodePoster = null;
    target.mTvShareLink = null;

    // Views bound only as fields never got listeners, so only the eight stored click views are
    // detached here.
    viewTvSharePicWord.setOnClickListener(null);
    viewTvSharePicWord = null;
    viewTvShareQrcodePoster.setOnClickListener(null);
    viewTvShareQrcodePoster = null;
    viewTvShareLink.setOnClickListener(null);
    viewTvShareLink = null;
    // The channel views are reachable only through these fields, since the activity holds no
    // reference to them.
    viewTvQq.setOnClickListener(null);
    viewTvQq = null;
    viewTvQzone.setOnClickListener(null);
    viewTvQzone = null;
    viewTvWx.setOnClickListener(null);
    viewTvWx = null;
    viewTvWxCircle.setOnClickListener(null);
    viewTvWxCircle = null;
    viewTvCopy.setOnClickListener(null);
    viewTvCopy = null;
  }
}
