package com.app.bfb.activity;

import android.os.Bundle;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.ShopReturnFragment;

/**
 * Only hosts a ShopReturnFragment inside R.id.fl.
 */
public class ShopReturnActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_return);
		// The fragment is added only on first creation; after recreation the restored one is kept.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fl,new ShopReturnFragment()).commit();
	}

}
