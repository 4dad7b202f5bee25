/*
 * Builds shareable poster images for a registration link and lets the user send one of them to a
 * social platform. On create it requests the link and a list of background image URLs, then
 * renders a QR code for the link. Next, one pool task per background draws the QR code over that
 * background and writes a PNG into the external cache. When every task has reported, the saved
 * paths, in background order, fill a gallery-style list, and a share button sends the selected
 * card. A successful share also posts a reward request whose type depends on the platform.
 */
package com.app.bfb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.ShareRegisterUrlInfo;
import com.app.bfb.listeners.OnItemClickListener;
import com.app.bfb.thread_pool.ThreadPoolProxyFactory;
import com.app.bfb.util.ImageUtils;
import com.app.bfb.util.QRCodeUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.Aes;
import com.app.bfb.view.recyclerview.GalleryLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class ShareRegisterActivity extends BaseActivity
{

	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;
	/**
	 * Background URLs in server response order; task i reads entry i.
	 */
	private List<String> mImgUrls      = new ArrayList<>();
	/**
	 * Saved poster paths keyed by background index; also the lock object for the two counters
	 * below.
	 */
	private SparseArray<String> mFilePaths = new SparseArray<>();
	private GalleryLayoutManager mLayoutManager;
	private CardAdapter mCardAdapter;
	/**
	 * Both counters are changed and read by the pool threads under the lock on mFilePaths; the
	 * completion checks below rely on their sum reaching the image count.
	 */
	private int mCountSuccess;
	private int mCountFailed;
	/**
	 * Paths shown and shared; null until the results are posted, so the adapter starts with zero
	 * items.
	 */
	private List<String> mListUrl;
	private Bitmap mQRCodeBitmap;
	private String mRegisterUrl;

	/**
	 * Platform of the last share tap; shareAward reads it to pick the reward type.
	 */
	private SHARE_MEDIA mShareMedia;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_register);
		ButterKnife.bind(this);
		initParameter(true, getString(R.string.share_make),false,false);

		initRecyclerView();

		// The list is set up before any data exists, so nothing shows until the posters are ready.
		getRegisterShareUrl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The share library needs this result forwarded to finish its round trip and call
		// shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	@OnClick({R.id.tv_wx, R.id.tv_wx_circle, R.id.tv_qq, R.id.tv_qzone})
	public void onClick(View view)
	{
		// Buttons other than the two WEIXIN ones need the first package name checked, and the
		// WEIXIN buttons need the second; a missing app shows a toast and returns before any
		// share.
		if (view.getId() != R.id.tv_wx && view.getId() != R.id.tv_wx_circle)
		{
			if (!Util.isAppInstalled(ShareRegisterActivity.this, "com.tencent.mobileqq"))
			{
				ToastUtil.showToast(ShareRegisterActivity.this, getString(R.string.not_install_qq));
				return;
			}
		}
		else if (!Util.isAppInstalled(ShareRegisterActivity.this, "com.tencent.mm"))
		{
			ToastUtil.showToast(ShareRegisterActivity.this, getString(R.string.not_install_wx));
			return;
		}

		switch (view.getId())
		{
			case R.id.tv_wx:
				mShareMedia = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.tv_wx_circle:
				mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.tv_qq:
				mShareMedia = SHARE_MEDIA.QQ;
				break;
			case R.id.tv_qzone:
				mShareMedia = SHARE_MEDIA.QZONE;
				break;

		}

		share(mShareMedia);
	}

	/**
	 * 横向画廊式列表，两侧卡片缩小显示
	 */
	private void initRecyclerView()
	{
		mLayoutManager = new GalleryLayoutManager(0);
		mLayoutManager.attach(mRecyclerView, 0);
		// scale = 1 - |fraction| * 0.2 with the pivot at the item's centre, so fraction 0 gives
		// full size and ±0.5 gives 0.9, shrinking toward the middle rather than a corner.
		mLayoutManager.setItemTransformer(new GalleryLayoutManager.ItemTransformer()
		{
			@Override
			public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction)
			{
				item.setPivotX(item.getWidth() / 2f);
				item.setPivotY(item.getHeight() / 2f);
				float scale = 1 - Math.abs(fraction) * 0.2f;
				item.setScaleX(scale);
				item.setScaleY(scale);
			}
		});
		mRecyclerView.setLayoutManager(mLayoutManager);
		mCardAdapter = new CardAdapter(mListUrl);
		mCardAdapter.setOnItemClickListener(new OnItemClickListener<String>()
		{
			@Override
			public void onItemClick(int position, String data)
			{
				// The viewer receives the whole path list plus the tapped index.
				Intent intent = new Intent(ShareRegisterActivity.this,BigImageBrowseActivity.class);
				intent.putExtra("position",position);
				intent.putStringArrayListExtra("DATA", (ArrayList<String>) mListUrl);
				startActivity(intent);
			}
		});
		mRecyclerView.setAdapter(mCardAdapter);
	}



	private void getRegisterShareUrl()
	{
		hud.show();
		DataManager.getInstance().getRegisterShareUrl(new IHttpResponseListener<ShareRegisterUrlInfo>()
		{
			@Override
			public void onSuccess(ShareRegisterUrlInfo shareRegisterUrlInfo)
			{
				hud.dismiss();
				// Only code 200 counts as success; any other code shows the server's msg and loads
				// nothing.
				if (shareRegisterUrlInfo.code == 200)
				{
					mRegisterUrl = shareRegisterUrlInfo.data.url;
					for (ShareRegisterUrlInfo.DataBean.ImgBean imgBean :
							shareRegisterUrlInfo.data.img)
					{
						mImgUrls.add(imgBean.shareimg);
					}//获取到的二维码地址与默认的背景地址

					// The QR code is made 125dp square, converted to pixels for the device
					// density; a null bitmap ends the flow with a toast.
					hud.show();
					//获取二维码图片
					QRCodeUtil.getQRCodeBitmap(mRegisterUrl,
							ScreenUtils.dip2px(MainApplication.sInstance, 125), ScreenUtils
									.dip2px(MainApplication.sInstance, 125), new QRCodeUtil
							.TaskFinishListener()
					{
						@Override
						public void onFinish(Bitmap bitmap)
						{
							hud.dismiss();
							if (bitmap != null)//获取二维码成功 加载合成图片
							{
								mQRCodeBitmap = bitmap;
								loadAndSaveImg(mQRCodeBitmap);
							}
							else
							{
								ToastUtil.showToast(MainApplication.sInstance, MainApplication
										.sInstance.getString(R.string.generate_QR_defeated));
							}
						}
					});
				}
				else
				{
					ToastUtil.showToast(MainApplication.sInstance, shareRegisterUrlInfo.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable throwable)
			{
				hud.dismiss();
				ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString
						(R.string.connected_error));
			}
		});

	}

	/**
	 * Each task produces a poster file for its own index or counts a failure, and the completion
	 * check posts the outcome to the main thread.
	 */
	private void loadAndSaveImg(final Bitmap bitmap)
	{
		hud.show();

		for (int i = 0; i < mImgUrls.size(); i++)
		{
			// Captured so each task reads and records its own index.
			final int position = i;
			ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable()
			{
				@Override
				public void run()
				{
					boolean isSaved = false;
					if (MainApplication.sInstance.getExternalCacheDir() != null)//截图文件路径
					{
						// The name is the MD5 of the register URL plus the background URL, so the
						// same pair always maps to the same file and an existing file is reused
						// without downloading.
						String filePath = MainApplication.sInstance.getExternalCacheDir().getAbsolutePath() + "/code/" + Aes.md5(mRegisterUrl + mImgUrls.get(position)) + ".png";

						File picFile = new File(filePath);

						if (!picFile.exists())
						{
							Bitmap imageView = ImageLoader.getInstance().loadImageSync(mImgUrls.get(position));
							// A background that fails to load leaves isSaved false, so this index
							// counts as failed.
							if (imageView != null)
							{
								// The decor view is passed only to resolve layout parameters;
								// attachToRoot false keeps the poster off screen.
								View decorView = LayoutInflater.from(ShareRegisterActivity.this).inflate(R.layout.generate_qr_code, (ViewGroup) getWindow().getDecorView(), false);

								//将视图的宽高固定为屏幕尺寸
								int widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(MainApplication.sInstance), View.MeasureSpec.EXACTLY);
								int heightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(MainApplication.sInstance), View.MeasureSpec.EXACTLY);
								// A view that was never measured and laid out has zero size and
								// nothing to capture; fixing it to the screen size gives the saved
								// bitmap full-screen dimensions.
								decorView.measure(widthSpec, heightSpec);
								decorView.layout(0, 0, decorView.getMeasuredWidth(), decorView.getMeasuredHeight());
								decorView.requestLayout();
								decorView.setBackground(new BitmapDrawable(MainApplication.sInstance.getResources(), imageView));

								ImageView qrImg = decorView.findViewById(R.id.qr_code_img);
								qrImg.setImageBitmap(bitmap);

								// The cache holds the rendered view with background and QR code;
								// the result of ImageUtils.save decides success.
								decorView.setDrawingCacheEnabled(true);
								Bitmap tempBitmap = decorView.getDrawingCache();

								isSaved = ImageUtils.save(tempBitmap, filePath, Bitmap.CompressFormat.PNG, true);
							}

						}
						else
						{
							isSaved = true;
						}//文件是否存在，存在则直接使用

						synchronized (mFilePaths)
						{
							if (isSaved)
							{
								mFilePaths.put(position, filePath);
								mCountSuccess++;
							}
							else
							{
								mCountFailed++;
							}//文件是否保存成功
						}
					}
					else
					{
						// With no external cache dir there is nowhere to write, so this index
						// counts as failed.
						synchronized (mFilePaths)
						{
							mCountFailed++;
						}
					}//获取文件路径是否存在

					// If every background fails the activity closes; once some succeed and all
					// have reported, the successful paths go to the adapter. The pool's tasks
					// share the paths and counts, so they are read and written under one lock.
					synchronized (mFilePaths)
					{
					// Example with three backgrounds: three failures close the screen with an
					// error, while two successes and one failure reach the total of three and show
					// two posters.
					if (mCountFailed == mImgUrls.size())
					{
						// Dismissing the hud, showing a toast and finishing must run on the main
						// thread, hence the post.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								hud.dismiss();
								ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.error_occurred));
								ShareRegisterActivity.this.finish();
							}
						});
					}
					else if (mCountSuccess + mCountFailed == mImgUrls.size())
					{
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								hud.dismiss();
								// Failed indexes are absent from the map, so the list is
								// compacted: saved indexes 0 and 2 become list positions 0 and 1.
								mListUrl = sparseArray2List(mFilePaths);
								mCardAdapter.setData(mListUrl);
							}
						});
					}
					}
				}
			});
		}
	}

	private void share(SHARE_MEDIA share_media) //分享
	{
		// The centred card is the one shared; nothing is shared until mListUrl is filled.
		if (mListUrl == null)
		{
			return;
		}
		// mListUrl holds only saved posters in display order, so the selected index maps straight
		// to the file on that card.
		File shareFile = new File(mListUrl.get(mLayoutManager.getCurSelectedPosition()));
		// The image and its thumbnail are both built from the same local file.
		UMImage image = new UMImage(this, shareFile);//本地文件
		UMImage thumb = new UMImage(this, shareFile);
		image.setThumb(thumb);
		new ShareAction(this).setPlatform(share_media)

				.withMedia(image)

				.setCallback(shareListener).share();
	}


	/**
	 * Receives the share library's callbacks; only a successful result triggers the reward
	 * request.
	 */
	private UMShareListener shareListener = new UMShareListener()
	{
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform)
		{
			hud.dismiss();
			Util.LogUtil.i("--------开始分享-------");
		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			shareAward();
			ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.share_succeed));
			Util.LogUtil.i("------分享成功-----");
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			try
			{
				String message = t.toString();
				// The cause runs from the full-width colon up to the next space: for "X：denied by
				// user" it is "：denied". If either character is missing, substring gets -1 and
				// throws, and the catch falls back to the throwable's message.
				String tempCause = message.substring(message.indexOf("："));
				String cause = tempCause.substring(0, tempCause.indexOf(" "));
				ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.share_defeated) + cause);
				Util.LogUtil.i("------分享失败-----" + cause);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				e.printStackTrace();
				ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.share_defeated) + t.getMessage());
				Util.LogUtil.i("------分享失败-----" + t.getMessage());
			}

		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.operation_cancel));
		}
	};

	class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder>
	{

		/**
		 * May be null until setData; getItemCount then reports zero.
		 */
		private List<String>      mData;
		private OnItemClickListener mListener;

		public CardAdapter(List<String> mData)
		{
			this.mData = mData;
		}

		public void setData(List<String> data)
		{
			this.mData = data;
			// The whole list is replaced, so a full refresh is requested.
			notifyDataSetChanged();
		}

		public void setOnItemClickListener(OnItemClickListener listener)
		{
			this.mListener = listener;
		}

		@NonNull
		@Override
		public CardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
					.share_register_poster, parent, false);
			return new CardAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull CardAdapter.ViewHolder holder, int position)
		{
			holder.bind(position, mData.get(position));
		}

		@Override
		public int getItemCount()
		{
			return mData == null ? 0 : mData.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
		{
			private int mPosition;
			private String mUri;

			@BindView(R.id.iv_background)
			ImageView mIvBackground;
			@BindView(R.id.ll_qrcode)
			View mLlQrCode;
			@BindView(R.id.iv_qrcode)
			ImageView mIvQrCode;

			public ViewHolder(View itemView)
			{
				super(itemView);
				ButterKnife.bind(this, itemView);
				itemView.setOnClickListener(this);
			}

			public void bind(int position, String uri)
			{
				// Stored so onClick reports the index and path this card was last bound with.
				this.mPosition = position;
				this.mUri = uri;
				// The saved path is turned into a file URI for the image loader; the placeholder
				// shows until the file is decoded.
				ImageLoader.getInstance().displayImage(String.valueOf(Uri.fromFile(new File(uri))),
						mIvBackground, MainApplication.getSimpleOptions(R.mipmap.img_holder_square));
			}

			@Override
			public void onClick(View view)
			{
				if (mListener != null)
				{
					mListener.onItemClick(mPosition, mUri);
				}
			}
		}
	}

	private void shareAward()
	{
		Map<String, String> mParams = new TreeMap<>();
		mParams.put("type", getType(mShareMedia));

		// Both callbacks are empty, so the reward outcome changes nothing on this screen.
		DataManager.getInstance().postShareAward(mParams, new IHttpResponseListener<BasicInfo>()
		{
			@Override
			public void onSuccess(BasicInfo basicInfo)
			{

			}

			@Override
			public void onFailed(Call call, Throwable throwable)
			{

			}
		});
	}

	private String getType(SHARE_MEDIA share_media)
	{
		// WEIXIN maps to "2", QQ to "3" and QZONE to "4"; WEIXIN_CIRCLE and any other platform
		// give "1".
		String type = "1";
		switch (share_media)
		{
			case WEIXIN:
				type = "2";
				break;
			case WEIXIN_CIRCLE:
				type = "1";
				break;
			case QQ:
				type = "3";
				break;
			case QZONE:
				type = "4";
				break;
		}

		return type;
	}

	/**
	 * @param sparseArray 待转换的SparseArray
	 * @param <C>         sparseArray对象类型
	 * @return 集合
	 */
	public static <C> List<C> sparseArray2List(SparseArray<C> sparseArray)
	{
		// Null input gives null rather than an empty list.
		if (sparseArray == null) return null;
		List<C> arrayList = new ArrayList<>(sparseArray.size());
		// valueAt walks keys in ascending order, so values come out sorted by index whatever order
		// the tasks finished in.
		for (int i = 0; i < sparseArray.size(); i++)
			arrayList.add(sparseArray.valueAt(i));
		return arrayList;
	}

}
