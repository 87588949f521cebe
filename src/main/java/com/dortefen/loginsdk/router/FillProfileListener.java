/*
 * Callbacks FillProfileComponent sends to its host: picked birthday and photo, the save result,
 * and a failed Weixin sync.
 */
package com.dortefen.loginsdk.router;

import android.net.Uri;

import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.util.Date;

public interface FillProfileListener extends IBaseComponmentHandler {

    void onBirthdaySelected(Date date);

    void onCheckPhotoResult(Uri uri);

    void onFillProfileResult(NameAvatarResponse response, ErrorCode error);

    void onSyncWeixinResult(ErrorCode errorCode);
}
