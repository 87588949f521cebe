/*
 * Copies the PPU from a PpuBean2 into the UserCenter instance obtained with the stored activity; a
 * null bean is ignored.
 */
package com.dortefen.loginsdk.handler;

import android.app.Activity;

import com.dortefen.loginsdk.model.PpuBean2;
import com.dortefen.loginsdk.model.UserCenter;

/**
 * ppu信息
 */
public class PpuHandler extends ModelHandler<PpuBean2> {

	private Activity mActivity;

	public PpuHandler(Activity activity) {

		mActivity = activity;

	}

	@Override
	public void handle(PpuBean2 ppuBean) throws Exception {
		if (ppuBean == null){
			return;
		}

		UserCenter.getUserInstance(mActivity).setPPU(ppuBean.getPpu());
	}

}
